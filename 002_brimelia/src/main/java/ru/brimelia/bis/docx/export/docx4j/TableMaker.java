/*
 * Assembles a docx4j table cell by cell. The caller sets columns first, then adds rows and cells,
 * and styles the cell most recently added. Percent column widths become absolute widths based on
 * the table width given to the constructor. The first addRow or getTable lazily creates the table,
 * its width and its grid. A column index that advances on each addCell and wraps to zero after the
 * last column picks each cell's width, so each row is expected to get exactly one cell per column.
 * The instance holds a single table and current row and cell, and it is never reset.
 */
package ru.brimelia.bis.docx.export.docx4j;

import java.math.BigInteger;

import org.docx4j.model.properties.table.tr.TrCantSplit;
import org.docx4j.model.properties.table.tr.TrHeight;
import org.docx4j.wml.CTHeight;
import org.docx4j.wml.CTVerticalJc;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.STVerticalJc;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblGridCol;
import org.docx4j.wml.TblWidth;
import org.docx4j.wml.Tc;
import org.docx4j.wml.Tr;

public class TableMaker {

    /**
     * String keys for setCurrentCellVAlignment, matched by value in its switch; JUSTIFIED maps to
     * STVerticalJc.BOTH.
     */
    public static final String BOTTOM = "BOTTOM";
    public static final String CENTER = "CENTER";
    public static final String TOP    = "TOP";
    public static final String JUSTIFIED    = "JUSTIFIED";	
    
    private Tbl table;
    private ObjectFactory objectFactory;
    private Tr currentRow;
    private Tc currentCell;
    /**
     * Position of the next cell within its row; addRow does not reset it, and only the wrap in
     * addCell returns it to 0.
     */
    private int currentCellIndex;
    private BigInteger[] columnWidths;
    /**
     * Table width in dxa, written to the table properties and used as the base for the percent
     * column widths.
     */
    private int tableWidth;

    public TableMaker(ObjectFactory objectFactory, int tableWidth) {
        this.objectFactory = objectFactory;
        this.tableWidth = tableWidth;
    }

    public Tbl getTable() {
        checkTable();
        return table;
    }

    public void addCell(P paragraph) {
        // Reaching this needs addRow, which needs setColumns, so columnWidths is set by the time
        // it is indexed below.
        checkCurrentRow();
        Tc cell = objectFactory.createTc();

        if (cell.getTcPr() == null) {
            cell.setTcPr(objectFactory.createTcPr());
        }

        TblWidth widthUnits = objectFactory.createTblWidth();
        // The cell takes the width of the column at the index; for example, the second cell of a
        // row gets columnWidths[1].
        widthUnits.setW(columnWidths[currentCellIndex]);
        cell.getTcPr().setTcW(widthUnits);

        cell.getContent().add(paragraph);
        currentRow.getContent().add(cell);

        currentCell = cell;
        currentCellIndex++;
        if (currentCellIndex >= columnWidths.length) {
            currentCellIndex = 0;
        }

    }

    public void addRow() {
        addRow(0);
    }

    public void addRow(int rowHeight) {

        checkTable();

        Tr tableRow = objectFactory.createTr();
        // The row is appended at once, and its properties are then set on the same object.
        table.getContent().add(tableRow);

        if (tableRow.getTrPr() == null) {
            tableRow.setTrPr(objectFactory.createTrPr());
        }

        // Marks the row so that it cannot be split across a page break.
        TrCantSplit rowCantSplit = new TrCantSplit();
        rowCantSplit.set(tableRow.getTrPr());

        // Height is given in points and converted to dxa; zero or a negative value sets no height,
        // which is what addRow() passes.
        if (rowHeight > 0) {

            CTHeight ctHeight = objectFactory.createCTHeight();
            ctHeight.setVal(ReportUtils.pointToDxa(rowHeight));
            
            TrHeight tableRowHeight = new TrHeight(ctHeight);
            tableRowHeight.set(tableRow.getTrPr());
        }

        currentRow = tableRow;

    }

    public void setColumns(int[] percentColumnWidths) {

        if (percentColumnWidths == null || percentColumnWidths.length == 0) {
            throw new IllegalArgumentException("Неверно задана число колонок в таблице");
        }

        columnWidths = new BigInteger[percentColumnWidths.length];
        for (int i = 0; i < percentColumnWidths.length; i++) {
            // Uses whole-number division before scaling; for example, tableWidth 9000 and 30
            // percent give 9000 / 100 = 90, then 90 * 30 = 2700.
            columnWidths[i] = BigInteger.valueOf( Math.round( (tableWidth / 100) * percentColumnWidths[i] ) );
        }
    }

    public void setCurrentRightMargin(double marginInCm) {

        // Acts on the most recently added cell; the margin element is created on first use, and
        // only its right side is set.
        checkCurrentCell();

        if (currentCell.getTcPr().getTcMar() == null) {
            currentCell.getTcPr().setTcMar( objectFactory.createTcMar() );
        }

        TblWidth widthUnits = objectFactory.createTblWidth();
        widthUnits.setType("dxa");
        widthUnits.setW(ReportUtils.cmToDxa(marginInCm));

        currentCell.getTcPr().getTcMar().setRight(widthUnits);
    }

    public void setCurrentCellVAlignment(String valignment) {

        checkCurrentCell();

        // Null or empty input returns before anything is assigned, leaving the cell's alignment as
        // it was.
        if (valignment == null || valignment.isEmpty()) {
            return;
        }

        CTVerticalJc cellVAlignment = objectFactory.createCTVerticalJc();

        switch (valignment) {
            case BOTTOM: {
                cellVAlignment.setVal(STVerticalJc.BOTTOM);                 
            } break;
            case CENTER: {
                cellVAlignment.setVal(STVerticalJc.CENTER);                 
            } break;
            case TOP: {
                cellVAlignment.setVal(STVerticalJc.TOP);                 
            } break;
            case JUSTIFIED: {
                cellVAlignment.setVal(STVerticalJc.BOTH);  
            } break;
        }

        currentCell.getTcPr().setVAlign(cellVAlignment);
    }

    /**
     * Copies the current column widths into the table grid, one grid column each.
     */
    private void createColumns() {
        for (BigInteger columnWidth : columnWidths) {
            TblGridCol gridCol = objectFactory.createTblGridCol();
            gridCol.setW(columnWidth);
            table.getTblGrid().getGridCol().add(gridCol);
        }
    }

    private void checkCurrentCell() {
        if (currentCell == null) {
            throw new IllegalStateException("Не задана текущая ячейка таблицы");
        }
    }

    private void checkCurrentRow() {
        if (currentRow == null) {
            throw new IllegalStateException("Не задана текущая строка таблицы");
        }
    }

    private void checkTable() {

        // Columns are checked first, so calling getTable or addRow before setColumns throws
        // instead of creating a table with an empty grid.
        if (columnWidths == null || columnWidths.length == 0) {
            throw new IllegalStateException("Не заданы колонки в таблице");
        } else if (table == null) {
            table = createTable(objectFactory, tableWidth);
            // the grid is filled once, when the table is created
            createColumns();
        }
    }

    /**
     * Sets the table width in absolute dxa from the constructor argument; the grid starts empty
     * and createColumns fills it.
     */
    private static Tbl createTable(ObjectFactory objectFactory, int tableWidth) {

        Tbl table = objectFactory.createTbl();

        if (table.getTblPr() == null) {
            table.setTblPr(objectFactory.createTblPr());
        }

        TblWidth widthUnits = objectFactory.createTblWidth();
        widthUnits.setType("dxa");
        widthUnits.setW( BigInteger.valueOf(tableWidth) );

        table.getTblPr().setTblW(widthUnits);

        if (table.getTblGrid() == null) {
            table.setTblGrid(objectFactory.createTblGrid());
        }

        return table;
    }

} // TableMaker
