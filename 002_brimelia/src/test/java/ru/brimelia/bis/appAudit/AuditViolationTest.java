/*
 * Exercises audit checkups, violations, acts, lookup endpoints and violation elimination plans end
 * to end over HTTP. Before each test, auditPlanRow signs in a founder and creates an institute
 * with its supporting dictionary rows. It then builds an audit plan row, a program and one
 * question, and later requests use their ids. The unique suffix u and a random far-future year
 * keep each run's data apart from existing rows. Helpers send requests in the shared session,
 * expect HTTP 200, and decode the body as text, JSON, DOCX text or the first spreadsheet sheet.
 * Native SQL helpers check deletion flags and row counts directly in the tables.
 */
package ru.brimelia.bis.appAudit;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.Date;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import javax.inject.Inject;
import javax.persistence.Query;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.docx4j.TextUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Document_Type;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_Document_TypeService;
import ru.brimelia.bis.audit.server.domain.AuditProgram;
import ru.brimelia.bis.audit.server.domain.AuditQuestion;
import ru.brimelia.bis.audit.server.domain.AuditRow;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_Base;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VidNar;
import ru.brimelia.bis.audit.server.services.dao.AuditPlanService;
import ru.brimelia.bis.audit.server.services.dao.AuditProgramService;
import ru.brimelia.bis.audit.server.services.dao.AuditRowService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_QUEST_WAYService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_SUB_AUDIT_CONTROLService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_VidPrService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_VidNarService;
import ru.brimelia.bis.audit.violation.plan.dto.PlanRow;
import ru.brimelia.bis.audit.violation.plan.dto.PlanRowMeasure;
import ru.brimelia.bis.audit.violation.plan.services.dao.AuditViolationPlanPrintService;
import ru.brimelia.bis.audit.violation.plan.services.dto.AuditViolationPlanService;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.User;

/**
 * Проверки, нарушения, акты, справочники редактора, планы устранения нарушений - на строке плана аудита, программе
 * и вопросе, созданных сервисами аудита.
 */
public class AuditViolationTest extends AbstractWebAppTest {

	static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * V is prepended to relative paths by bytes and post, and PLANS is always combined into full
	 * paths. LATE is the act text of the first violation, and the tests expect it back in plans
	 * and printouts.
	 */
	static final String V = "/api/audit-violation/", PLANS = "/api/audit/violation/plan/", LATE = "не соблюдён срок";

	/**
	 * Used by tx to open transactions for setup and for service calls made outside requests.
	 */
	@Autowired
	@Qualifier("jpaTransactionManager")
	PlatformTransactionManager transactionManager;
	@Inject
	AuditPlanService planService;
	@Inject
	AuditRowService rowService;
	@Inject
	AuditProgramService programService;
	@Inject
	NVA_SPR_FAU_SUB_AUDIT_CONTROLService topicService;
	@Inject
	NVA_SPR_FAU_VidPrService vidPrService;
	@Inject
	NVA_SPR_FAU_QUEST_WAYService questService;
	@Inject
	NVA_SPR_FKAU_VidNarService vidNarService;
	@Inject
	NVA_SPR_AUD_Document_TypeService docTypeService;
	@Inject
	AuditViolationPlanService violationPlanService;
	@Inject
	AuditViolationPlanPrintService printService;

	/** Метка данных теста, год плана аудита без чужих строк */
	String u;
	/**
	 * The year is in the range 2100 to 9099 (2100 + nextInt(7000)). Plan rows and row-info lists
	 * for it then hold only this test's data.
	 */
	int year;
	/**
	 * Ids of the plan row, program and question created in setup, passed as request parameters and
	 * compared with responses.
	 */
	String rowId;
	String programId;
	String questionId;

	@Before
	public void auditPlanRow() {
		// nanoTime in base 36 gives a short suffix that differs per run. It is added to codes and
		// names so the tests can find their own rows.
		u = Long.toString(System.nanoTime(), 36);
		year = 2100 + new Random().nextInt(7000);
		// The first sign-in has no institute and only provides a saved user to record as the
		// institute's modifier. The second sign-in attaches the new institute.
		User user = signIn("av-" + u, null, "ROLE_FOUNDER");
		Institute institute = tx(() -> {
			Institute i = new Institute();
			i.setCode("AV" + u);
			i.setCodeGrbs("G" + u);
			i.setNameFull("Учреждение " + u);
			i.setNameShort("Учр. " + u);
			// The user is read again inside this transaction so the modifier is a managed entity.
			i.setUserModify(entityManager.find(User.class, user.getId()));
			entityManager.persist(i);
			// The GRBS row uses the institute's codeGrbs. Its name "Глава " + u is what checkup
			// get-or-create and row-info later report as the inspector or organisation name.
			sql("INSERT INTO nsi__FK_SPR_GRBS (CODE, Name_Short, IsDeleted) VALUES (?1, ?2, 0)", "G" + u, "Глава " + u);
			// INSERT IGNORE keeps these fixed dictionary rows intact when they already exist.
			// saveCheckup and the status lookups refer to these ids.
			sql("INSERT IGNORE INTO adt__NVA_SPR_FKAU_CheckupStatus (ID, CODE, Name_Short, DATE_BEGIN) VALUES (1, '01', 'Начата',"
					+ " '2000-01-01'), (2, '02', 'Приостановлена', '2000-01-01'), (3, '03', 'Завершена', '2000-01-01'), (4, '04', 'Отменена', '2000-01-01')");
			// Audit kind 1 supplies the text "Плановая проверка", which the act JSON later shows
			// in rowCheckup.
			sql("INSERT IGNORE INTO adt__AuditKind (ID, Description, Checkup) VALUES (1, 'Плановые проверки', 'Плановая проверка')");
			return i;
		});
		// Signing in again with the institute makes the rest of the setup and every request act
		// for that institute.
		signIn("av-" + u, institute, "ROLE_FOUNDER");
		AuditRow row = rowService.create(planService.get("1", year).getId());
		row.setSprTopic(spr(topicService.create(), "Тема " + u, topicService::persist));
		row.setSprCheckup(spr(vidPrService.create(), "Выездная", vidPrService::persist));
		row.setSprInstitute(institute);
		// The row period runs from 1 February to 1 March of year. Checkup get-or-create later
		// reports started as year-02-01.
		row.setBegPeriod(Date.valueOf(LocalDate.of(year, 2, 1)));
		row.setEndPeriod(Date.valueOf(LocalDate.of(year, 3, 1)));
		rowId = rowService.persist(row).getId();
		AuditProgram program = programService.create(rowId);
		AuditQuestion question = new AuditQuestion();
		question.setProgram(program);
		question.setNumber(1);
		question.setSprQuestion(spr(questService.create(), "Соблюдение сроков " + u, questService::persist));
		// The question is saved through the program, so its id is read back by query instead of
		// from the return value.
		program.setQuestions(Collections.singleton(question));
		programId = programService.persist(program).getId();
		// getSingleResult relies on the program having exactly this one question.
		questionId = entityManager.createQuery("SELECT q.id FROM AuditQuestion q WHERE q.program.id = :id", String.class)
				.setParameter("id", programId).getSingleResult();
	}

	<T extends NVA_SPR_Base> T spr(T item, String name, UnaryOperator<T> persist) {
		// Gives the dictionary item a name and a fixed 2000-01-01 start date. It returns whatever
		// the supplied persist method returns, and callers keep that instance.
		item.setName(name);
		item.setDateBegin(Date.valueOf("2000-01-01"));
		return persist.apply(item);
	}

	<T> T tx(Supplier<T> work) {
		// Runs the work in a new transaction on the JPA transaction manager, so the native sql
		// calls inside it commit together.
		return new TransactionTemplate(transactionManager).execute(s -> work.get());
	}

	/** Вызов бинов вне запроса: от имени вошедшего пользователя, в одной транзакции, как у вызывающего их сервиса */
	<T> T asUser(Supplier<T> work) {
		// Service calls outside a request have no login on the thread after earlier requests. The
		// session's stored context is restored first, and the work then runs in its own
		// transaction.
		SecurityContextHolder.setContext((SecurityContext) session.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY));
		return tx(work);
	}

	/**
	 * Binds params to positional parameters ?1, ?2 and so on, in order. executeUpdate needs an
	 * active transaction, so callers run it inside tx.
	 */
	void sql(String text, Object... params) {
		Query query = entityManager.createNativeQuery(text);
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i + 1, params[i]);
		}
		query.executeUpdate();
	}

	/**
	 * Binds params like sql does. getSingleResult throws when the query returns no row or more
	 * than one.
	 */
	Object value(String sql, Object... params) {
		Query query = entityManager.createNativeQuery(sql);
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i + 1, params[i]);
		}
		return query.getSingleResult();
	}

	int count(String from, String id) {
		// The from argument must end with the compared column, because " = ?1" is appended. For
		// example, count("adt__AuditCheckupAct WHERE ID", actId) runs SELECT COUNT(*) FROM
		// adt__AuditCheckupAct WHERE ID = ?1.
		return ((Number) value("SELECT COUNT(*) FROM " + from + " = ?1", id)).intValue();
	}

	/** Признаки удаления нарушения, его элемента, поля элемента и поля нарушения */
	List<?> flags(String violationId) {
		// The inner joins need at least one element, one element field and one violation field.
		// With more than one of any of them, getSingleResult fails. saveViolation creates exactly
		// one of each, so the four flags come back as one row.
		return Arrays.asList((Object[]) value("SELECT v.IsDeleted a, e.IsDeleted b, ef.IsDeleted c, vf.IsDeleted d"
				+ " FROM adt__AuditCheckupViolation v JOIN adt__AuditCheckupViolationElement e ON e.Violation_ID = v.ID"
				+ " JOIN adt__AuditCheckupViolationElementField ef ON ef.Element_ID = e.ID"
				+ " JOIN adt__AuditCheckupViolationField vf ON vf.Violation_ID = v.ID WHERE v.ID = ?1", violationId));
	}

	/** Запрос с параметрами name, value, ...; GET - к V + path или по полному пути */
	byte[] call(MockHttpServletRequestBuilder request, String... params) throws Exception {
		// params are name and value pairs. An odd count throws ArrayIndexOutOfBoundsException when
		// the last name has no value.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		// Every call asserts HTTP 200, so a failing endpoint fails the test here. The shared
		// session carries the sign-in.
		return mvc.perform(request.session(session)).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
	}

	byte[] bytes(String path, String... params) throws Exception {
		// A path starting with "/" is used as given, for example PLANS + "view/" + planId. Any
		// other path gets V in front, so "checkup" becomes "/api/audit-violation/checkup".
		return call(get((path.startsWith("/") ? "" : V) + path), params);
	}

	String text(MockHttpServletRequestBuilder request, String... params) throws Exception {
		return new String(call(request, params), "UTF-8");
	}

	String text(String path, String... params) throws Exception {
		return new String(bytes(path, params), "UTF-8");
	}

	JsonNode json(String path, String... params) throws Exception {
		return MAPPER.readTree(bytes(path, params));
	}

	String post(String path, String json) throws Exception {
		// Always posts JSON to V + path and returns the response text. The tests use that text as
		// the saved record's id.
		return text(MockMvcRequestBuilders.post(V + path).contentType(MediaType.APPLICATION_JSON_UTF8).content(json));
	}

	/** Элемент массива с полем key = value или null */
	static JsonNode find(JsonNode array, String key, Object value) {
		// Compares as text, so a numeric id and a string id both match. For example, value 42L
		// matches an item whose key holds 42 or "42". A missing key reads as empty text and does
		// not match.
		for (JsonNode item : array) {
			if (String.valueOf(value).equals(item.path(key).asText())) {
				return item;
			}
		}
		return null;
	}

	String saveCheckup(long statusId) throws Exception {
		// The checkup's term covers the whole previous year, and its creation date is 1 February
		// of year. statusId selects one of the status rows inserted in setup.
		return post("checkup", "{\"programId\":\"" + programId + "\",\"status\":{\"id\":" + statusId + "},\"termStarted\":\""
				+ (year - 1) + "-01-01\",\"termFinished\":\"" + (year - 1) + "-12-31\",\"created\":\"" + year + "-02-01\"}");
	}

	/** Нарушение по вопросу программы с элементом, полем элемента и полем нарушения */
	String saveViolation(String actText, boolean absent) throws Exception {
		// Each call adds one element with one element field, plus one violation-level field, which
		// is the shape flags expects. absent and actText pass through unchanged.
		return post("violation", "{\"questionId\":\"" + questionId + "\",\"sprViolationId\":12,\"absent\":" + absent
				+ ",\"actText\":\"" + actText + "\",\"elements\":[{\"subId\":1,\"sprElementId\":5,\"sprNameId\":7,\"order\":1,"
				+ "\"fields\":[{\"sprFieldId\":3,\"value\":\"100\"}]}],\"fields\":[{\"sprFieldId\":4,\"value\":\"п. 2\"}]}");
	}

	String saveAct(String checkupId) throws Exception {
		// The act number is "7-" + u and it is created on 1 May of year. act/json later formats
		// this date as "01 мая <year> г.".
		return post("act", "{\"checkupId\":\"" + checkupId + "\",\"num\":\"7-" + u + "\",\"created\":\"" + year + "-05-01\"}");
	}

	static String docxText(byte[] docx) throws Exception {
		StringWriter text = new StringWriter();
		// Extracts text from the main document part only. Header and footer text are not included.
		TextUtils.extractText(WordprocessingMLPackage.load(new ByteArrayInputStream(docx)).getMainDocumentPart().getJaxbElement(), text);
		return text.toString();
	}

	static Sheet sheet(byte[] xlsx) throws Exception {
		// Only the first sheet of the workbook is returned.
		return new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
	}

	@Test
	public void checkupRecords() throws Exception {
		// Before anything is saved, get-or-create returns an unsaved template without an id. It
		// carries status 01 and defaults taken from the row and the institute's chapter.
		JsonNode created = json("checkup/get-or-create", "program-id", programId);
		assertFalse(created.has("id"));
		assertEquals("01", created.at("/status/code").asText());
		assertEquals(year + "-02-01", created.get("started").asText());
		assertEquals("Глава " + u, created.get("inspectorName").asText());

		String id = saveCheckup(1);
		assertEquals((year - 1) + "-12-31", json("checkup", "id", id).get("termFinished").asText());
		assertEquals(id, json("checkup/get-or-create", "program-id", programId).get("id").asText());
		// An empty body means the checkup has no elimination plan yet.
		assertEquals("", text("checkup/plan", "id", id));

		String violationId = saveViolation(LATE, false);
		String actId = saveAct(id);
		// Soft removal of the checkup also flags its violation, including the element and both
		// fields, and its act as deleted. Restore clears the violation flags again.
		text(patch(V + "checkup/remove"), "id", id);
		assertTrue(json("checkup", "id", id).get("deleted").asBoolean());
		assertEquals(Arrays.asList(true, true, true, true), flags(violationId));
		assertEquals(1, count("adt__AuditCheckupAct WHERE IsDeleted = 1 AND ID", actId));
		text(patch(V + "checkup/restore"), "id", id);
		assertFalse(json("checkup", "id", id).get("deleted").asBoolean());
		assertEquals(Arrays.asList(false, false, false, false), flags(violationId));

		// The act is deleted first, then the checkup. Deleting the checkup removes its violation
		// row entirely.
		text(delete(V + "act"), "id", actId);
		text(delete(V + "checkup"), "id", id);
		assertEquals(0, count("adt__AuditCheckupViolation WHERE ID", violationId));
		assertFalse(json("checkup/get-or-create", "program-id", programId).has("id"));
	}

	@Test
	public void violationsOfCheckup() throws Exception {
		saveCheckup(1);
		String first = saveViolation(LATE, false);
		JsonNode saved = json("violation", "id", first);
		assertEquals("100", saved.at("/elements/0/fields/0/value").asText());
		String second = saveViolation("второе", true);
		// A violation saved second for the same question receives order 2, after the first.
		assertEquals(2, json("violation", "id", second).get("order").asInt());

		// повторное сохранение заменяет элементы и поля нарушения
		post("violation", "{\"id\":\"" + first + "\",\"questionId\":\"" + questionId + "\",\"order\":1,\"actText\":\"срок нарушен\","
				+ "\"elements\":[{\"subId\":1,\"sprElementId\":6,\"order\":1,\"fields\":[{\"sprFieldId\":3,\"value\":\"200\"}]}],"
				+ "\"fields\":[{\"sprFieldId\":4,\"value\":\"п. 3\"}]}");
		JsonNode resaved = json("violation", "id", first);
		assertEquals("срок нарушен", resaved.get("actText").asText());
		assertEquals("200", resaved.at("/elements/0/fields/0/value").asText());
		// A count of 1 shows the resave replaced the old violation field rather than adding
		// another.
		assertEquals(1, count("adt__AuditCheckupViolationField WHERE Violation_ID", first));

		// update-order takes ids in the wanted order and numbers them from zero: second becomes 0
		// and first becomes 1.
		text(patch(V + "violation/update-order").contentType(MediaType.APPLICATION_JSON_UTF8)
				.content("[\"" + second + "\",\"" + first + "\"]"));
		assertEquals(0, json("violation", "id", second).get("order").asInt());
		assertEquals(1, json("violation", "id", first).get("order").asInt());

		// remove and restore only toggle the four deletion flags. delete then removes the
		// violation and its elements.
		text(patch(V + "violation/remove"), "id", first);
		assertEquals(Arrays.asList(true, true, true, true), flags(first));
		text(patch(V + "violation/restore"), "id", first);
		assertEquals(Arrays.asList(false, false, false, false), flags(first));
		text(delete(V + "violation"), "id", first);
		assertEquals(0, count("adt__AuditCheckupViolation WHERE ID", first));
		assertEquals(0, count("adt__AuditCheckupViolationElement WHERE Violation_ID", first));
	}

	@Test
	public void acts() throws Exception {
		String checkupId = saveCheckup(1);
		saveViolation(LATE, false);
		saveViolation("нарушения нет", true);
		saveViolation("  документ не утверждён", false);
		JsonNode fresh = json("act/get-or-create", "checkup-id", checkupId);
		assertFalse(fresh.has("id"));
		assertEquals("Новый", fresh.get("num").asText());
		// get-result numbers only the violations not marked absent and joins them with CRLF. Each
		// text is trimmed, capitalised and given a final period: "  документ не утверждён" becomes
		// "2. Документ не утверждён.", and "нарушения нет" (absent) is skipped.
		assertEquals("1. Не соблюдён срок.\r\n2. Документ не утверждён.", text("act/get-result", "checkup-id", checkupId));

		String actId = saveAct(checkupId);
		text(patch(V + "act/remove"), "id", actId);
		// A removed act is not returned by get-or-create, so a new template is offered until the
		// act is restored.
		assertFalse(json("act/get-or-create", "checkup-id", checkupId).has("id"));
		text(patch(V + "act/restore"), "id", actId);
		assertEquals(actId, json("act/get-or-create", "checkup-id", checkupId).get("id").asText());
		text(delete(V + "act"), "id", actId);
		assertEquals(0, count("adt__AuditCheckupAct WHERE ID", actId));
	}

	@Test
	public void actAsJsonDocxAndJasper() throws Exception {
		// The act is saved before the violation, yet act/json lists that violation, so the act's
		// violations are read when the request is made.
		String actId = saveAct(saveCheckup(1));
		saveViolation(LATE, false);
		JsonNode data = json("act/json", "id", actId);
		assertEquals("01 мая " + year + " г.", data.get("actCreated").asText());
		// rowCheckup joins the audit kind's checkup name and the row's checkup kind, separated by
		// a comma.
		assertEquals("Плановая проверка, Выездная", data.get("rowCheckup").asText());
		assertEquals("Соблюдение сроков " + u, data.at("/question/0/text").asText());
		assertEquals("Не соблюдён срок.", data.at("/question/0/violation/0/text").asText());

		String word = docxText(bytes("act/export-word", "id", actId));
		assertTrue(word, word.contains("Акт № 7-" + u) && word.contains("Тема " + u) && word.contains("Не соблюдён срок."));
		// With type docx, the export endpoint returns a DOCX whose heading is upper case ("АКТ"),
		// unlike the word export ("Акт").
		String jasper = docxText(bytes("act/export", "id", actId, "type", "docx"));
		assertTrue(jasper, jasper.contains("АКТ № 7-" + u) && jasper.contains("Учреждение " + u) && jasper.contains("Не соблюдён срок."));
		// Without a type, the export returns PDF, recognised by its "%PDF" start. ISO-8859-1 maps
		// each byte to one character.
		assertEquals("%PDF", new String(bytes("act/export", "id", actId), 0, 4, "ISO-8859-1"));
	}

	@Test
	public void rowInfoAndGenericLookups() throws Exception {
		String checkupId = saveCheckup(1);
		String violationId = saveViolation(LATE, false);
		saveViolation("нарушения нет", true);
		String actId = saveAct(checkupId);
		// row-info lists every row of the year, and find picks this test's row.
		JsonNode info = find(json("generic/row-info", "year", String.valueOf(year)), "rowId", rowId);
		assertEquals(checkupId, info.get("checkupId").asText());
		assertEquals(actId, info.get("actId").asText());
		assertEquals("Aкт № 7-" + u + " от 01.05." + year, info.get("actDesc").asText());
		assertEquals("Начата", info.get("status").asText());
		// Two violations were saved but the count is 1, because the one marked absent is not
		// counted.
		assertEquals(1, info.get("violations").asInt());
		assertEquals("Глава " + u, info.get("orgName").asText());

		assertEquals("true", text("generic/can-change-violation", "program-id", programId));
		// An empty body means creating violations is allowed.
		assertEquals("", text("generic/check-violation-creation", "program-id", programId));
		assertEquals(checkupId, text("generic/checkup-id-by-program", "program-id", programId));
		assertEquals(programId, text("generic/checkup-owner-id", "checkup-id", checkupId));
		// checkup-term returns the term start and end as a two-element JSON array of dates.
		assertEquals("[\"" + (year - 1) + "-01-01\",\"" + (year - 1) + "-12-31\"]", text("generic/checkup-term", "checkup-id", checkupId));
		assertEquals(rowId, text("generic/program-owner-id", "program-id", programId));
		assertEquals("Соблюдение сроков " + u, json("generic/question", "id", questionId).at("/sprQuestion/name").asText());
		// question-by-program lists both violations of the question, including the absent one.
		assertEquals(2, json("generic/question-by-program", "program-id", programId).at("/0/violations").size());
		assertEquals(programId, text("generic/question-owner-id", "question-id", questionId));
		assertEquals("Тема " + u, json("generic/row", "id", rowId).at("/sprTopic/name").asText());
		assertEquals(questionId, text("generic/violation-owner-id", "violation-id", violationId));
	}

	@Test
	public void classifierLookups() throws Exception {
		NVA_SPR_FKAU_VidNar kind = spr(vidNarService.create(), "Вид нарушения " + u, vidNarService::persist);
		NVA_SPR_AUD_Document_Type type = new NVA_SPR_AUD_Document_Type();
		type.setName("Федеральный закон");
		type.setName_Genitive("Федерального закона");
		type.setDeleted(false);
		docTypeService.create(type);
		// All dictionary rows go in through native SQL in one transaction. Tables written with
		// explicit ids get MAX(ID) + 1, and the other tables use LAST_INSERT_ID() read right after
		// their insert. That read has to come immediately after the insert, or it returns a later
		// row's id.
		long violationId = tx(() -> {
			sql("UPDATE nsi__nva_spr_aud_document_type SET Name_Ablative = 'Федеральным законом' WHERE ID = ?1", type.getId());
			sql("INSERT INTO nsi__NVA_SPR_AUD_NPA (ID_Type, Number, Name, DATE_BEGIN, IsDeleted, IsEditing) VALUES (?2, '44-ФЗ', ?1,"
					+ " '2013-04-05', 0, 0)", "Федеральный закон о закупках " + u, type.getId());
			Object npa = value("SELECT LAST_INSERT_ID()");
			sql("INSERT INTO nsi__NVA_SPR_AUD_NPA_Revision (ID_NPA, DATE_REV, IsDeleted) VALUES (?1, '2018-01-01', 0)", npa);
			Object revision = value("SELECT LAST_INSERT_ID()");
			long violation = ((Number) value("SELECT IFNULL(MAX(ID), 0) + 1 FROM nsi__NVA_SPR_FKAU_Violation")).longValue();
			Object group = value("SELECT IFNULL(MAX(Id_Grup), 0) + 1 FROM nsi__NVA_SPR_FKAU_ViolationStructure");
			// The structure text "Нарушен [group] u" holds a bracketed group marker. The violation
			// lookup later splits the text around it into "Нарушен " and " " + u.
			sql("INSERT INTO nsi__NVA_SPR_FKAU_Violation (ID, ViolationText, ViolationStructure, IdKindViolation, DATE_BEGIN, IsDeleted)"
					+ " VALUES (?1, ?2, ?3, ?4, '2000-01-01', 0)", violation, "Нарушен срок " + u, "Нарушен [" + group + "] " + u, kind.getId());
			// элемент [группа]: наименование, значение, шаблон полей; шаблон нарушения добавляет к нему свои поля
			sql("INSERT INTO nsi__NVA_SPR_AUD_Violation (Name_Nominative, IsDocument, StandardTemplate, IsDict) VALUES ('срок', 0, 0, 0)");
			Object element = value("SELECT LAST_INSERT_ID()");
			Object name = value("SELECT IFNULL(MAX(ID), 0) + 1 FROM nsi__NVA_SPR_AUD_Violation_Formal");
			sql("INSERT INTO nsi__NVA_SPR_AUD_Violation_Formal (ID, ID_Violation, Name) VALUES (?1, ?2, 'срок оплаты')", name, element);
			Object[] templates = new Object[2];
			// Creates two templates, each with one field "поле 0" or "поле 1". Template 0 goes to
			// the element through the structure row, and template 1 goes to the violation.
			for (int t = 0; t < 2; t++) {
				sql("INSERT INTO nsi__NVA_SPR_FKAU_Template (Name) VALUES (?1)", u);
				templates[t] = value("SELECT LAST_INSERT_ID()");
				sql("INSERT INTO nsi__NVA_SPR_FKAU_TemplateField (Template_ID, NumOrder, TextLeft) VALUES (?1, 1, ?2)", templates[t], "поле " + t);
			}
			sql("INSERT INTO nsi__NVA_SPR_FKAU_ViolationTemplate (IdOwner, OwnerKind, Template_ID, NumOrder) VALUES (?1, 'vi', ?2, 1)",
					violation, templates[1]);
			// Both structure rows share the group. The first row points at the element with
			// template 0, and the second points at the formal name row.
			sql("INSERT INTO nsi__NVA_SPR_FKAU_ViolationStructure (Id_Grup, Type_El, Id_Spr, Template_ID, Id_TextNar)"
					+ " VALUES (?1, 1, ?2, ?3, ?4), (?1, 2, ?5, NULL, ?4)", group, element, templates[0], violation, name);
			sql("INSERT INTO nsi__NVA_SPR_FKAU_ViolationNPA (IdViolation, IdSource, IsDeleted) VALUES (?1, ?2, 0)", violation, npa);
			// The link's NPA id is LAST_INSERT_ID() from the preceding ViolationNPA insert, so
			// these two statements must stay in this order.
			sql("INSERT INTO nsi__NVA_SPR_FKAU_ViolationLinkNPAStructure (IdNPA, Text, IdRevision, IsDeleted)"
					+ " VALUES (LAST_INSERT_ID(), 'Статья 5. Пункт 2', ?1, 0)", revision);
			return violation;
		});
		// Without parameters, the status list starts with 01.
		assertEquals("01", json("spr/checkup-statuses").at("/0/code").asText());
		// With status id 1 and a date, the list holds 02, 03 and 04, without the current status
		// 01.
		assertEquals(Arrays.asList("02", "03", "04"), json("spr/checkup-statuses", "id", "1", "date", "2019-06-01").findValuesAsText("code"));
		assertEquals(kind.getName(), find(json("spr/kinds", "started", "2019-01-01", "finished", "2019-12-31"), "id", kind.getId()).get("name").asText());

		JsonNode listed = find(json("spr/violations", "started", "2019-01-01", "finished", "2019-12-31"), "id", violationId);
		assertEquals("44-ФЗ", listed.at("/sprNpas/0/num").asText());
		JsonNode violation = json("spr/violation", "id", String.valueOf(violationId), "started", "2019-01-01", "finished", "2019-12-31");
		// presentParts is the structure text split around the bracketed group marker.
		assertEquals(Arrays.asList("Нарушен ", " " + u), MAPPER.convertValue(violation.get("presentParts"), List.class));
		JsonNode element = violation.at("/presentElements/0");
		assertEquals("срок", element.at("/name/cases/1").asText());
		assertEquals("срок оплаты", element.at("/values/0/sprName/cases/1").asText());
		assertEquals(Arrays.asList("поле 0", "поле 1"), element.at("/templates/0").findValuesAsText("leftText"));
		JsonNode npa = violation.at("/sprNpas/0");
		// The act's names in cases are built from the document type's case forms. "Федеральный
		// закон о закупках u" becomes "Федерального закона о закупках u" and "Федеральным законом
		// о закупках u".
		assertEquals("Федерального закона о закупках " + u, npa.get("genitiveName").asText());
		assertEquals("Федеральным законом о закупках " + u, npa.get("ablativeName").asText());
		// The link text "Статья 5. Пункт 2" is rendered in reverse order, as "пункта 2 статьи 5"
		// and "пунктом 2 статьи 5".
		assertEquals("пункта 2 статьи 5", npa.get("genitivePartText").asText());
		assertEquals("пунктом 2 статьи 5", npa.get("ablativePartText").asText());
	}

	@Test
	public void currentUserCard() throws Exception {
		// The card describes the founder signed in during setup. sprObject/lng holds the
		// institute's full name.
		JsonNode card = json("user-info");
		assertEquals("av-" + u, card.get("username").asText());
		assertEquals("Учреждение " + u, card.at("/sprObject/lng").asText());
		assertTrue(card.get("isFounder").asBoolean());
		assertFalse(card.get("isInstitute").asBoolean());
	}

	@Test
	public void eliminationPlans() throws Exception {
		// This checkup is saved with status id 3 instead of 1.
		String checkupId = saveCheckup(3);
		saveViolation(LATE, false);
		saveViolation("нарушения нет", true);
		saveAct(checkupId);
		JsonNode candidate = find(json(PLANS + "checkup/" + year), "checkupId", checkupId);
		// violationCountTotal is 1 because the absent violation is not counted.
		assertEquals(1, candidate.get("violationCountTotal").asInt());
		assertEquals("7-" + u, candidate.get("actNum").asText());
		String planId = json(PLANS + "create/" + year + "/" + checkupId).get("planId").asText();
		assertEquals(planId, json("checkup/plan", "id", checkupId).get("planId").asText());
		// Once a plan exists for the checkup, the checkup leaves the list of plan candidates.
		assertNull(find(json(PLANS + "checkup/" + year), "checkupId", checkupId));

		// нарушение, сохранённое снова после составления плана, попадает в план, удалённое - выходит из него
		String later = saveViolation("документ не утверждён", false);
		post("violation", "{\"id\":\"" + later + "\",\"questionId\":\"" + questionId + "\",\"order\":3,\"actText\":\"позже\"}");
		// The plan now has two rows: LATE and the violation resaved after the plan was created.
		assertEquals(2, json(PLANS + "view/" + planId).get("rows").size());
		text(patch(V + "violation/remove"), "id", later);
		JsonNode plan = json(PLANS + "view/" + planId);
		assertEquals(1, plan.get("rows").size());
		assertEquals(LATE, plan.at("/rows/0/violationText").asText());
		assertEquals("Черновик", plan.get("statusName").asText());
		// Setting status 3 moves the plan to "Исполнение", as the list of plans for the year
		// shows.
		text(PLANS + "status/" + planId + "/3");
		assertEquals("Исполнение", find(json(PLANS + "all/" + year), "planId", planId).get("statusName").asText());

		String planRowId = plan.at("/rows/0/rowId").asText();
		PlanRowMeasure measure = new PlanRowMeasure();
		measure.setRowPlanId(planRowId);
		measure.setMeasures("Издать приказ");
		measure.setDateElimination(LocalDate.of(year, 6, 1));
		// Service calls here run outside any request, so asUser puts the session's login on the
		// thread and wraps each call in a transaction.
		String measureId = asUser(() -> violationPlanService.saveRowMeasure(measure)).getRowId();
		assertEquals("Издать приказ", asUser(() -> violationPlanService.getRowMeasureById(measureId)).getMeasures());
		// The printout uses fixed cells. The institute name is in row 1, and the first plan row is
		// in row 13 with text, measure and date as dd.MM.yyyy. Note the trailing space in the
		// expected violation text.
		Sheet print = sheet(bytes(PLANS + "print/" + planId));
		assertEquals("Учреждение " + u, print.getRow(1).getCell(0).getStringCellValue());
		assertEquals("не соблюдён срок ", print.getRow(13).getCell(1).getStringCellValue());
		assertEquals("Издать приказ", print.getRow(13).getCell(2).getStringCellValue());
		assertEquals("01.06." + year, print.getRow(13).getCell(3).getStringCellValue());
		assertEquals("%PDF", new String(bytes(PLANS + "userManual"), 0, 4, "ISO-8859-1"));

		PlanRow row = asUser(() -> violationPlanService.getRowById(planRowId));
		row.setInclude(false);
		row.setComment("В предписание");
		// saveRow returns the saved row, which now has include set to false.
		assertFalse(asUser(() -> violationPlanService.saveRow(row)).isInclude());
		// The order list is written to a file, and its first sheet is read back. Row 9 holds the
		// excluded violation with its comment.
		Sheet orders = sheet(Files.readAllBytes(asUser(() -> printOrderList(planId)).toPath()));
		assertEquals(LATE, orders.getRow(9).getCell(1).getStringCellValue());
		assertEquals("В предписание", orders.getRow(9).getCell(4).getStringCellValue());
		assertTrue(asUser(() -> violationPlanService.deleteRowMeasure(measureId)));
		// After its only measure is deleted, the plan row has an empty measure list.
		assertEquals(0, asUser(() -> violationPlanService.getRowById(planRowId)).getListMeasure().size());

		// delete answers "true", after which checkup/plan returns an empty body again.
		assertEquals("true", text(PLANS + "delete/" + planId));
		assertEquals("", text("checkup/plan", "id", checkupId));
	}

	File printOrderList(String planId) {
		// Wraps checked exceptions so the call fits the Supplier that asUser takes.
		try {
			return printService.printOrderList(planId, context.getServletContext());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
