/*
 * Tests the budget-process classifiers through RequestFactory and the violation classifier through
 * MockMvc endpoints, together with the lookup endpoints the forms use. Before each test, violation
 * statuses 1 to 4 are seeded and a violation kind plus a procedure, process and operation are
 * built, with codes procCode, 01 and 01; every test reads these fields. Violations are created by
 * save(), which posts JSON and then finds the new id by its text. Status moves go through moving()
 * and move(), refusals are captured by refused(), and journal() counts the stored status changes.
 */
package ru.brimelia.bis.audit;

import static java.util.Arrays.asList;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import com.jayway.jsonpath.JsonPath;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import ru.brimelia.bis.audit.npa.domain.dao.*;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_TypePeriodActivity;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.*;
import ru.brimelia.bis.audit.shared.proxies.entity.*;

/**
 * Классификаторы бюджетного процесса (справочники, RequestFactory) и нарушений (/audit/violation*), справочные запросы форм
 * (/directory/*, /audit/spr/*).
 */
public class ClassifiersTest extends AuditRfTestBase {

	/**
	 * Top-level procedure and its child process, built anew for each test.
	 */
	private NVA_SPR_FKAU_Proc_ProcessProxy procedure, process;

	/**
	 * Operation 01 under the process, with visa level 3 and output flag 1.
	 */
	private NVA_SPR_FKAU_OperProxy operation;

	/**
	 * Fresh code of the procedure; the lookups by code rely on it being unique.
	 */
	private String procCode;

	/**
	 * Id of the violation kind that every saved violation refers to.
	 */
	private Long kindId;

	/** Статусы 1-4 нарушений, вид нарушения; процедура procCode, её процесс 01 и операция 01 - через справочники */
	@Before
	public void classifiers() throws Exception {
		// INSERT IGNORE keeps the four statuses from earlier tests; the ids 1 to 4 are the values
		// that save() and move() send.
		write("app", em -> em.createNativeQuery("INSERT IGNORE INTO adt__NVA_SPR_FKAU_ViolationStatus (ID, CODE, Name_Short, IsDeleted)"
				+ " VALUES (1, '01', 'Проект', 0), (2, '02', 'Согласование', 0), (3, '03', 'Отказ', 0), (4, '04', 'Утверждено', 0)")
				.executeUpdate());
		// entry() from the base class takes the request-context supplier, a code, a name and a
		// callback that fills the extra fields.
		kindId = entry(rf::nvaSprVidnarRequest, code(), "Вид", p -> { }).getId();
		// procCode is assigned inside the call, and a null parent makes this entry the top level.
		procedure = process(procCode = code(), "Процедура", null);
		process = process("01", "Процесс", procedure);
		// Visa level "3" is a string here but comes back as Integer 3 from the operation lookup
		// and as "3" in the printed row.
		operation = entry(rf::nvaSprFkauOperRequest, "01", "Операция", p -> {
			p.setProcess(process);
			p.setLevelVisa("3");
			p.setOutDataBase("1");
		});
	}

	@Test
	public void budgetProcessClassifierLookups() throws Exception {
		// getList(0) is expected to hold the procedure and getList(1) the process.
		assertTrue(ids(fire(rf.procedureBudgetControlRequest().getList(0))).contains(procedure.getId()));
		assertTrue(ids(fire(rf.procedureBudgetControlRequest().getList(1))).contains(process.getId()));
		// with("parent") makes RequestFactory send the parent reference; without it getParent()
		// would not be filled.
		List<ProcedureBudgetControlProxy> processes = fire(rf.procedureBudgetControlRequest().getProcessListByCode(procCode).with("parent"));
		assertEquals(asList(process.getId()), ids(processes));
		assertEquals(procCode, processes.get(0).getParent().getCode());
		List<OperationBudgetControlProxy> operations = fire(rf.operationBudgetControlRequest().getListByCode(procCode, "01"));
		assertEquals(asList(operation.getId()), ids(operations));
		assertEquals(Integer.valueOf(3), operations.get(0).getLevelVisa());
		assertTrue(ids(fire(rf.operationBudgetControlRequest().getList())).contains(operation.getId()));
	}

	@Test
	public void removingAProcedureRemovesItsProcessesAndOperations() throws Exception {
		NVA_SPR_FKAU_Proc_ProcessRequest ctx = rf.nvaSprFkauProcProcessRequest();
		// The proxy is marked deleted and removed in the same context, and a single fire sends
		// both.
		ctx.edit(procedure).setIsDeleted(true);
		fire(ctx.remove(ctx.edit(procedure)));
		// Removing the procedure also empties the process and operation lookups under procCode, as
		// the next two checks show.
		assertFalse(ids(fire(rf.procedureBudgetControlRequest().getList(0))).contains(procedure.getId()));
		assertTrue(fire(rf.procedureBudgetControlRequest().getProcessListByCode(procCode)).isEmpty());
		assertTrue(fire(rf.operationBudgetControlRequest().getListByCode(procCode, "01")).isEmpty());
	}

	@Test
	public void classifierDirectoriesPrintTheHierarchy() throws Exception {
		// Row 6 is the first data row; the hierarchy shows by column, with the procedure in column
		// 0 and the process one row lower in column 1.
		Sheet sheet = printed(fire(rf.nvaSprFkauProcProcessRequest().print(asList(procedure, process), "Процессы")));
		assertEquals(asList(procCode + " - Процедура", "01 - Процесс"), asList(cell(sheet, 6, 0), cell(sheet, 7, 1)));
		sheet = printed(fire(rf.nvaSprFkauOperRequest().print(asList(operation), "Операции")));
		// For an operation, the five cells of row 6 are procedure, process, operation, visa level
		// and output flag.
		assertEquals(asList(procCode + " - Процедура", "01 - Процесс", "01 - Операция", "3", "1"), row(sheet, 6, 5));
	}

	@Test
	public void violationClassifierEditing() throws Exception {
		String text = code();
		Long id = save(null, text, 1001L);
		// The eight path segments are filters, with -1 meaning none: the 1st is the status, the
		// 2nd the kind, the 3rd the NPA id, the 7th the document type and the last the text.
		lookup("/audit/violations/1/" + kindId + "/-1/-1/-1/-1/-1/" + text).andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].idOperation").value(operation.getId()));
		// отбор по НПА сравнивает id целиком: 10011 не содержит НПА 1001
		lookup("/audit/violations/-1/-1/10011/-1/-1/-1/-1/" + text).andExpect(jsonPath("$.data.length()").value(0));
		lookup("/audit/violation/" + id).andExpect(jsonPath("$.violationText").value("Нарушение " + text))
				.andExpect(jsonPath("$.npas[0].idSource").value(1001));
		// повторное сохранение заменяет ссылки на НПА
		save(id, text, 1002L);
		lookup("/audit/violation/" + id).andExpect(jsonPath("$.npas.length()").value(1)).andExpect(jsonPath("$.npas[0].idSource").value(1002));
		// Only the move to status 2 adds to the journal; the second save did not, so the count is
		// 2.
		move(id, 2);
		assertEquals(2L, journal(id));
		// A violation in status 2 cannot be deleted; moving it back to 1 allows the deletion.
		assertTrue(refused(delete("/audit/violation/" + id)).contains("Удаление прервано"));
		move(id, 1);
		mvc.perform(delete("/audit/violation/" + id).session(session)).andExpect(status().isOk());
		lookup("/audit/violations").andExpect(jsonPath("$.data[?(@.id == " + id + ")]").isEmpty());
		// Deleting the violation also removes its status-change journal.
		assertEquals(0L, journal(id));
	}

	@Test
	public void violationStatusMovesFollowTheAllowedTransitions() throws Exception {
		Long id = save(null, code(), 1001L);
		// Status 1 cannot go straight to 3, and the refused move writes nothing to the journal.
		assertTrue(refused(moving(id, 3)).contains("Перевод статуса прерван"));
		move(id, 2);
		move(id, 4);
		refused(moving(id, 3));
		// Once a violation is in status 4 it cannot be opened for editing, so even a GET is
		// refused.
		assertTrue(refused(get("/audit/violation/" + id)).contains("Редактирование прервано"));
		// 3 = the entry written on creation plus the moves to 2 and to 4; the two refused moves
		// add nothing.
		assertEquals(3L, journal(id));
	}

	@Test
	public void formLookups() throws Exception {
		String code = code();
		NVA_SPR_TypePeriodActivity period = new NVA_SPR_TypePeriodActivity();
		period.setCode(code);
		NVA_SPR_AUD_ElementType element = new NVA_SPR_AUD_ElementType();
		element.setName("Статья " + code);
		// Begin date 2020-01-01, so the element is listed for 2021-01-01 but not for 2019-01-01.
		element.setDateBegin(LocalDate.of(2020, 1, 1));
		// The period lives in the app persistence unit and the element in the nsi unit, so each is
		// written through its own unit.
		write("app", em -> em.persist(period));
		write("nsi", em -> em.persist(element));
		entry(rf::nvaSprMetodRequest, code, "Метод", p -> { });
		Long violationId = save(null, code, 1001L);

		lookup("/directory/periods").andExpect(jsonPath("$[*].code", hasItem(code)));
		lookup("/directory/periodsResult").andExpect(jsonPath("$[*].code", hasItem(code)));
		lookup("/directory/metodsResult").andExpect(jsonPath("$[*].code", hasItem(code)));
		lookup("/directory/violationStatus").andExpect(jsonPath("$[*].id", hasItem(2)));
		// Ids are compared as int, because the JSON matcher sees small numbers as Integer.
		lookup("/directory/kindViolations").andExpect(jsonPath("$[*].id", hasItem(kindId.intValue())));
		lookup("/audit/spr/violation-kind").andExpect(jsonPath("$[*].id", hasItem(kindId.intValue())));
		lookup("/audit/spr/violation").andExpect(jsonPath("$[*].id", hasItem(violationId.intValue())));
		lookup("/audit/spr/npa-elements/2021-01-01").andExpect(jsonPath("$[*].name", hasItem("Статья " + code)));
		lookup("/audit/spr/npa-elements/2019-01-01").andExpect(jsonPath("$[?(@.name == 'Статья " + code + "')]").isEmpty());
	}

	@Test
	public void budgetProcessAndViolationKindTrees() throws Exception {
		// The tree nests procedure, process and operation, so the operation sits two levels of
		// children down.
		lookup("/directory/objControlsTree").andExpect(jsonPath("$[?(@.id == " + procedure.getId() + ")].children[0].children[0].id")
				.value(operation.getId().intValue()));
		// The flat list marks operations with level 2.
		lookup("/directory/objControlsLine").andExpect(jsonPath("$[?(@.id == " + operation.getId() + " && @.level == 2)].name").value("Операция"));
		lookup("/directory/objControlProcesses").andExpect(jsonPath("$[*].id", hasItem(process.getId().intValue())));
		lookup("/directory/objControlProcess/" + process.getId()).andExpect(jsonPath("$[0].children[0].name").value("Процесс"));
		lookup("/directory/objControlOperation/" + operation.getId()).andExpect(jsonPath("$[0].name").value("Процедура"))
				.andExpect(jsonPath("$[0].children[0].children[0].name").value("Операция"));
		// код вида нарушения: ствол, ветвь, лист по 2 знака; дерево ищет единственную запись с каждым кодом
		String trunk = "" + (char) ('A' + Math.random() * 26) + (char) ('A' + Math.random() * 26);
		List<String> codes = asList(trunk + "0000", trunk + "0100", trunk + "0101");
		// Rows left behind from earlier runs with these codes are deleted first, because the tree
		// expects a single record for each code.
		write("app", em -> em.createQuery("delete from NVA_SPR_FKAU_VidNar k where k.code in :c").setParameter("c", codes).executeUpdate());
		Long leaf = null;
		for (String code : codes) {
			// The name equals the code, and leaf ends up holding the id of the last code,
			// trunk+0101.
			leaf = entry(rf::nvaSprVidnarRequest, code, code, p -> { }).getId();
		}
		// Built from the leaf, the tree starts at the trunk code and reaches the leaf two levels
		// down.
		lookup("/directory/kindViolation/" + leaf).andExpect(jsonPath("$[0].name").value(codes.get(0)))
				.andExpect(jsonPath("$[0].children[0].children[0].name").value(codes.get(2)));
	}

	@Test
	public void npaDocumentsOfTheFormsAndOfAViolation() throws Exception {
		// закон, его статья (ID_Parent) и структура закона; ids[2] - тип документа
		Long[] ids = new Long[3];
		write("nsi", em -> {
			NVA_SPR_AUD_Document_Type type = new NVA_SPR_AUD_Document_Type();
			type.setName("Федеральный закон");
			type.setDeleted(false);
			em.persist(type);
			ids[2] = type.getId();
			for (int i = 0; i < 2; i++) {
				NVA_SPR_AUD_NPA npa = new NVA_SPR_AUD_NPA();
				npa.setType(type);
				npa.setNumber(i == 0 ? "44-ФЗ" : "5");
				npa.setName(i == 0 ? "О контрактной системе " : "Статья");
				npa.setDate(LocalDate.of(2013, 4, 5));
				// For the law (i == 0), ids[0] is still null, so it has no parent; the article
				// then gets the law as parent.
				npa.setIdParent(ids[0]);
				em.persist(npa);
				ids[i] = npa.getId();
			}
			NVA_SPR_AUD_NPA_STRUCTURE part = new NVA_SPR_AUD_NPA_STRUCTURE();
			part.setId(UUID.randomUUID().toString());
			part.setId_SprAudNPA(ids[0]);
			part.setText("Статья 1");
			em.persist(part);
		});
		Long violationId = save(null, code(), ids[1]);
		lookup("/directory/fzDocuments").andExpect(jsonPath("$[*].id", hasItem(ids[0].intValue())));
		lookup("/directory/fzGetHavingStructureIds").andExpect(jsonPath("$", hasItem(ids[0].toString())));
		lookup("/directory/fzDocumentStructure/" + ids[0] + "?dtRev=2020-01-01").andExpect(jsonPath("$[0].text").value("Статья 1"));
		// The name is built as № number, the date as dd.MM.yyyy, the type, then the name in
		// quotes; the trailing space of the law's name does not appear in the result.
		lookup("/directory/fzDocument/" + violationId).andExpect(jsonPath("$[0].name").value("№44-ФЗ от 05.04.2013 Федеральный закон \"О контрактной системе\""))
				.andExpect(jsonPath("$[0].children[0].name").value("№5 от 05.04.2013 Федеральный закон \"Статья\""));
		// The 7th filter is the document type: the violation matches through its link to the
		// article of that type.
		lookup("/audit/violations/-1/-1/-1/-1/-1/-1/" + ids[2] + "/-1").andExpect(jsonPath("$.data.length()").value(1))
				.andExpect(jsonPath("$.data[0].id").value(violationId));
	}

	@Test
	public void questionViolationsAreReadThroughViolationInfo() throws Exception {
		String question = UUID.randomUUID().toString(), violation = UUID.randomUUID().toString();
		write("app", em -> {
			em.createNativeQuery("INSERT INTO adt__AuditQuestion (ID) VALUES (?1)").setParameter(1, question).executeUpdate();
			em.createNativeQuery("INSERT INTO adt__AuditCheckupViolation (ID, Question_ID, IsDeleted) VALUES (?1, ?2, 0)")
					.setParameter(1, violation).setParameter(2, question).executeUpdate();
		});
		// A question has violations only while a linked row is not marked deleted, as the check
		// after the update shows.
		assertTrue(fire(rf.createAuditQuestionRequestContext().hasViolations(question)));
		write("app", em -> em.createNativeQuery("UPDATE adt__AuditCheckupViolation SET IsDeleted = 1 WHERE ID = ?1").setParameter(1, violation)
				.executeUpdate());
		assertFalse(fire(rf.createAuditQuestionRequestContext().hasViolations(question)));
	}

	private NVA_SPR_FKAU_Proc_ProcessProxy process(String code, String name, NVA_SPR_FKAU_Proc_ProcessProxy parent) throws Exception {
		return entry(rf::nvaSprFkauProcProcessRequest, code, name, p -> {
			p.setOrgHierarchy("0");
			p.setIntegerOrgHierarchy(0);
			p.setProcedure(parent);
		});
	}

	/** POST /audit/violation (id == null - новое) со ссылкой на НПА npaId; возвращает id */
	private Long save(Long id, String text, Long npaId) throws Exception {
		// The id field is left out for a new violation; every save sends status 1, the process as
		// procedure, the operation and one NPA link.
		mvc.perform(post("/audit/violation").session(session).contentType(MediaType.APPLICATION_JSON).content("{"
				+ (id == null ? "" : "\"id\":" + id + ",") + "\"kindViolation\":{\"id\":" + kindId + "},\"status\":{\"id\":1},"
				+ "\"procedure\":{\"id\":" + process.getId() + "},\"operation\":{\"id\":" + operation.getId() + "},\"violationText\":\""
				+ "Нарушение " + text + "\",\"npas\":[{\"idSource\":" + npaId + ",\"number\":\"1\",\"date\":\"2020-01-01\"}]}"))
				.andExpect(status().isOk());
		// The new id is found by searching for the kind and the text, taking the first match, so
		// the text passed in needs to be unique.
		String found = lookup("/audit/violations/-1/" + kindId + "/-1/-1/-1/-1/-1/" + text).andReturn().getResponse().getContentAsString();
		// JsonPath may return Integer or Long, so the value is read as Number.
		return ((Number) JsonPath.read(found, "$.data[0].id")).longValue();
	}

	private MockHttpServletRequestBuilder moving(Long id, int status) {
		// Carries no session; move() and refused() add it.
		return post("/audit/violation/" + id).contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + id + ",\"status\":{\"id\":" + status + "}}");
	}

	private void move(Long id, int to) throws Exception {
		mvc.perform(moving(id, to).session(session)).andExpect(status().isOk());
	}

	/** Сообщение отказа (ReportableException контроллера) */
	private String refused(MockHttpServletRequestBuilder request) {
		// The controller's exception comes out of perform(), and its message holds the refusal
		// text.
		return assertThrows(Exception.class, () -> mvc.perform(request.session(session))).getMessage();
	}

	private long journal(Long id) {
		// Counts the stored status changes of one violation.
		return entityManager.createQuery("select count(c) from NVA_SPR_FKAU_ViolationStatusChange c where c.violation.id = :id", Long.class)
				.setParameter("id", id).getSingleResult();
	}

	private ResultActions lookup(String url) throws Exception {
		return mvc.perform(get(url).session(session)).andExpect(status().isOk());
	}
}
