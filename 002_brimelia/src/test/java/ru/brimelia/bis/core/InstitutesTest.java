/*
 * Tests the institute endpoints under both /api/bis-service/institute and /institute, together
 * with the division and parent links stored behind them. Before each test the fixture signs in as
 * an administrator, persists two divisions and creates a head institute with the run's code and a
 * filial with that code plus "-1", tied to the head and the first division. Each test then acts on
 * the shared ids in division, other, parentId and childId through the inherited mvc, session and
 * entityManager. Results are checked through JSON paths, JPA queries and service calls.
 */
package ru.brimelia.bis.core;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import ru.brimelia.bis.core.server.domain.Division;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.services.dao.DivisionService;
import ru.brimelia.bis.core.server.services.dao.InstituteService;

/**
 * Учреждения: /api/bis-service/institute/*, /institute/*, подразделения и связи (бандлы) за ними.
 */
public class InstitutesTest extends AbstractCoreJobTest {

	@Autowired
	private DivisionService divisionService;

	@Autowired
	private InstituteService instituteService;

	/**
	 * Set afresh by the fixture before every test, so each test starts from its own head, filial
	 * and pair of divisions.
	 */
	private Division division;
	private Division other;
	private String parentId;
	private String childId;

	/** Головное учреждение и его филиал в подразделении */
	@Before
	public void createInstituteWithFilial() throws Exception {
		// Signs in with ROLE_ADMIN and no institute before anything is created, so all fixture
		// steps below run under that administrator.
		signIn("inst-admin", null, "ROLE_ADMIN");
		division = new Division();
		division.setName("Отдел " + code);
		divisionService.persist(division);
		other = new Division();
		other.setName("Отдел " + code + "-2");
		divisionService.persist(other);
		parentId = createInstitute(code, ",\"typeInstitute\":1");
		// The filial names its head only by codeParent, so the head has to exist first, which is
		// why the two creations stay in this order.
		childId = createInstitute(code + "-1", ",\"codeParent\":\"" + code + "\",\"division\":{\"id\":\"" + division.getId() + "\"}");
	}

	@Test
	public void institutes() throws Exception {
		// JSONPath filter that picks the filial by id out of the institutes array, e.g.
		// $.institutes[?(@.id=='<childId>')].
		String child = "$.institutes[?(@.id=='" + childId + "')]";
		async(get("/api/bis-service/institute/list/" + today)).andExpect(status().isOk())
				.andExpect(jsonPath(child + ".codeParent").value(code)).andExpect(jsonPath(child + ".division.name").value("Отдел " + code))
				.andExpect(jsonPath("$.divisions[*].id", hasItem(division.getId())))
				.andExpect(jsonPath("$.typeInstitutes[0]").value("бюджетное учреждение"));
		// The non-API list answers with a bare array rather than an object and is called with the
		// signed-in session.
		mvc.perform(get("/institute/list/" + today).session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$[?(@.id=='" + childId + "')].codeParent").value(code))
				.andExpect(jsonPath("$[*].id", hasItem(parentId)));
		// код без учреждения на дату - не ГРБС, а не ошибка
		SecurityContextHolder.setContext((SecurityContext) session.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY));
		// The service is called directly, so the session's security context is put in the holder
		// first and the call is wrapped in a transaction from the jpaTransactionManager bean; code
		// plus "-0" is never created.
		assertFalse(new TransactionTemplate(context.getBean("jpaTransactionManager", PlatformTransactionManager.class))
				.execute(status -> instituteService.checkIsGRBS(code + "-0", LocalDate.now())));
	}

	@Test
	public void editingKeepsLinksAndMovesToAnotherParent() throws Exception {
		String toDivision = ",\"division\":{\"id\":\"" + division.getId() + "\"}";
		async(post("/api/bis-service/institute/" + childId).contentType(MediaType.APPLICATION_JSON_UTF8)
				.content(edited(childId, code + "-1", ",\"codeParent\":\"" + code + "\"" + toDivision))).andExpect(status().isOk());
		async(post("/api/bis-service/institute/" + parentId).contentType(MediaType.APPLICATION_JSON_UTF8)
				.content(edited(parentId, code, ",\"typeInstitute\":1"))).andExpect(status().isOk());
		// edited reads the stored version on each call, so this second edit of the head carries
		// whatever version the edit above left.
		mvc.perform(post("/institute/" + parentId).session(session).contentType(MediaType.APPLICATION_JSON_UTF8)
				.content(edited(parentId, code, ",\"typeInstitute\":1"))).andExpect(status().isOk()).andExpect(jsonPath("$.nameFull").value("Правка"));
		assertEquals(code, parentCode(childId));
		// переход к другому головному учреждению и в другое подразделение
		createInstitute(code + "-2", "");
		async(post("/api/bis-service/institute/" + childId).contentType(MediaType.APPLICATION_JSON_UTF8).content(edited(childId, code + "-1",
				",\"codeParent\":\"" + code + "-2\"" + toDivision.replace(division.getId(), other.getId())))).andExpect(status().isOk());
		assertEquals(code + "-2", parentCode(childId));
		async(get("/api/bis-service/institute/list/" + today))
				.andExpect(jsonPath("$.institutes[?(@.id=='" + childId + "')].division.name").value("Отдел " + code + "-2"));
	}

	/** Код головного учреждения по сохранённой связи (столбец codeParent пишется из JSON и связь не показывает) */
	private String parentCode(String id) {
		// getSingleResult throws when there is no row or more than one, so this also requires
		// exactly one link per filial.
		return entityManager.createQuery("select b.institute.code from BundleInstituteSubInstitute b where b.subInstitute.id = :id", String.class)
				.setParameter("id", id).getSingleResult();
	}

	/** Учреждение, как его присылает клиент после правки: поля без связей, с версией сохранённого */
	private String edited(String id, String code, String moreJson) {
		// For example, with code "X" and version 3 this gives
		// {"id":"…","version":3,"code":"X","nameShort":"Учреждение X",…} followed by moreJson.
		return "{\"id\":\"" + id + "\",\"version\":" + entityManager.find(Institute.class, id).getVersion() + ",\"code\":\"" + code
				+ "\",\"nameShort\":\"Учреждение " + code + "\",\"nameFull\":\"Правка\",\"isDeleted\":false,\"dateBegin\":\"2020-01-01\"" + moreJson + "}";
	}

	@Test
	public void duplicateCodeIsRefused() throws Exception {
		try {
			createInstitute(code, "");
			// fail throws an AssertionError, which the catch of Exception below does not take, so
			// a saved duplicate ends the test.
			fail("учреждение с занятым кодом сохранено");
		} catch (Exception e) {
			// String.valueOf turns a missing cause into "null", which then fails the message check
			// instead of throwing.
			assertThat(String.valueOf(e.getCause()), containsString("Учреждение с таким кодом \"" + code + "\" уже существует"));
		}
	}

	@Test
	public void subListIsOwnInstituteWithFilialsOrAllForFounder() throws Exception {
		// A user bound to the head institute must see exactly two entries: the head and its one
		// filial.
		signIn("inst-user-" + code, entityManager.find(Institute.class, parentId), "ROLE_INSTITUTE");
		mvc.perform(get("/institute/sub/list/" + today).session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$.length()").value(2)).andExpect(jsonPath("$[*].id", hasItems(parentId, childId)));
		// The founder has no institute, and the test only checks that the filial is among the ids
		// it sees.
		signIn("founder", null, "ROLE_FOUNDER");
		mvc.perform(get("/institute/sub/list/" + today).session(session)).andExpect(jsonPath("$[*].id", hasItem(childId)));
	}

	@Test
	public void additionalInfoIsSavedAndReadByCode() throws Exception {
		// Saved by institute id but read back below by code and date.
		mvc.perform(post("/institute/addinfo/" + parentId).session(session).contentType(MediaType.APPLICATION_JSON_UTF8)
				.content("{\"inn\":\"7700000000\",\"kpp\":\"770001001\"}")).andExpect(status().isOk());
		mvc.perform(get("/institute/addinfo/" + code + "/" + today).session(session)).andExpect(jsonPath("$.id").value(parentId))
				.andExpect(jsonPath("$.inn").value("7700000000")).andExpect(jsonPath("$.kpp").value("770001001"))
				.andExpect(jsonPath("$.code").doesNotExist());
	}

	@Test
	public void softDeletedInstituteLeavesTheLists() throws Exception {
		async(post("/api/bis-service/institute/instance/delete").param("institute-id", childId)).andExpect(status().isOk());
		// After the soft delete the filial is gone from the dated list, while its head is still
		// listed.
		mvc.perform(get("/institute/list/" + today).session(session))
				.andExpect(jsonPath("$[*].id", not(hasItem(childId)))).andExpect(jsonPath("$[*].id", hasItem(parentId)));
	}
}
