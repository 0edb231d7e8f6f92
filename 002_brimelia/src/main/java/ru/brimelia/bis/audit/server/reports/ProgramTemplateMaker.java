/*
 * Builds a DOCX template for an audit programme and saves it to the given file. Values that differ
 * per document are left as placeholders, made by TemplateUtils from the public key constants. The
 * single make method works through one TemplateMaker in a fixed order: it sets the margins and
 * reads the writable width, then builds a two-column table at the top. Next come bold-labelled
 * justified paragraphs, then a question paragraph placed between section begin and end markers,
 * then closing text; the header is added last and the file is saved. Each ParagraphMaker collects
 * settings until paragraph() is called and its result is passed to the template.
 */
package ru.brimelia.bis.audit.server.reports;

import java.io.File;

import ru.brimelia.bis.docx.export.docx4j.ParagraphMaker;
import ru.brimelia.bis.docx.export.docx4j.TableMaker;
import ru.brimelia.bis.docx.export.docx4j.TemplateMaker;
import ru.brimelia.bis.docx.export.docx4j.TemplateUtils;

public class ProgramTemplateMaker {

  /**
   * These key strings are public, so other code can refer to the same placeholder names that make
   * writes into the template.
   */
  public static final String KEY_ORDER_NUMBER = "orderNumber";
  public static final String KEY_ORDER_YEAR = "orderYear";
  public static final String KEY_ROW_REASON = "reason";
  public static final String KEY_ROW_OBJECT = "rowObject";
  public static final String KEY_ROW_OBJECT_DESC = "rowObjectDesc";
  public static final String KEY_ROW_TARGET = "target";
  public static final String KEY_ROW_TASK = "task";
  public static final String KEY_ROW_KIND = "rowKind";
  public static final String KEY_ROW_PERIOD = "rowPeriod";
  public static final String KEY_ROW_TERM1 = "termFirst";
  public static final String KEY_ROW_TERM2 = "termSecond";
  public static final String KEY_QUESTIONS = "questions";
  public static final String KEY_QUESTION_NUMBER = "questionNumber";
  public static final String KEY_QUESTION_NAME = "questionName";
  public static final String KEY_QUESTION_FULL = "questionFull";
  public static final String KEY_QUESTION_MEMBER = "questionMember";

  /**
   * Throwing here blocks any instance, including one created through reflection, so the class is
   * used only through its static method.
   */
  private ProgramTemplateMaker() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * Writes the complete template to outputFile in a single pass. Content is added in document
   * order, so changing the order of the add calls moves blocks within the output.
   */
  public static final void make(File outputFile) {
    TemplateMaker templateMaker = new TemplateMaker();
    templateMaker.setMargins(2.0, 2.0, 2.0, 1.0);

    // The margins are set before this call, so the width read here reflects them and is used to
    // size the table.
    int width = templateMaker.getWritableWidthTwips();

    TableMaker tableMaker = templateMaker.createTableMaker(width);
    // The two column shares sum to 100, with the wider left column for the blank first cell.
    tableMaker.setColumns(new int[]{55, 45});
    tableMaker.addRow(24);

    //Ячейка 1
    tableMaker.addCell(templateMaker.createParagraphMaker("  ").paragraph());

    //Ячейка 2
    ParagraphMaker paragraphMaker = templateMaker.createParagraphMaker("Приложение № 2");
    paragraphMaker.addLine("к приказу Министерства");
    paragraphMaker.addLine("труда и социальной защиты");
    paragraphMaker.addLine("Российской Федерации");

    String line;
    // Only the year becomes a placeholder. The day, month and order number stay as underscores to
    // be filled in by hand, so the line reads like «___»___________<year> г. № ______.
    line = "«___»___________" + TemplateUtils.makeVar(KEY_ORDER_YEAR) + " г. № ______";
    paragraphMaker.addLine(line);

    // The alignment is set after the lines are added and applies to the whole paragraph in the
    // right-hand cell.
    paragraphMaker.setAlignment("CENTER");
    tableMaker.addCell(paragraphMaker.paragraph());

    // The table is added before any paragraph, so it stays at the top of the document.
    templateMaker.addTable(tableMaker.getTable());

    paragraphMaker = templateMaker.createParagraphMaker("Программа");
    paragraphMaker.setFontBold();
    line = "аудита деятельности " + TemplateUtils.makeVar(KEY_ROW_OBJECT_DESC);
    paragraphMaker.addLine(line);
    paragraphMaker.setFontBold();
    paragraphMaker.setAlignment("CENTER");
    paragraphMaker.setBefore(12);
    paragraphMaker.setAfter(12);
    templateMaker.addParagraph(paragraphMaker.paragraph());

    // Each field from here on follows the same pattern: a bold label, the value placeholder added
    // with addText, 6 points after, justified text and a 1.25 first-line indent. The reason
    // placeholder is the only value with no period appended.
    paragraphMaker = templateMaker.createParagraphMaker("Основание проверки: ");
    paragraphMaker.setFontBold();
    paragraphMaker.addText(TemplateUtils.makeVar(KEY_ROW_REASON));
    paragraphMaker.setAfter(6);
    paragraphMaker.setAlignment("JUSTIFIED");
    paragraphMaker.setIndentFirstLine(1.25);
    templateMaker.addParagraph(paragraphMaker.paragraph());

    paragraphMaker = templateMaker.createParagraphMaker("Объект проверки: ");
    paragraphMaker.setFontBold();
    paragraphMaker.addText(TemplateUtils.makeVar(KEY_ROW_OBJECT) + ".");
    paragraphMaker.setAfter(6);
    paragraphMaker.setAlignment("JUSTIFIED");
    paragraphMaker.setIndentFirstLine(1.25);
    templateMaker.addParagraph(paragraphMaker.paragraph());

    paragraphMaker = templateMaker.createParagraphMaker("Цель проверки: ");
    paragraphMaker.setFontBold();
    paragraphMaker.addText(TemplateUtils.makeVar(KEY_ROW_TARGET) + ".");
    paragraphMaker.setAfter(6);
    paragraphMaker.setAlignment("JUSTIFIED");
    paragraphMaker.setIndentFirstLine(1.25);
    templateMaker.addParagraph(paragraphMaker.paragraph());

    paragraphMaker = templateMaker.createParagraphMaker("Задачи проверки: ");
    paragraphMaker.setFontBold();
    paragraphMaker.addText(TemplateUtils.makeVar(KEY_ROW_TASK) + ".");
    paragraphMaker.setAfter(6);
    paragraphMaker.setAlignment("JUSTIFIED");
    paragraphMaker.setIndentFirstLine(1.25);
    templateMaker.addParagraph(paragraphMaker.paragraph());

    paragraphMaker = templateMaker.createParagraphMaker("Вид проверки: ");
    paragraphMaker.setFontBold();
    paragraphMaker.addText(TemplateUtils.makeVar(KEY_ROW_KIND) + ".");
    paragraphMaker.setAfter(6);
    paragraphMaker.setAlignment("JUSTIFIED");
    paragraphMaker.setIndentFirstLine(1.25);
    templateMaker.addParagraph(paragraphMaker.paragraph());

    paragraphMaker = templateMaker.createParagraphMaker("Период проверки: ");
    paragraphMaker.setFontBold();
    paragraphMaker.addText(TemplateUtils.makeVar(KEY_ROW_PERIOD) + ".");
    paragraphMaker.setAfter(6);
    paragraphMaker.setAlignment("JUSTIFIED");
    paragraphMaker.setIndentFirstLine(1.25);
    templateMaker.addParagraph(paragraphMaker.paragraph());

    paragraphMaker = templateMaker.createParagraphMaker("Сроки проведения проверки: ");
    paragraphMaker.setFontBold();
    paragraphMaker.addText(TemplateUtils.makeVar(KEY_ROW_TERM1) + ".");
    paragraphMaker.setAfter(6);
    paragraphMaker.setAlignment("JUSTIFIED");
    paragraphMaker.setIndentFirstLine(1.25);
    templateMaker.addParagraph(paragraphMaker.paragraph());

    paragraphMaker = templateMaker.createParagraphMaker("Даты начала и окончания проведения проверки: ");
    paragraphMaker.setFontBold();
    paragraphMaker.addText(TemplateUtils.makeVar(KEY_ROW_TERM2) + ".");
    paragraphMaker.setAfter(6);
    paragraphMaker.setAlignment("JUSTIFIED");
    paragraphMaker.setIndentFirstLine(1.25);
    templateMaker.addParagraph(paragraphMaker.paragraph());

    // This heading uses 12 points before, which sets it apart from the fields above, and it has no
    // justified alignment.
    paragraphMaker = templateMaker.createParagraphMaker("Основные вопросы проверки:");
    paragraphMaker.setFontBold();
    paragraphMaker.setBefore(12);
    paragraphMaker.setAfter(6);
    paragraphMaker.setIndentFirstLine(1.25);
    templateMaker.addParagraph(paragraphMaker.paragraph());

    // The begin marker, the section variables and the end marker all use index 0 and
    // KEY_QUESTIONS. The three must match for the question paragraph to belong to that section.
    templateMaker.addParagraph(templateMaker.createParagraphMaker(TemplateUtils.makeSectionBeg(0, KEY_QUESTIONS)).paragraph());
    // A narrow no-break space (U+202F) joins the number to its text. A question numbered 1 with
    // full text X renders as "1. X." and the number never ends up alone at a line end.
    line  =  TemplateUtils.makeSectionVar(0, KEY_QUESTION_NUMBER) + ".\u202f";
    line += TemplateUtils.makeSectionVar(0, KEY_QUESTION_FULL) + ".";
    paragraphMaker = templateMaker.createParagraphMaker(line);
    paragraphMaker.setAfter(6);
    paragraphMaker.setAlignment("JUSTIFIED");
    paragraphMaker.setIndentFirstLine(1.25);
    // Keep-lines prevents any single question paragraph from being split across pages.
    paragraphMaker.setKeepLines();
    templateMaker.addParagraph(paragraphMaker.paragraph());
    // The end marker sits in its own paragraph, like the begin marker, so the repeated part is
    // only the one paragraph between them.
    templateMaker.addParagraph(templateMaker.createParagraphMaker(TemplateUtils.makeSectionEnd(0, KEY_QUESTIONS)).paragraph());

    line = "Проверке подлежат документы, в том числе бухгалтерские, "
            + "подтверждающие наличие и правомерность использования бюджетных "
            + "средств и федерального имущества в проверяемом периоде.";
    paragraphMaker = templateMaker.createParagraphMaker(line);
    paragraphMaker.setBefore(12);
    paragraphMaker.setAlignment("JUSTIFIED");
    paragraphMaker.setIndentFirstLine(1.25);
    paragraphMaker.setKeepLines();
    // Keep-next holds this paragraph on the same page as the following closing sentence.
    paragraphMaker.setKeepNext();
    templateMaker.addParagraph(paragraphMaker.paragraph());

    line = "При необходимости могут быть проверены все имеющиеся документы, отно"
            + "сящиеся к финансово-хозяйственной деятельности других периодов.";
    paragraphMaker = templateMaker.createParagraphMaker(line);
    paragraphMaker.setAlignment("JUSTIFIED");
    paragraphMaker.setIndentFirstLine(1.25);
    paragraphMaker.setKeepLines();
    templateMaker.addParagraph(paragraphMaker.paragraph());

    // The header is added after all body content, and save is called last so the finished document
    // is written.
    templateMaker.addHeader();
    templateMaker.save(outputFile);
  }

}
