/*
 * Checks the docx templates in two ways. The template makers, and the test endpoint, must produce
 * documents whose paragraph text equals the shipped templates in the resources. Filling a template
 * from JSON must substitute values, repeat sections, keep XML special characters, nest sections,
 * and turn supplement HTML into paragraphs. Every comparison goes through paragraphs, which lists
 * the text of every w:p in the main part, table cells included. Temporary files are deleted after
 * reading.
 */
package ru.brimelia.bis.docx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.servlet.ServletContext;

import org.docx4j.TextUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.junit.Test;

import ru.brimelia.bis.appAudit.AbstractWebAppTest;
import ru.brimelia.bis.audit.server.reports.OrderTemplateMaker;
import ru.brimelia.bis.audit.server.reports.ProgramTemplateMaker;
import ru.brimelia.bis.audit.violation.services.dao.reports.ActTemplateMaker;
import ru.brimelia.bis.docx.export.docx4j.Template;

/**
 * Шаблоны docx: их построение в коде (TemplateMaker и наследники) и заполнение из JSON (Template).
 */
public class DocxTemplateTest extends AbstractWebAppTest {

	// GET /api/audit-violation/act/test пишет шаблон состава комиссии во временный каталог
	@Test
	public void templateMakers() throws Exception {
		// The servlet context's temp directory (the ServletContext.TEMPDIR attribute) with an
		// audit-report subdirectory.
		File dir = new File((File) context.getServletContext().getAttribute(ServletContext.TEMPDIR), "audit-report");
		// A snapshot of existing files, so only the file written by this request is picked.
		Set<File> before = new HashSet<>(Arrays.asList(dir.exists() ? dir.listFiles() : new File[0]));
		mvc.perform(get("/api/audit-violation/act/test").param("id", "1")).andExpect(status().isOk());
		// Newest file not in the snapshot whose name starts with "test-group_"; get() throws if
		// the endpoint wrote none.
		File made = Arrays.stream(dir.listFiles()).filter(f -> !before.contains(f) && f.getName().startsWith("test-group_"))
				.max(Comparator.comparing(File::lastModified)).get();
		assertEquals(shipped("audit-group"), paragraphs(made));
		made.delete();
		// шаблоны, которые читают выгрузки, - те, что строят классы *TemplateMaker
		assertEquals(shipped("audit-program"), made(ProgramTemplateMaker::make));
		assertEquals(shipped("audit-order"), made(OrderTemplateMaker::make));
		assertEquals(shipped("audit-act"), made(ActTemplateMaker::make));
	}

	@Test
	public void createReport() throws Exception {
		List<String> text = report("audit-group", "{\"orderYear\":\"2024\",\"rowObject\":\"ФГБУ «Центр»\",\"member\":["
				+ "{\"fio\":\"Иванов И. И.\",\"post\":\"председатель\"},{\"fio\":\"Петров П. П.\",\"post\":\"член комиссии\"}]}");
		// Paragraph text joins runs without separators, hence "Федерации«___»"; the year comes
		// from orderYear.
		assertTrue(text.get(1).endsWith("Российской Федерации«___»___________2024 г. № ______"));
		// The missing space in "Составкомиссии" comes from the run join; rowObject is filled in at
		// the end.
		assertEquals("Составкомиссии по аудиту деятельности ФГБУ «Центр»", text.get(2));
		// The member section repeats once per array element, giving fio then post for each member,
		// in order, as the last four paragraphs.
		assertEquals(Arrays.asList("Иванов И. И.", "председатель", "Петров П. П.", "член комиссии"),
				text.subList(text.size() - 4, text.size()));
		// No unfilled placeholder containing "$" may remain.
		assertFalse(String.join("", text).contains("$"));
	}

	@Test
	public void xmlSpecialCharactersInValuesAndSections() throws Exception {
		// In Java \\\" becomes \" in the JSON and " in the value, so the filled text must keep
		// quotes, & and angle brackets intact.
		List<String> text = report("audit-group", "{\"rowObject\":\"ООО \\\"Рога & копыта\\\" <филиал>\","
				+ "\"member\":[{\"fio\":\"A & B\",\"post\":\"<главный>\"}]}");
		assertEquals("Составкомиссии по аудиту деятельности ООО \"Рога & копыта\" <филиал>", text.get(2));
		assertTrue(text.containsAll(Arrays.asList("A & B", "<главный>")));
	}

	@Test
	public void nestedSectionsAndSupplementHtml() throws Exception {
		// A JSON string that itself holds a JSON array with one par item of HTML; the Java escapes
		// turn into JSON-escaped quotes inside the outer JSON.
		String supplement = "[{\\\"type\\\":\\\"par\\\",\\\"html\\\":\\\"<p>Таблица <b>расчёта</b></p>\\\"}]";
		List<String> text = report("audit-act", "{\"actNum\":\"7\",\"chief\":{\"full\":\"Сидоров С. С.\"},\"question\":["
				+ "{\"order\":\"1\",\"text\":\"Учёт\",\"violation\":[{\"order\":\"1.1\",\"text\":\"Не учтено\","
				+ "\"supplement\":[{\"content\":\"" + supplement + "\"}]}]},{\"order\":\"2\",\"text\":\"Закупки\"}]}");
		assertTrue(text.containsAll(Arrays.asList("Акт № 7", "Сидоров С. С.", "1. Учёт", "2. Закупки")));
		int first = text.indexOf("По вопросу № 1");
		// The violation paragraph is followed by the supplement's HTML as plain text, with the
		// bold markup dropped.
		assertEquals(Arrays.asList("1.1. Не учтено", "Таблица расчёта"), text.subList(first + 1, first + 3));
		assertFalse(String.join("", text).contains("$"));
		// Sample text from the template must not survive in the filled document.
		assertFalse(text.contains("Тест тест Тест тест"));
	}

	private static List<String> report(String template, String json) throws Exception {
		// The template name becomes the temp file's name prefix; the file is removed in finally.
		File out = File.createTempFile(template, ".docx");
		try {
			Template.loadFromFile("templates/" + template + ".docx").createReport(json, out);
			return paragraphs(out);
		} finally {
			out.delete();
		}
	}

	private static List<String> made(Consumer<File> maker) throws Exception {
		File out = File.createTempFile("template", ".docx");
		try {
			maker.accept(out);
			return paragraphs(out);
		} finally {
			out.delete();
		}
	}

	private static List<String> shipped(String template) throws Exception {
		// getResourceAsStream returns null for a missing resource, and load then fails.
		try (InputStream in = DocxTemplateTest.class.getClassLoader().getResourceAsStream("templates/" + template + ".docx")) {
			return paragraphs(WordprocessingMLPackage.load(in));
		}
	}

	private static List<String> paragraphs(File docx) throws Exception {
		return paragraphs(WordprocessingMLPackage.load(docx));
	}

	private static List<String> paragraphs(WordprocessingMLPackage docx) throws Exception {
		// getJAXBNodesViaXPath with true binds the nodes to JAXB objects, and TextUtils.getText
		// joins each paragraph's run text.
		return docx.getMainDocumentPart().getJAXBNodesViaXPath("//w:p", true).stream().map(TextUtils::getText)
				.collect(Collectors.toList());
	}
}
