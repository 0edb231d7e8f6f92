/*
 * Repeats template rows so that report sections can be filled in. CopyRowCount sends one source
 * row into a run of destination rows through copyRow. copyRow carries over height, row style, cell
 * styles and values, and shifts relative row references in formulas by the row distance. getStyle
 * caches target styles in the caller's map, keyed only by source style index, so one map is tied
 * to one source workbook and one target workbook.
 */
package ru.brimelia.bis.core.utils.export;

import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaParsingWorkbook;
import org.apache.poi.ss.formula.FormulaRenderer;
import org.apache.poi.ss.formula.FormulaRenderingWorkbook;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Копирование строк шаблона отчёта: значения, стили ячеек и строки, высота.
 * Место под копии освобождает вызывающий код (Sheet.shiftRows), объединения ячеек он же задаёт сам.
 */
public final class PoiReportHelper {

    private PoiReportHelper() {
    }

    /**
     * Копирует строку srcRow листа в count строк подряд, начиная с destRow.
     */
    public static void CopyRowCount(Sheet sheet, int srcRow, int destRow, int count, Map<Integer, CellStyle> styleMap) {
        Row src = sheet.getRow(srcRow);
        // A missing source row means there is nothing to copy, and the destination rows are left
        // untouched.
        if (src == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            Row dest = sheet.getRow(destRow + i);
            // Existing destination rows are reused: only cells present in the source are
            // overwritten, and other cells keep their content.
            copyRow(sheet, src, dest != null ? dest : sheet.createRow(destRow + i), styleMap);
        }
    }

    /**
     * Копирует строку src в строку dest листа sheet.
     *
     * @param styleMap стили листа sheet по номеру стиля источника (из другой книги стиль клонируется один раз)
     */
    public static void copyRow(Sheet sheet, Row src, Row dest, Map<Integer, CellStyle> styleMap) {
        short height = src.getHeight();
        // A source row at its sheet's default height is written as -1, so the copy follows its own
        // sheet's default instead of a fixed height.
        dest.setHeight(height == src.getSheet().getDefaultRowHeight() ? -1 : height);
        // Row style is copied only when the source row carries one.
        if (src.isFormatted()) {
            dest.setRowStyle(getStyle(sheet, src, src.getRowStyle(), styleMap));
        }
        for (Cell cell : src) {
            Cell copy = dest.getCell(cell.getColumnIndex());
            if (copy == null) {
                copy = dest.createCell(cell.getColumnIndex());
            }
            // Each style goes through the cache, so the target workbook gets at most one style per
            // source style index.
            copy.setCellStyle(getStyle(sheet, src, cell.getCellStyle(), styleMap));
            switch (cell.getCellTypeEnum()) {
                case STRING:
                    copy.setCellValue(cell.getRichStringCellValue());
                    break;
                case NUMERIC:
                    copy.setCellValue(cell.getNumericCellValue());
                    break;
                case BOOLEAN:
                    copy.setCellValue(cell.getBooleanCellValue());
                    break;
                case FORMULA:
                    // References move by the row distance. For example, copying the row at index 4
                    // to index 7 turns A5 into A8, while $A$5 stays the same.
                    copy.setCellFormula(shiftFormula(src.getSheet(), cell.getCellFormula(),
                            dest.getRowNum() - src.getRowNum()));
                    break;
                case ERROR:
                    copy.setCellErrorValue(cell.getErrorCellValue());
                    break;
                default:
                    // Blank and any other cell type leave the target cell blank.
                    copy.setCellType(CellType.BLANK);
            }
        }
    }

    private static String shiftFormula(Sheet sheet, String formula, int rows) {
        Workbook wb = sheet.getWorkbook();
        FormulaParsingWorkbook fpw;
        // A zero shift, or a workbook that is neither HSSF nor XSSF, returns the formula
        // unchanged.
        if (rows == 0) {
            return formula;
        } else if (wb instanceof HSSFWorkbook) {
            fpw = HSSFEvaluationWorkbook.create((HSSFWorkbook) wb);
        } else if (wb instanceof XSSFWorkbook) {
            fpw = XSSFEvaluationWorkbook.create((XSSFWorkbook) wb);
        } else {
            return formula;
        }
        // Parsing with the source sheet's index keeps unqualified references bound to that sheet.
        Ptg[] ptgs = FormulaParser.parse(formula, fpw, FormulaType.CELL, wb.getSheetIndex(sheet));
        for (Ptg ptg : ptgs) {
            if (ptg instanceof RefPtgBase) {
                RefPtgBase ref = (RefPtgBase) ptg;
                if (ref.isRowRelative()) {
                    ref.setRow(ref.getRow() + rows);
                }
            } else if (ptg instanceof AreaPtgBase) {
                AreaPtgBase area = (AreaPtgBase) ptg;
                if (area.isFirstRowRelative()) {
                    area.setFirstRow(area.getFirstRow() + rows);
                }
                if (area.isLastRowRelative()) {
                    area.setLastRow(area.getLastRow() + rows);
                }
            }
        }
        // Both evaluation workbook types also implement the rendering interface, so the cast holds
        // in every case that reaches this line.
        return FormulaRenderer.toFormulaString((FormulaRenderingWorkbook) fpw, ptgs);
    }

    private static CellStyle getStyle(Sheet sheet, Row src, CellStyle style, Map<Integer, CellStyle> styleMap) {
        return styleMap.computeIfAbsent((int) style.getIndex(), index -> {
            // Within the same workbook the style is shared as is; otherwise the style is cloned
            // into the target workbook once per source index.
            if (src.getSheet().getWorkbook() == sheet.getWorkbook()) {
                return style;
            }
            CellStyle copy = sheet.getWorkbook().createCellStyle();
            copy.cloneStyleFrom(style);
            return copy;
        });
    }
}
