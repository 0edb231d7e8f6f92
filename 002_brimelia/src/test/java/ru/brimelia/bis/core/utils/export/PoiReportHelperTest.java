package ru.brimelia.bis.core.utils.export;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class PoiReportHelperTest {

    @Test
    public void copiesTemplateRowIntoShiftedRows() throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet();
            CellStyle style = book.createCellStyle();
            style.setWrapText(true);
            Row template = sheet.createRow(1);
            template.setHeight((short) 600);
            template.createCell(0).setCellValue("Column0");
            template.createCell(2).setCellValue(1.5);
            template.getCell(2).setCellStyle(style);
            sheet.createRow(2).createCell(0).setCellValue("Итого");

            sheet.shiftRows(2, sheet.getLastRowNum(), 2);
            PoiReportHelper.CopyRowCount(sheet, 1, 2, 2, new HashMap<>());

            for (int r = 2; r <= 3; r++) {
                Row row = sheet.getRow(r);
                assertEquals("Column0", row.getCell(0).getStringCellValue());
                assertEquals(1.5, row.getCell(2).getNumericCellValue(), 0);
                assertEquals(style.getIndex(), row.getCell(2).getCellStyle().getIndex());
                assertEquals(600, row.getHeight());
            }
            assertEquals("Итого", sheet.getRow(4).getCell(0).getStringCellValue());
        }
    }
}
