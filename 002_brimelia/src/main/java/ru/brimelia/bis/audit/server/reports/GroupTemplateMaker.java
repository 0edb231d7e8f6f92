/*
 * Builds and saves a docx template for the appendix that lists an audit commission's members. At
 * the top right sits a caption with the order year placeholder, followed by a bold centred title
 * containing the audited object placeholder. After that comes a one-row table of per-member name
 * and post placeholders, placed between section begin and end markers keyed "member" at index 0.
 * The key constants are the placeholder names that the data used to fill the template must match.
 */
package ru.brimelia.bis.audit.server.reports;

import java.io.File;

import ru.brimelia.bis.docx.export.docx4j.ParagraphMaker;
import ru.brimelia.bis.docx.export.docx4j.TableMaker;
import ru.brimelia.bis.docx.export.docx4j.TemplateMaker;
import ru.brimelia.bis.docx.export.docx4j.TemplateUtils;

/**
 * Класс для формирования шаблона docx файла Состава комиссии.
 */
public class GroupTemplateMaker {

    /**
     * Each key is turned into a placeholder by TemplateUtils, and a renamed key needs the same
     * change wherever the template is filled.
     */
    public static final String KEY_ORDER_NUMBER = "orderNumber";
    public static final String KEY_ORDER_YEAR = "orderYear";
    public static final String KEY_ROW_OBJECT = "rowObject";

    public static final String KEY_GROUP_MEMBERS = "member";
    public static final String KEY_GROUP_MEMBER_FIO = "fio";
    public static final String KEY_GROUP_MEMBER_POST = "post";

    /**
     * The constructor always throws, so the class is used only through its static make.
     */
    private GroupTemplateMaker() {
        super();
        throw new IllegalStateException("Utility class");
    }

    public static final void make(File outputFile) {

        final TemplateMaker templateMaker = new TemplateMaker();
        templateMaker.setMargins(2.0, 2.0, 2.0, 1.0);

        final int writableWidthTwips = templateMaker.getWritableWidthTwips();

//        Таблица
        TableMaker tableMaker = templateMaker.createTableMaker(writableWidthTwips);
        // The column shares sum to 100; the left column stays empty so that the caption sits in
        // the right 45.
        tableMaker.setColumns(new int[] { 55, 45 });
        tableMaker.addRow(24);
        // A blank paragraph fills the left cell, which pushes the next cell into the right column.
        tableMaker.addCell(templateMaker.createParagraphMaker("  ").paragraph());
        ParagraphMaker paragraphMaker = templateMaker.createParagraphMaker("Приложение № 1");
        paragraphMaker.addLine("к приказу Министерства");
        paragraphMaker.addLine("труда и социальной защиты");
        paragraphMaker.addLine("Российской Федерации");
        // The day, month and order number are left as underscores to fill by hand; only the year
        // is a placeholder.
        String subText = "«___»___________" + TemplateUtils.makeVar(KEY_ORDER_YEAR) + " г. № ______";
        paragraphMaker.addLine(subText);
        paragraphMaker.setAlignment("CENTER");
        tableMaker.addCell(paragraphMaker.paragraph());
        templateMaker.addTable(tableMaker.getTable());

//        Название
        paragraphMaker = templateMaker.createParagraphMaker("Состав");
        paragraphMaker.setFontBold();

        subText = "комиссии по аудиту деятельности " + TemplateUtils.makeVar(KEY_ROW_OBJECT);
        paragraphMaker.addLine(subText);
        paragraphMaker.setFontBold();
        paragraphMaker.setAlignment("CENTER");
        paragraphMaker.setBefore(12);
        paragraphMaker.setAfter(18);
        templateMaker.addParagraph(paragraphMaker.paragraph());

// Раздел -------------------------------------
        templateMaker.addParagraph(
                templateMaker.createParagraphMaker(TemplateUtils.makeSectionBeg(0, KEY_GROUP_MEMBERS))
                .paragraph());

//        Таблица
        tableMaker = templateMaker.createTableMaker(writableWidthTwips);
        tableMaker.setColumns(new int[] { 45, 55 });
        tableMaker.addRow();
        // Index 0 and the section-variable form tie these cells to section 0, which was opened
        // just above under KEY_GROUP_MEMBERS.
        paragraphMaker = templateMaker.createParagraphMaker(TemplateUtils.makeSectionVar(0, KEY_GROUP_MEMBER_FIO));
        paragraphMaker.setIndentRight(1.0);
        tableMaker.addCell(paragraphMaker.paragraph());
        paragraphMaker = templateMaker.createParagraphMaker(TemplateUtils.makeSectionVar(0, KEY_GROUP_MEMBER_POST));
        paragraphMaker.setAlignment("JUSTIFIED");
        paragraphMaker.setAfter(12);
        paragraphMaker.setWordWrap();
        tableMaker.addCell(paragraphMaker.paragraph());
        templateMaker.addTable(tableMaker.getTable());

        // The end marker must use the same index and key as the begin marker, or the section is
        // left unclosed.
        templateMaker.addParagraph(
                templateMaker.createParagraphMaker(TemplateUtils.makeSectionEnd(0, KEY_GROUP_MEMBERS))
                .paragraph());
// --------------------------------------------

        templateMaker.addHeader();
        // The header is added after all body content and before saving.
        templateMaker.save(outputFile);
    }
}
