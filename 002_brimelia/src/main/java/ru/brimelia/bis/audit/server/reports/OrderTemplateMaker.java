package ru.brimelia.bis.audit.server.reports;

import java.io.File;

import ru.brimelia.bis.docx.export.docx4j.ParagraphMaker;
import ru.brimelia.bis.docx.export.docx4j.TableMaker;
import ru.brimelia.bis.docx.export.docx4j.TemplateMaker;
import ru.brimelia.bis.docx.export.docx4j.TemplateUtils;

/**
 * Класс для формирования шаблона docx файла приказа.
 */
public class OrderTemplateMaker {

	public static final String KEY_ORDER_CHIEF_POST = "orderChiefPost";
	public static final String KEY_ORDER_CHIEF_FIO = "orderChiefFio";
	public static final String KEY_PLAN_ORDER = "planOrder";
	public static final String KEY_PLAN_YEAR = "planYear";
	public static final String KEY_ROW_OBJECT_DESC = "rowObjectDesc";
	public static final String KEY_ROW_TERM = "rowTerm";

	private OrderTemplateMaker() {
		super();
        throw new IllegalStateException("Utility class");
	}

	public static final void make(File outputFile) {

		final TemplateMaker templateMaker = new TemplateMaker();
		templateMaker.setMargins(2.0, 2.0, 2.0, 1.0);

        String text = "О проведении аудита деятельности "
                + TemplateUtils.makeVar(KEY_ROW_OBJECT_DESC);
		ParagraphMaker paragraphMaker = templateMaker.createParagraphMaker(text);
		paragraphMaker.setFontBold();
		paragraphMaker.setAlignment("CENTER");
		// A space of 216 before the title is far larger than any other spacing here, which pushes
		// the title well down the first page.
		paragraphMaker.setBefore(216);
		paragraphMaker.setAfter(18);
		templateMaker.addParagraph(paragraphMaker.paragraph());

		// The letters of the closing word are joined by no-break spaces, so the spaced-out word
		// cannot split across lines.
		text = "В соответствии с планом аудита деятельности подведомственных Министерству труда и социальной защиты Российской Федерации федеральных государственных учреждений на " + TemplateUtils.makeVar(KEY_PLAN_YEAR)
				+ " год, утвержденным приказом Министерства труда и социальной защиты Российской Федерации "
				+ TemplateUtils.makeVar(KEY_PLAN_ORDER) + ", п\u00a0р\u00a0и\u00a0к\u00a0а\u00a0з\u00a0ы\u00a0в\u00a0а\u00a0ю:";
		addAsDefault(templateMaker, text);
		text = "1.\u202fПровести " + TemplateUtils.makeVar(KEY_ROW_TERM)
				+ " аудит деятельности " + TemplateUtils.makeVar(KEY_ROW_OBJECT_DESC)
				+ ".";
		addAsDefault(templateMaker, text);
		text = "2.\u202fСоздать комиссию по аудиту деятельности "
				+ TemplateUtils.makeVar(KEY_ROW_OBJECT_DESC) + ".";
		addAsDefault(templateMaker, text);
		// Clause 3 only introduces the two sub-items below it, so it takes the first-line indent
		// but no justification, no space after and no keep-lines.
		text = "3.\u202fУтвердить:";
		paragraphMaker = templateMaker.createParagraphMaker(text);
		paragraphMaker.setIndentFirstLine(1.25);
		templateMaker.addParagraph(paragraphMaker.paragraph());

		text = "состав комиссии по аудиту деятельности "
                + TemplateUtils.makeVar(KEY_ROW_OBJECT_DESC) + " согласно приложению\u202f№\u202f1;";
		addAsDefault(templateMaker, text);
		text = "программу аудита деятельности "
                + TemplateUtils.makeVar(KEY_ROW_OBJECT_DESC) + " согласно приложению\u202f№\u202f2.";
		addAsDefault(templateMaker, text);
		text = "4.\u202fДепартаменту организации бюджетных процедур планирования и финансового обеспечения (И.\u202fИ.\u00a0Иванова) подготовить доклад о результатах проведения аудита деятельности "
                + TemplateUtils.makeVar(KEY_ROW_OBJECT_DESC)
				+ " и представить его Министру труда и социальной защиты Российской Федерации П.\u202fП.\u00a0Петрову.";
		addAsDefault(templateMaker, text);
		text = "5.\u202fКонтроль за исполнением настоящего приказа возложить на первого заместителя Министра труда и социальной защиты Российской Федерации С.\u202fС.\u00a0Сидоренко.";
		// The last clause gets 24 after, is kept whole and is kept with the next block, so it
		// stays on one page with the signature table.
		paragraphMaker = templateMaker.createParagraphMaker(text);
		paragraphMaker.setAfter(24);
		paragraphMaker.setKeepLines();
		paragraphMaker.setKeepNext(); // просто одна строчка тогда уедет с предыдущим
		templateMaker.addParagraph(paragraphMaker.paragraph());

		// подпись
		int writableWidthTwips = templateMaker.getWritableWidthTwips();
		TableMaker tableMaker = templateMaker.createTableMaker(writableWidthTwips);
		// The signer's post takes the wider 60 share, and the name takes 40.
		tableMaker.setColumns(new int[]{60, 40});
		tableMaker.addRow(24);

		paragraphMaker = templateMaker.createParagraphMaker(TemplateUtils.makeVar(KEY_ORDER_CHIEF_POST));
		paragraphMaker.setIndentRight(1.0);
		tableMaker.addCell(paragraphMaker.paragraph());
		// The vertical alignment applies to the cell just added; with BOTTOM in both cells, a post
		// that wraps onto several lines still lines up with the name on its last line.
		tableMaker.setCurrentCellVAlignment("BOTTOM");

		paragraphMaker = templateMaker.createParagraphMaker(TemplateUtils.makeVar(KEY_ORDER_CHIEF_FIO));
		// Right alignment places the name against the right margin.
		paragraphMaker.setAlignment("RIGHT");
		tableMaker.addCell(paragraphMaker.paragraph());
		tableMaker.setCurrentCellVAlignment("BOTTOM");
		templateMaker.addTable(tableMaker.getTable());

		templateMaker.addHeader();
		templateMaker.save(outputFile);
	}

	/**
	 * Shared paragraph format: 1.25 first-line indent, justified, 6 after, and lines kept together
	 * so that no paragraph splits across a page.
	 */
	private static void addAsDefault(TemplateMaker templateMaker, String text) {
		ParagraphMaker paragraphMaker = templateMaker.createParagraphMaker(text);
		paragraphMaker.setIndentFirstLine(1.25);
		paragraphMaker.setAlignment("JUSTIFIED");
		paragraphMaker.setAfter(6);
		paragraphMaker.setKeepLines();
		templateMaker.addParagraph(paragraphMaker.paragraph());
	}
}
