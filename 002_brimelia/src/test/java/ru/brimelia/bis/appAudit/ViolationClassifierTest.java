/*
 * Exercises the violation classifier against the real databases. Structural-unit objects and
 * elements are created through SprViolationStrunitService and violations through
 * ViolationListService. REST endpoints and services are then checked for text formalisation,
 * year-bound structure dictionaries, formal structures, unloaded NPA links, liabilities,
 * categories, templates and module pages. Every created name carries the random suffix u, so
 * searches over the shared dictionaries match only this instance's rows. Service calls go through
 * inRequest, which needs the session that signInUser creates before each test.
 */
package ru.brimelia.bis.appAudit;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceContext;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.orm.jpa.support.OpenEntityManagerInViewInterceptor;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.util.NestedServletException;

import com.fasterxml.jackson.databind.ObjectMapper;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Document_Type;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.audit.violation.list.domain.SPR_KindLiability;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationElement;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationObject;
import ru.brimelia.bis.audit.violation.list.dto.NpaInfo;
import ru.brimelia.bis.audit.violation.list.dto.ViolationCategory;
import ru.brimelia.bis.audit.violation.list.dto.ViolationLiability;
import ru.brimelia.bis.audit.violation.list.dto.ViolationRow;
import ru.brimelia.bis.audit.violation.list.dto.ViolationTemplateRow;
import ru.brimelia.bis.audit.violation.list.services.dto.ViolationCategoryService;
import ru.brimelia.bis.audit.violation.list.services.dto.ViolationListNpaService;
import ru.brimelia.bis.audit.violation.list.services.dto.ViolationListService;
import ru.brimelia.bis.audit.violation.list.services.dto.ViolationTemplateService;
import ru.brimelia.bis.audit.violation.object.list.services.dao.SprViolationStrunitService;

/**
 * Классификатор нарушений: формализация текстов, справочник элементов структуры за год, структура нарушения,
 * невыгруженные привязки к НПА, сервисы классификатора (записи, ответственность, категории, шаблоны, НПА, объекты), страницы модулей.
 */
public class ViolationClassifierTest extends AbstractWebAppTest {

	@Inject
	private SprViolationStrunitService strunitService;

	@Inject
	private ViolationListService violationListService;

	@Inject
	private ViolationListNpaService npaService;

	@Inject
	private ViolationCategoryService categoryService;

	@Inject
	private ViolationTemplateService templateService;

	/**
	 * EntityManager of the nsi unit; npa() uses it only inside a transaction on
	 * nsiTransactionManager, so the persisted rows are committed when the transaction ends.
	 */
	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager nsi;

	/**
	 * Set before each test from the appDataSource bean; used for plain SQL inserts and counts in
	 * tables that no service here writes or counts.
	 */
	private JdbcTemplate jdbc;

	/**
	 * Base path of the structural-unit endpoints; test paths are built by appending the action and
	 * the violation id.
	 */
	private static final String STRUNIT = "/api/audit/violation/list/strunit/";

	/**
	 * Reads endpoint responses into plain Maps and Lists and writes them back, so fields the test
	 * does not touch go back unchanged.
	 */
	private final ObjectMapper json = new ObjectMapper();

	/** Уникальный хвост имён: тексты ищутся среди всех объектов и элементов справочника */
	private final String u = new Random().ints(6, 'a', 'z' + 1).collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();

	@Before
	public void signInUser() {
		// статус «черновик», который получает новая запись классификатора (справочник статусов)
		jdbc = new JdbcTemplate(context.getBean("appDataSource", DataSource.class));
		// INSERT IGNORE does not fail when row 1 already exists, so the setup can run before every
		// test on the same database.
		jdbc.update(
				"INSERT IGNORE INTO adt__NVA_SPR_FKAU_ViolationStatus (ID, CODE, Name_Short, IsDeleted) VALUES (1, '1', 'Черновик', 0)");
		// The user name includes u, so each test instance signs in as its own user; the resulting
		// session is used by the requests and by inRequest.
		signIn("violation-" + u, null, "ROLE_USER");
	}

	/**
	 * Undated variant: no validity years are set on the object.
	 */
	private Long strunit(String stem, SPR_ViolationObject owner) {
		return strunit(stem, owner, null);
	}

	/** Объект (или элемент объекта owner) справочника структурных единиц с формами «основа+окончание+u», действующий в году year */
	private Long strunit(String stem, SPR_ViolationObject owner, Integer year) {
		// Singular endings by case, in the order the setters use them: nominative, genitive,
		// dative, accusative, instrumental, prepositional; for stem журнал, e[1] gives журнала
		// followed by u.
		String[] e = { "", "а", "у", "", "ом", "е" };
		// Plural endings in the same case order; for stem протокол, m[4] gives протоколами
		// followed by u.
		String[] m = { "ы", "ов", "ам", "ы", "ами", "ах" };
		// Without an owner, a top-level object is saved and saveOrUpdate returns it with its id.
		if (owner == null) {
			SPR_ViolationObject o = new SPR_ViolationObject();
			o.setName(stem + e[0] + u); o.setNameGenitive(stem + e[1] + u); o.setNameDative(stem + e[2] + u);
			o.setNameAccusative(stem + e[3] + u); o.setNameInstrumental(stem + e[4] + u); o.setNamePrepositional(stem + e[5] + u);
			o.setNameMulti(stem + m[0] + u); o.setNameGenitiveMulti(stem + m[1] + u); o.setNameDativeMulti(stem + m[2] + u);
			o.setNameAccusativeMulti(stem + m[3] + u); o.setNameInstrumentalMulti(stem + m[4] + u); o.setNamePrepositionalMulti(stem + m[5] + u);
			// A year limits the object to that calendar year, from 1 January to 31 December at
			// midnight; violationStructureDictionaryForYear relies on this.
			if (year != null) {
				o.setDateBegin(LocalDateTime.of(year, 1, 1, 0, 0));
				o.setDateEnd(LocalDateTime.of(year, 12, 31, 0, 0));
			}
			return strunitService.saveOrUpdate(o).getId();
		}
		SPR_ViolationElement el = new SPR_ViolationElement();
		el.setObject(owner);
		el.setName(stem + e[0] + u); el.setNameGenitive(stem + e[1] + u); el.setNameDative(stem + e[2] + u);
		el.setNameAccusative(stem + e[3] + u); el.setNameInstrumental(stem + e[4] + u); el.setNamePrepositional(stem + e[5] + u);
		el.setNameMulti(stem + m[0] + u); el.setNameGenitiveMulti(stem + m[1] + u); el.setNameDativeMulti(stem + m[2] + u);
		el.setNameAccusativeMulti(stem + m[3] + u); el.setNameInstrumentalMulti(stem + m[4] + u); el.setNamePrepositionalMulti(stem + m[5] + u);
		// The return value of saveOrUpdateElement is not used; the new id is found by reading back
		// the owner's elements instead.
		strunitService.saveOrUpdateElement(el);
		// The element is matched by its nominative name stem+u, which the suffix makes unique;
		// get() throws if no saved element matches.
		return strunitService.getElementsById(owner.getId()).stream().filter(x -> x.getName().equals(stem + u)).findFirst().get().getId();
	}

	/**
	 * Creates a violation with its presence and absence texts and returns the id the service
	 * assigned.
	 */
	private Long violation(String present, String absent) {
		ViolationRow row = new ViolationRow();
		row.setTextViolation(present);
		row.setTextNotViolation(absent);
		return inRequest(() -> violationListService.saveViolation(row)).getIdViolation();
	}

	/** Вызов бина, как из контроллера: пользователь сессии, открытые на время запроса EntityManager-ы (как фильтры web.xml) */
	private <T> T inRequest(Supplier<T> call) {
		// Puts the security context that the session holds onto the current thread, so the service
		// sees the signed-in user.
		SecurityContextHolder.setContext((SecurityContext) session.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY));
		WebRequest request = new ServletWebRequest(new MockHttpServletRequest());
		List<OpenEntityManagerInViewInterceptor> opened = new ArrayList<>();
		// One interceptor per persistence unit, app and nsi; preHandle opens an EntityManager for
		// each and binds it to the thread for the length of the call.
		for (String unit : new String[] { "app", "nsi" }) {
			OpenEntityManagerInViewInterceptor interceptor = new OpenEntityManagerInViewInterceptor();
			interceptor.setEntityManagerFactory(context.getBean(unit + "EntityManagerFactory", EntityManagerFactory.class));
			interceptor.preHandle(request);
			opened.add(interceptor);
		}
		try {
			return call.get();
		} finally {
			opened.forEach(i -> i.afterCompletion(request, null));
		}
	}

	@Test
	public void formaliseClassifierTexts() throws Exception {
		// The violation text uses приказ+u in the nominative and журнала+u in the genitive, so
		// both the element and the object should be found.
		Long objectId = strunit("журнал", null);
		Long elementId = strunit("приказ", strunitService.getObjectById(objectId));
		Long id = violation("Не подписан приказ" + u + ", нет журнала" + u, "Подписан приказ" + u);
		String base = STRUNIT;

		// The tree for the violation must show the element as the first child of its object; the
		// filter yields a list, hence hasItem.
		mvc.perform(get(base + "tree/" + id).session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$[?(@.id == " + objectId + ")].children[0].id").value(hasItem(elementId.intValue())));
		// The all/false listing must include the new object.
		mvc.perform(get(base + "all/false").session(session)).andExpect(jsonPath("$[*].id", hasItem(objectId.intValue())));

		// replacementtext must find three replacements: the element first with case number 1 and
		// the object second with case number 2. The found words are replaced by numbered markers,
		// giving the expected text with its trailing space.
		String found = mvc.perform(get(base + "replacementtext/" + id).session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$.length()").value(3))
				.andExpect(jsonPath("$[0].elements[0].id").value(elementId.intValue()))
				.andExpect(jsonPath("$[0].padezhNumber").value(1))
				.andExpect(jsonPath("$[1].object.id").value(objectId.intValue()))
				.andExpect(jsonPath("$[1].padezhNumber").value(2))
				.andExpect(jsonPath("$[0].textModified").value("Не подписан [1], нет [2] "))
				.andReturn().getResponse().getContentAsString();
		// The found list is saved back with selections, and the endpoint answers with the literal
		// body true.
		saveReplacements(found, id).andExpect(status().isOk()).andExpect(content().string("true"));

		// After saving, replacementstructure returns the same three entries from storage, with the
		// same element, object and case number.
		mvc.perform(get(base + "replacementstructure/" + id).session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$.length()").value(3))
				.andExpect(jsonPath("$[0].elements[0].id").value(elementId.intValue()))
				.andExpect(jsonPath("$[1].object.id").value(objectId.intValue()))
				.andExpect(jsonPath("$[1].padezhNumber").value(2));
		// replacementhand renders the stored structure; per the expected string, the element
		// appears in round brackets and the object in angle brackets, each inside square brackets.
		mvc.perform(get(base + "replacementhand/" + id).session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$.textViolationStructure").value(
						"Не подписан [(приказ" + u + ")], нет [<журнала" + u + ">] "));
	}

	/** Сохранение найденных замещений, как на странице: объект с элементами (2) или только объект (0) */
	private ResultActions saveReplacements(String found, Long id) throws Exception {
		// The found JSON is read as raw maps, so only numbersSelected is added and every other
		// field is posted as received.
		List<Map<String, Object>> replacements = json.readValue(found, List.class);
		for (Map<String, Object> r : replacements) {
			// An entry with elements selects [2] and one without selects [0]; for example, the
			// first entry in formaliseClassifierTexts has an element and gets [2].
			r.put("numbersSelected", ((List<?>) r.get("elements")).isEmpty() ? new int[] { 0 } : new int[] { 2 });
		}
		return mvc.perform(post(STRUNIT + "savereplacement/" + id).session(session).contentType(MediaType.APPLICATION_JSON)
				.content(json.writeValueAsString(replacements)));
	}

	@Test
	public void formalisationIsSavedOnceAndDroppedWithItsText() throws Exception {
		strunit("отчёт", null);
		Long id = violation("Нет отчёта" + u, "Есть отчёт" + u);
		// The same found text is used for both saves, so the second save submits identical
		// replacements.
		String found = mvc.perform(get(STRUNIT + "replacementtext/" + id).session(session)).andReturn().getResponse().getContentAsString();
		saveReplacements(found, id).andExpect(content().string("true"));
		// The second save for the same violation is refused; the exception reaches the test
		// wrapped in NestedServletException, and its cause carries the service message.
		NestedServletException refused = assertThrows(NestedServletException.class, () -> saveReplacements(found, id));
		assertEquals("Не удалось сохранить структуры формулировки (отсутствия) нарушения", refused.getCause().getMessage());

		// Changing only the presence text must drop that text's saved structure while keeping the
		// structure of the absence text.
		ViolationRow row = inRequest(() -> violationListService.getById(id));
		row.setTextViolation("Не сдан отчёт" + u);
		ViolationRow saved = inRequest(() -> violationListService.saveViolation(row));
		assertFalse(saved.getExistViolationStructure());
		assertTrue(saved.getExistNotViolationStructure());
		// Exactly one structure row must remain for the violation, and the next request shows it
		// belongs to the absence text.
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM nsi__NVA_SPR_FKAU_ViolationStructure WHERE Id_TextNar = ?", Integer.class, id));
		mvc.perform(get(STRUNIT + "replacementstructure/" + id).session(session))
				.andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].textOriginal").value("Есть отчёт" + u));
	}

	@Test
	public void violationStructureDictionaryForYear() throws Exception {
		// nextInt(7000) gives 0 to 6999, so the year is 2200 to 9199 (for example 2200 + 4000 =
		// 6200), which keeps the object apart from other years in the dictionary.
		int year = 2200 + new Random().nextInt(7000);
		Long itemId = strunit("акт", null, year);
		Long valueId = strunit("протокол", strunitService.getObjectById(itemId));
		String path = "$[?(@.id == " + itemId + ")]";
		// singulars[1] is checked against the genitive form from e[1], and plurals[4] against the
		// instrumental plural from m[4].
		mvc.perform(get("/api/violation-structure/spr-structure").param("year", "" + year).session(session)).andExpect(status().isOk())
				.andExpect(jsonPath(path + ".named.singulars[1]").value(hasItem("акта" + u)))
				.andExpect(jsonPath(path + ".values[0].id").value(hasItem(valueId.intValue())))
				.andExpect(jsonPath(path + ".values[0].named.plurals[4]").value(hasItem("протоколами" + u)));
		// The object ends on 31 December of year, so the following year's dictionary must not
		// contain it.
		mvc.perform(get("/api/violation-structure/spr-structure").param("year", "" + (year + 1)).session(session))
				.andExpect(status().isOk()).andExpect(jsonPath(path).isEmpty());
	}

	/**
	 * Hand-built PATCH body with one structure item for object itemId in group -1, matching the
	 * [-1] marker in the text, with caseIndex 1, forced plural and one value, valueId.
	 */
	private String patch(Long id, Long itemId, Long valueId) {
		return "{\"violationId\":" + id + ",\"isPresent\":true,\"structure\":\"Нет [-1] в срок\",\"structureItems\":[{\"sprId\":" + itemId
				+ ",\"group\":-1,\"caseIndex\":1,\"isForcedPlural\":true,\"shouldAddHeader\":false,\"valueSprIds\":[" + valueId + "]}]}";
	}

	@Test
	public void violationFormalStructure() throws Exception {
		Long itemId = strunit("счёт", null);
		Long valueId = strunit("договор", strunitService.getObjectById(itemId));
		Long id = violation("Нет договора в срок", "Договор в срок");
		// A second violation with identical texts gets the same patch, while the checks below read
		// only id, so the second save must not change id's structure.
		Long other = violation("Нет договора в срок", "Договор в срок");
		String base = "/api/violation-structure/violation";
		// Before any patch the violation has its presence text but no presence structure.
		mvc.perform(get(base).param("id", "" + id).session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$.presentText").value("Нет договора в срок"))
				.andExpect(jsonPath("$.presentStructure").doesNotExist());
		for (Long v : new Long[] { id, other }) {
			mvc.perform(MockMvcRequestBuilders.patch(base).session(session).contentType(MediaType.APPLICATION_JSON)
					.content(patch(v, itemId, valueId))).andExpect(status().isOk());
		}
		String structure = mvc.perform(get(base + "/structure").param("id", "" + id).session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$.text").value("Нет договора в срок"))
				.andExpect(jsonPath("$.structureItems.length()").value(1))
				.andExpect(jsonPath("$.structureItems[0].sprId").value(itemId.intValue()))
				.andExpect(jsonPath("$.structureItems[0].caseIndex").value(1))
				.andExpect(jsonPath("$.structureItems[0].isForcedPlural").value(true))
				.andExpect(jsonPath("$.structureItems[0].valueSprIds[0]").value(valueId.intValue()))
				.andReturn().getResponse().getContentAsString();
		Map<?, ?> read = json.readValue(structure, Map.class);
		// The group sent as -1 is read back from storage, and the structure text must use that
		// same number in its marker; for example, group 7 gives Нет [7] в срок.
		assertEquals("Нет [" + ((Map<?, ?>) ((List<?>) read.get("structureItems")).get(0)).get("group") + "] в срок", read.get("structure"));
		// With is-present=false the absence text is returned as the structure, and no items exist
		// because nothing was patched for it.
		mvc.perform(get(base + "/structure").param("id", "" + id).param("is-present", "false").session(session))
				.andExpect(jsonPath("$.structure").value("Договор в срок")).andExpect(jsonPath("$.structureItems").doesNotExist());
	}

	@Test
	public void modulePages() throws Exception {
		// Each module page must forward to the JSP of the same name.
		for (String page : new String[] { "audit-violation-list", "audit-violation-object-list", "audit-violation-npa", "violation-structure" }) {
			mvc.perform(get("/" + page + ".html")).andExpect(status().isOk()).andExpect(forwardedUrl("/WEB-INF/views/" + page + ".jsp"));
		}
	}

	/** НПА в справочнике (его загружают извне) */
	private Long npa() {
		// The document type is persisted before the NPA that refers to it, and the NPA's id is
		// returned from the transaction after it commits.
		return new TransactionTemplate(context.getBean("nsiTransactionManager", PlatformTransactionManager.class)).execute(t -> {
			NVA_SPR_AUD_Document_Type type = new NVA_SPR_AUD_Document_Type();
			type.setName("Приказ");
			type.setDeleted(false);
			nsi.persist(type);
			NVA_SPR_AUD_NPA n = new NVA_SPR_AUD_NPA();
			n.setType(type);
			n.setName("Приказ " + u);
			n.setNumber("1-" + u);
			n.setDate(LocalDate.of(2020, 1, 1));
			nsi.persist(n);
			return n.getId();
		});
	}

	/**
	 * Link data as the NPA service takes it; the id and revision vary per call, while the name and
	 * date match what npa() stores.
	 */
	private NpaInfo npaInfo(Long id, Long revision) {
		NpaInfo info = new NpaInfo();
		info.setId(id);
		info.setIdRevision(revision);
		info.setNameNpa("Приказ " + u);
		info.setDateNpa(LocalDate.of(2020, 1, 1));
		return info;
	}

	@Test
	public void unloadedNpaLinks() throws Exception {
		Long id = violation("Нет приказа", "Приказ есть");
		// absent is a random id from 900,000,000 to 999,999,998, chosen high so that it is not
		// expected in the dictionary, and absentRevision is absent plus one.
		Long loaded = npa(), absent = 900_000_000L + new Random().nextInt(99_999_999), absentRevision = absent + 1;
		// One link points to an NPA that is not loaded, and the other to a loaded NPA with a
		// revision that is not loaded; /unloadLinksNpa must report both.
		inRequest(() -> npaService.saveViolationNpa(id, npaInfo(absent, -1L)));
		inRequest(() -> npaService.saveViolationNpa(id, npaInfo(loaded, absentRevision)));
		String path = "$[?(@.idViolation == " + id + ")]";
		mvc.perform(get("/unloadLinksNpa").session(session)).andExpect(status().isOk())
				.andExpect(jsonPath(path + ".idNpa").value(hasItems(absent.intValue(), loaded.intValue())))
				.andExpect(jsonPath(path + ".idRevision").value(hasItem(absentRevision.intValue())))
				.andExpect(jsonPath(path + ".caption").value(hasItem("Приказ " + u)));
	}

	@Test
	public void classifierRecordsLiabilitiesAndNpaLinks() throws Exception {
		Long id = violation("Не утверждён план " + u, "План утверждён");
		Long npa = npa();
		// The liability kind is persisted through the inherited entityManager inside a
		// jpaTransactionManager transaction, so it is committed before the service reads it in a
		// separate request.
		SPR_KindLiability kind = new TransactionTemplate(context.getBean("jpaTransactionManager", PlatformTransactionManager.class)).execute(t -> {
			SPR_KindLiability k = new SPR_KindLiability();
			k.setName("Штраф " + u);
			entityManager.persist(k);
			return k;
		});
		ViolationRow row = inRequest(() -> violationListService.getAll()).stream().filter(r -> id.equals(r.getIdViolation())).findFirst().get();
		// A new violation gets the draft status row that signInUser inserts.
		assertEquals("Черновик", row.getNameStatus());

		ViolationLiability liability = new ViolationLiability();
		liability.setIdViolation(id);
		liability.setIdKindLiability(kind.getId());
		liability.setNpa(npaInfo(npa, -1L));
		liability.setComment("ст. 15.15");
		// The liability links the violation, the kind and the NPA; the service reports success
		// with true.
		assertTrue(inRequest(() -> violationListService.saveViolationLiability(liability)));
		List<ViolationLiability> liabilities = inRequest(() -> violationListService.getViolationLiability(id));
		assertEquals("Штраф " + u, liabilities.get(0).getNameKindLiability());
		assertEquals("Приказ " + u, liabilities.get(0).getNpa().getNameNpa());
		assertEquals("ст. 15.15", liabilities.get(0).getComment());

		inRequest(() -> npaService.saveViolationNpa(id, npaInfo(npa, -1L)));
		List<NpaInfo> links = inRequest(() -> npaService.getViolationNpa(id));
		assertEquals(npa, links.get(0).getId());
		// The list service's getViolationNpaLink must return the same link as the NPA service.
		assertEquals(npa, inRequest(() -> violationListService.getViolationNpaLink(id)).get(0).getId());
		// The link is deleted by its record id, not by the NPA id.
		assertTrue(inRequest(() -> npaService.deleteViolationNpa(links.get(0).getIdRecord())));
		assertTrue(inRequest(() -> npaService.getViolationNpa(id)).isEmpty());

		// The liability is removed by the pair of violation id and NPA id.
		assertTrue(inRequest(() -> violationListService.deleteViolationLiability(id, npa)));
		assertTrue(inRequest(() -> violationListService.getViolationLiability(id)).isEmpty());
		// After deletion the violation must no longer appear in getAll.
		assertTrue(inRequest(() -> violationListService.deleteViolation(id)));
		assertFalse(inRequest(() -> violationListService.getAll()).stream().anyMatch(r -> id.equals(r.getIdViolation())));
	}

	@Test
	public void classifierCategories() {
		ViolationCategory category = new ViolationCategory();
		category.setNameFull("Категория " + u);
		// The short name is u itself, so the match in getAll cannot hit another test's category.
		category.setNameShort(u);
		Long id = inRequest(() -> categoryService.saveRow(category)).getId();
		assertTrue(inRequest(() -> categoryService.getAll()).stream().anyMatch(c -> id.equals(c.getId()) && c.getNameShort().equals(u)));
		assertTrue(inRequest(() -> categoryService.deleteRow(id)));
		assertFalse(inRequest(() -> categoryService.getAll()).stream().anyMatch(c -> id.equals(c.getId())));
	}

	private Long template(String name) {
		// The template's id is taken as the largest ID with this name, which the suffix u makes
		// unique.
		jdbc.update("INSERT INTO nsi__NVA_SPR_FKAU_Template (Name, IsDeleted) VALUES (?, 0)", name);
		Long id = jdbc.queryForObject("SELECT MAX(ID) FROM nsi__NVA_SPR_FKAU_Template WHERE Name = ?", Long.class, name);
		// Each call inserts another sum field, and the template field links to the newest one; its
		// description and the texts на and руб. form the pattern that classifierTemplates checks.
		jdbc.update("INSERT INTO nsi__NVA_SPR_FKAU_ObjectField (Name, Description) VALUES ('sum', 'сумма')");
		jdbc.update("INSERT INTO nsi__NVA_SPR_FKAU_TemplateField (Template_ID, Field_ID, NumOrder, TextLeft, TextRight, IsDeleted)"
				+ " VALUES (?, (SELECT MAX(ID) FROM nsi__NVA_SPR_FKAU_ObjectField WHERE Name = 'sum'), 1, 'на', 'руб.', 0)", id);
		return id;
	}

	/**
	 * Links a template to a violation through the service and returns the service's success flag.
	 */
	private boolean addTemplate(Long violation, Long template) {
		ViolationTemplateRow row = new ViolationTemplateRow();
		row.setViolationId(violation);
		row.setTemplateId(template);
		return inRequest(() -> templateService.saveViolationTemplate(row));
	}

	@Test
	public void classifierTemplates() {
		Long id = violation("Не оплачен счёт", "Счёт оплачен");
		Long first = template("Оплата " + u), second = template("Сумма " + u);
		assertTrue(addTemplate(id, first));
		assertTrue(addTemplate(id, second));
		List<ViolationTemplateRow> rows = inRequest(() -> templateService.getAll(id));
		// getAll must return the links in the order they were added.
		assertEquals(Arrays.asList(first, second), rows.stream().map(ViolationTemplateRow::getTemplateId).collect(Collectors.toList()));
		// The pattern is built from TextLeft, the field description in square brackets and
		// TextRight.
		assertEquals("на [сумма] руб.", rows.get(0).getPattern());
		// A template already linked to the violation must not be offered by getAllForAdd.
		assertFalse(inRequest(() -> templateService.getAllForAdd(id)).stream().anyMatch(r -> first.equals(r.getTemplateId())));

		assertTrue(inRequest(() -> templateService.deleteViolationTemplate(rows.get(0).getRecordId())));
		List<ViolationTemplateRow> left = inRequest(() -> templateService.getAll(id));
		assertEquals(1, left.size());
		// After the first link is removed, the remaining link must have NumOrder 1.
		assertEquals(1, left.get(0).getNumOrder());
	}

	@Test
	public void objectAndElementDirectory() {
		Long objectId = strunit("реестр", null);
		Long elementId = strunit("лист", strunitService.getObjectById(objectId));
		// The object is read inside a request so that its elements list can be loaded.
		SPR_ViolationObject object = inRequest(() -> strunitService.getObjectByIdNotLazy(objectId));
		assertEquals(elementId, object.getElements().get(0).getId());
		// With arguments 5 and 1, getNameOnNumber must return the m[4] form, листами followed by
		// u.
		assertEquals("листами" + u, object.getElements().get(0).getNameOnNumber(5, 1));
		assertTrue(strunitService.getObjectAllByLen().stream().anyMatch(o -> objectId.equals(o.getId())));
		// An unknown id must not yield null: the object returned is expected to have an empty
		// name.
		assertEquals("", strunitService.getObjectByIdNotLazy(-1L).getName());
	}
}
