/*
 * Builds a signature block as a docx4j table through the supplied TableMaker. The first row is 24
 * points high and holds three underlined cells: the post, a blank signing space and the name. A
 * second row holds a small centred caption under each of those cells. Unless hideDate was called,
 * two more rows add an underlined date field and its caption in the first column. Setters and
 * hideDate must run before make, which reads the fields once. If the TableMaker has already
 * created a table, make appends its rows to that table and the table's grid does not change.
 */
package ru.brimelia.bis.docx.export.docx4j;

import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.Tbl;

public class SignerTableMaker {
    
    private static final String CAPTION_POST = "(должность)";
    private static final String CAPTION_SIGN = "подпись";
    private static final String CAPTION_FIO  = "Ф.И.О.";
    private static final String CAPTION_DATE = "дата";
    
    private ObjectFactory objectFactory;
    private TableMaker tableMaker;

    /**
     * When false, make returns after the caption row, so the table has two rows instead of four.
     */
    private boolean dateVisible = true;
    
    private String fio;
    private String post;
    
    public SignerTableMaker(ObjectFactory objectFactory, TableMaker tableMaker) {
        this.objectFactory = objectFactory;
        this.tableMaker = tableMaker;
    }
    
    public Tbl make() {
        
        // Gives the percent widths of the post, signature and name columns; they add up to 100, so
        // the three cells span the full table width.
        tableMaker.setColumns( new int[] {50, 20, 30} );
        
        tableMaker.addRow(24);
        
        // A missing or empty post falls back to three spaces, so the cell still gets a paragraph
        // carrying the bottom border that draws the signing line.
        ParagraphMaker paragraphMaker = new ParagraphMaker(objectFactory, 
                post != null && !post.isEmpty() ? post : "   ");
        paragraphMaker.setBottomBorder();
        tableMaker.addCell( paragraphMaker.paragraph() );
        // Vertical alignment applies to the current cell, so it must follow each addCell; bottom
        // alignment keeps the text on the line.
        tableMaker.setCurrentCellVAlignment(TableMaker.BOTTOM);
        
        paragraphMaker = new ParagraphMaker(objectFactory, "   ");
        paragraphMaker.setBottomBorder();
        tableMaker.addCell( paragraphMaker.paragraph() );
        tableMaker.setCurrentCellVAlignment(TableMaker.BOTTOM);
        
        paragraphMaker = new ParagraphMaker(objectFactory, 
                fio != null && !fio.isEmpty() ? fio : "   ");
        paragraphMaker.setBottomBorder();
        tableMaker.addCell( paragraphMaker.paragraph() );
        tableMaker.setCurrentCellVAlignment(TableMaker.BOTTOM);
        
        tableMaker.addRow();
        
        paragraphMaker = new ParagraphMaker(objectFactory, CAPTION_POST);
        paragraphMaker.setFontSize(8);
        paragraphMaker.setAlignment(TableMaker.CENTER);
        tableMaker.addCell( paragraphMaker.paragraph() );
        tableMaker.setCurrentCellVAlignment(TableMaker.TOP);
        
        paragraphMaker = new ParagraphMaker(objectFactory, CAPTION_SIGN);
        paragraphMaker.setFontSize(8);
        paragraphMaker.setAlignment(TableMaker.CENTER);				
        tableMaker.addCell( paragraphMaker.paragraph() );
        tableMaker.setCurrentCellVAlignment(TableMaker.TOP);
        
        paragraphMaker = new ParagraphMaker(objectFactory, CAPTION_FIO);
        paragraphMaker.setFontSize(8);
        paragraphMaker.setAlignment(TableMaker.CENTER);
        tableMaker.addCell( paragraphMaker.paragraph() );
        tableMaker.setCurrentCellVAlignment(TableMaker.TOP);	
        
        if (!dateVisible) {
            return tableMaker.getTable();			
        }
        
        tableMaker.addRow(24);
        
        paragraphMaker = new ParagraphMaker(objectFactory, "   ");
        paragraphMaker.setBottomBorder();
        tableMaker.addCell( paragraphMaker.paragraph() );
        tableMaker.setCurrentCellVAlignment(TableMaker.BOTTOM);
        
        // Applies to the date cell just added in the first column, not to the whole row; the value
        // is in centimetres.
        tableMaker.setCurrentRightMargin(5);
        
        tableMaker.addCell( new ParagraphMaker(objectFactory, "   ").paragraph() );
        tableMaker.setCurrentCellVAlignment(TableMaker.BOTTOM);
        
        tableMaker.addCell( new ParagraphMaker(objectFactory, "   ").paragraph() );
        tableMaker.setCurrentCellVAlignment(TableMaker.BOTTOM);		
        
        tableMaker.addRow();
        
        paragraphMaker = new ParagraphMaker(objectFactory, CAPTION_DATE);
        paragraphMaker.setFontSize(8);
        paragraphMaker.setAlignment(TableMaker.CENTER);
        tableMaker.addCell( paragraphMaker.paragraph() );		
        tableMaker.setCurrentCellVAlignment(TableMaker.TOP);
        
        // Gives the date caption cell the same right margin as the date cell above it, so both
        // have the same inner width.
        tableMaker.setCurrentRightMargin(5);
        
        // The remaining caption cells hold two spaces in 8-point type; they complete the row to
        // three cells, so the column index wraps back to zero.
        paragraphMaker = new ParagraphMaker(objectFactory, "  ");
        paragraphMaker.setFontSize(8);
        tableMaker.addCell( paragraphMaker.paragraph() );
        tableMaker.setCurrentCellVAlignment(TableMaker.TOP);
        
        paragraphMaker = new ParagraphMaker(objectFactory, "  ");
        paragraphMaker.setFontSize(8);
        tableMaker.addCell( paragraphMaker.paragraph() );		
        tableMaker.setCurrentCellVAlignment(TableMaker.TOP);		
        
        return tableMaker.getTable();
    }
    
    public void hideDate() {
        dateVisible = false;
    }
    
    public void setFio(String fio) {
        this.fio = fio;
    }
    
    public void setPost(String post) {
        this.post = post;
    }
    
}
// SignerTableMaker
