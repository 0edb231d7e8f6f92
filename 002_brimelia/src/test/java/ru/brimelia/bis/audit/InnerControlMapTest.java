/*
 * Tests the operations list with its versions, the inner-control map built from it, the control
 * journal, and their status rules and printed forms, all through AppRequestFactory. setUp seeds
 * five statuses, codes 00 to 04, into three status tables, and creates an institute, a department
 * and a division. newDoc() adds a list row in status 00 for a given year, accept() walks the
 * year's rows to 04, createMapByListDocs builds the map from an accepted list, and
 * startToBigBadaBum fills the journal from map rows and from the FOIS documents. Data is keyed by
 * the random year or oldYear, so rows from other runs do not fall into the same year.
 */
package ru.brimelia.bis.audit;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import com.google.web.bindery.requestfactory.shared.Request;
import com.google.web.bindery.requestfactory.shared.RequestContext;

import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_METHODService;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.*;
import ru.brimelia.bis.audit.shared.proxies.entity.*;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;

/** Перечень операций и его версии, карта и журнал внутреннего контроля (RequestFactory) */
public class InnerControlMapTest extends AuditWebAppTest {

	/**
	 * Created after sign-in, so its calls carry the signed-in session.
	 */
	private AppRequestFactory rf;
	private Institute institute;
	/**
	 * Department entry that owns the division; list, map and journal are filtered by its id.
	 */
	private NVA_SPR_DepartmentsProxy dep;
	private NVA_SPR_OTDELProxy otdel;

	@Before
	public void setUp() throws Exception {
		// Every status table gets the same five names, so IDs 1 to 5 carry codes 00 to 04 in each.
		for (String table : new String[] { "NVA_SPR_StatusDocument", "NVA_SPR_StatusMap", "NVA_SPR_StatusJournal" }) {
			seed(table, "Черновик", "На согласовании", "Согласовано", "На утверждении", "Принято");
		}
		institute = newInstitute(signIn("map-" + key, null, "ROLE_USER"), "Учреждение " + key);
		// Second sign-in under the same login, now tied to the institute that the rows refer to.
		signIn("map-" + key, institute, "ROLE_USER");
		rf = requestFactory(AppRequestFactory.class);
		NVA_SPR_DepartmentsRequest deps = rf.nvaSprDepartmentsRequest();
		dep = fire(deps.persist(spr(deps.create(NVA_SPR_DepartmentsProxy.class), "Деп " + key)));
		NVA_SPR_OTDELRequest otdels = rf.nvaSprOtdelRequest();
		otdel = spr(otdels.create(NVA_SPR_OTDELProxy.class), "Отдел " + key);
		// The division is linked to the department before it is persisted.
		otdel.setDep(dep);
		otdel = fire(otdels.persist(otdel));
	}

	@Test
	public void docForMapControl() throws Exception {
		// A row for the previous year, which copyDataFromOldYear below carries over.
		newDoc(year - 1, "Петров П.П.");
		// The 2019 levels and risk matrix have to exist before the copy.
		levels2019();
		// за год ещё нет версии перечня: список пуст
		assertEquals(0, fire(docs().findAll(-1L, dep.getId(), year, "", "", "", "", null, null, null, "", "", "", null, null, null, null)).size());
		// The copy creates the year's list version, which is then the only one found for the
		// department and year.
		VersionInfoControlProxy version = fire(docs().copyDataFromOldYear(-1L, dep.getId(), year));
		assertEquals(version.getId(), fire(rf.versionInfoControlRequest().findAll(dep.getId(), year)).get(0).getId());
		List<DocForMapControlProxy> list = fire(docs().findAll(-1L, dep.getId(), year));
		// A successful move returns the ids of the moved rows.
		assertEquals(asList(list.get(0).getId()), fire(docs().changeStatusAll(list, "+1", false, true, false, false)));
		Sheet sheet = sheet(fire(docs().printList(list, "Перечень " + key, year, "", "", "", "", null, null, null, "", "", null, version, dep)));
		assertEquals("Перечень " + key, cell(sheet, 1, 0));
		// The audited person's name lands in row 17, column 10 of the printed list.
		assertEquals("Петров П.П.", cell(sheet, 17, 10));
		assertEquals("Петров П.П.", cell(sheet(fire(docs().printOfficial2019(-1L, list))), 16, 2));
		assertEquals("Петров П.П.", cell(sheet(fire(docs().printOfficial(-1L, list))), 16, 2));
	}

	@Test
	public void mapInnerControl() throws Exception {
		newDoc(year, "Петров П.П.");
		newDoc(year, "Сидоров С.С.");
		VersionInfoControlProxy version = fire(rf.versionInfoControlRequest().findAll(dep.getId(), year)).get(0);
		// Before acceptance the call answers ["2", "Принято"]; after accept() the first element is
		// "0".
		assertEquals(asList("2", "Принято"), fire(maps().createMapByListDocs(dep.getId(), year, version)));
		accept(year);
		assertEquals("0", fire(maps().createMapByListDocs(dep.getId(), year, version)).get(0));
		List<MapInnerControlProxy> map = fire(maps().findAll(-1L, dep.getId(), year));
		// Both map rows move, so two results come back.
		assertEquals(2, fire(maps().changeStatusAll(map, "+1", false, false, true, false)).size());
		Sheet sheet = sheet(fire(maps().printList(year, map, "Карта " + key, "", "", "", "", null, null, null, "", "", null, version, dep)));
		assertEquals("Карта " + key, cell(sheet, 1, 0));
		assertEquals("Процедура", cell(sheet, 15, 18));
		sheet = sheet(fire(maps().printOffycial(year, map, "", "", "", "", null, null, null, "", "", null, version, dep)));
		assertEquals("на " + year + " год", cell(sheet, 3, 2));
		assertEquals("Действие " + key, cell(sheet, 14, 7));
		assertEquals("Действие " + key, cell(sheet(fire(maps().printOffycial2016(-1L, year, map))), 14, 7));
		assertEquals("Главный специалист Петров П.П.", cell(sheet(fire(maps().printOffycial_089(-1L, year, map))), 16, 4));

		// новая версия перечня возможна по сформированной карте: копия принятого, в черновике
		VersionInfoControlProxy next = fire(docs().createNewVersionDocs(version, dep.getId(), year));
		DocForMapControlProxy doc = fire(docs().findAll(-1L, dep.getId(), year).with("versionInfo")).get(0);
		assertEquals("00", doc.getStatusCode());
		assertEquals(next.getId(), doc.getVersionInfo().getId());
	}

	@Test
	public void innerControlJournal() throws Exception {
		newDoc(oldYear, "Петров П.П.");
		accept(oldYear);
		// oldYear keeps this run's journal apart from the list and map of year.
		fire(maps().createMapByListDocs(dep.getId(), oldYear, fire(rf.versionInfoControlRequest().findAll(dep.getId(), oldYear)).get(0)));
		// The map passes through the same "+1", "+1", "04" chain as accept().
		for (String move : new String[] { "+1", "+1", "04" }) {
			fire(maps().changeStatusAll(fire(maps().findAll(-1L, dep.getId(), oldYear)), move, "04".equals(move), true, false, false));
		}
		// One accepted map row gives one journal row: the answer is ["1", "Add"].
		assertEquals(asList("1", "Add"), fire(journal().startToBigBadaBum(-1L, dep.getId(), oldYear, fire(rf.userRequest().getCurrentUser()),
				false, true)));
		InnerControlRequest ctx = journal();
		// The journal row is edited in a fresh context, because the context that found it has
		// already been fired.
		InnerControlProxy row = ctx.edit(fire(journal().findAll(-1L, dep.getId(), oldYear)).get(0));
		row.setActionElimination("Устранено " + key);
		row.setDateDocVerification(null);
		fire(ctx.persist(row));
		List<InnerControlProxy> page = fire(journal().fetchPage(dep.getId(), true, "dateControl", 0, 10, oldYear, "", "", "", "", null, null,
				null, "", "", "", null, null, null, null, null, null, null, null, "", null));
		assertEquals("Устранено " + key, page.get(0).getActionElimination());
		assertEquals(1, (int) fire(journal().CountRows(dep.getId(), oldYear, "", "", "", "", null, null, null, "", "", "", null, null, null,
				null, null, null, null, null, "", null)));
		// The copy starts in draft and is returned by its id.
		String copy = fire(journal().copySelected(page)).get(0);
		assertEquals(asList(page.get(0).getId()), fire(journal().changeStatusAll(page, "+1", false, true, false, false)));
		// удаляется только черновик
		assertEquals(-2, (int) fire(journal().remove(page.get(0).getId(), false)));
		assertEquals(1, (int) fire(journal().remove(copy, false)));
		Sheet sheet = sheet(fire(journal().print(true, "dateControl", 0, 100, oldYear, "", "", "", "", null, null, null, "", "", "", null,
				null, null, null, null, null, null, null, "", null, "Журнал " + key, false, dep, false)));
		assertEquals("Журнал " + key, cell(sheet, 1, 0));
		assertEquals("Петров П.П.", cell(sheet, 22, 12));
		assertEquals("Меры по устранению", cell(sheet, 20, 17));

		GroupPrintRequest groups = rf.groupPrintRequest();
		GroupPrintProxy group = groups.create(GroupPrintProxy.class);
		// Start and end are today's date as dd.MM.yyyy strings.
		group.setDtStartStr(new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
		group.setDtEndStr(group.getDtStartStr());
		group.setFinYear(oldYear);
		group.setNum("1-" + key);
		group.setInstitute(fire(rf.instituteRequest().find(institute.getId())));
		// Printing also stores the group, which findAll then finds by department, year and
		// institute.
		sheet = sheet(fire(groups.print(group, dep, null, false, 2018, false)));
		assertEquals("за " + oldYear + " год", cell(sheet, 3, 4));
		assertEquals("Петров П.П.", cell(sheet, 15, 4));
		InstituteProxy inst = fire(rf.instituteRequest().find(institute.getId()));
		GroupPrintProxy stored = fire(rf.groupPrintRequest().findAll(dep.getId(), oldYear, inst)).get(0);
		assertEquals("1-" + key, stored.getNum());
		// повторная печать группы без выбранного департамента
		assertEquals("Петров П.П.", cell(sheet(fire(rf.groupPrintRequest().print(stored, null, null, false, 2018, false))), 15, 4));
	}

	/**
	 * Журнал по документам ФОИС: расходные расписания (группа по дате формирования статуса, аннулированные дают вид нарушения;
	 * комментарий из 6 знаков - не расписание), бюджетные справки, справки по ФЗ и сводные справки исполнителя по операции перечня;
	 * записи по 02-му методу; повторный запуск не удваивает записи
	 */
	@Test
	public void innerControlJournalFromFoisDocuments() throws Exception {
		// ensure() adds only the codes missing from each directory.
		ensure(rf::nvaSprSpKontrRequest, NVA_SPR_FK_SpKontrProxy.class, "01");
		ensure(rf::nvaSprMetodRequest, NVA_SPR_FK_METODProxy.class, "01", "02");
		ensure(rf::nvaSprVidnarRequest, NVA_SPR_FKAU_VidNarProxy.class, "010611", "010612", "010613", "010614");
		// findByCode is a direct service call, so the security context is taken from the session,
		// as in newInstitute.
		SecurityContextHolder.setContext((SecurityContext) session.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY));
		// The service finds method 01 by code, and RequestFactory then loads it as a proxy for the
		// list row.
		NVA_SPR_FK_METODProxy method = fire(rf.nvaSprMetodRequest().find(context.getBean(NVA_SPR_FK_METHODService.class).findByCode("01").getId()));
		NVA_SPR_FKAU_Proc_ProcessProxy process = null;
		// Five digits, 10000 to 99999, derived from key so the procedure code differs between
		// runs.
		String procedureCode = String.valueOf(10000 + Math.abs(key.hashCode() % 90000));
		// First the procedure, with no parent; then process 01 under it. After the loop, process
		// holds the child.
		for (String code : new String[] { procedureCode, "01" }) {
			NVA_SPR_FKAU_Proc_ProcessRequest ctx = rf.nvaSprFkauProcProcessRequest();
			NVA_SPR_FKAU_Proc_ProcessProxy item = spr(ctx.create(NVA_SPR_FKAU_Proc_ProcessProxy.class), "Процесс " + key);
			item.setCode(code);
			item.setOrgHierarchy("0");
			item.setIntegerOrgHierarchy(0);
			item.setProcedure(process);
			process = fire(ctx.persist(item));
		}
		NVA_SPR_FKAU_OperRequest opers = rf.nvaSprFkauOperRequest();
		NVA_SPR_FKAU_OperProxy oper = spr(opers.create(NVA_SPR_FKAU_OperProxy.class), "Ведение: сводная бюджетная роспись, расходное расписание, бюджетная справка, справка 44 ФЗ");
		oper.setCode("01");
		oper.setProcess(process);
		oper.setLevelVisa("1");
		oper.setOutDataBase("1");
		fire(opers.persist(oper));
		// The list row needs the operation as OperationBudgetControlProxy, so it is looked up by
		// the two codes.
		OperationBudgetControlProxy operation = fire(rf.operationBudgetControlRequest().getListByCode(procedureCode, "01")).get(0);
		String fio = "Исполнитель " + key;
		// The executor's row: method 01, filled in automatically from the FOIS documents.
		newDoc(year, fio, doc -> {
			doc.setMethodControl(method);
			doc.setOperationBudgetControl(operation);
			doc.setIsAutoWrite(true);
		});
		// по 02-му методу: проверяющий, ведущий документы исполнителя, - еще по записи на каждую
		NVA_SPR_FK_METODProxy method02 = fire(rf.nvaSprMetodRequest().find(context.getBean(NVA_SPR_FK_METHODService.class).findByCode("02").getId()));
		newDoc(year, "Контролер " + key, doc -> {
			// fill runs last in newDoc, so this replaces the default responsible name with the
			// executor.
			doc.setFio(fio);
			doc.setMethodControl(method02);
			doc.setOperationBudgetControl(operation);
		});
		// date is cut to whole seconds; later is 60 seconds after it.
		java.sql.Timestamp date = new java.sql.Timestamp(System.currentTimeMillis() / 1000 * 1000), later = new java.sql.Timestamp(date.getTime() + 60000);
		// FOIS has its own transaction manager and persistence unit, so the source documents are
		// written in a separate transaction.
		new TransactionTemplate(context.getBean("foisTransactionManager", PlatformTransactionManager.class)).execute(status -> {
			EntityManager fois = EntityManagerFactoryUtils.getTransactionalEntityManager(context.getBean("foisEntityManagerFactory", EntityManagerFactory.class));
			// Three expenditure schedules for the executor: Р1 with status 7 and Р2 with status 8
			// share date; Р3 has later and the six-character comment ABCDEF. Each reference
			// document gets date for printing and later for its status change.
			for (String sql : new String[] {
					"INSERT INTO \"RR_INFO_DEP\" (NUM_RR, ID_STATUS, DATE_RR, DATE_STATUS_FORM, FIO_CONFORM_EXECUTOR, COMMENT_INFO) VALUES ('Р1-" + key
							+ "', 7, ?2, ?2, ?1, 'Комментарий'), ('Р2-" + key + "', 8, ?2, ?2, ?1, 'Комментарий'), ('Р3-" + key + "', 7, ?3, ?3, ?1, 'ABCDEF')",
					"INSERT INTO \"SPRAVKA_INFO\" (NUM_SPRAVKA, ID_STATUS, DATE_FORPRINT, DATE_CHANGE_STATUS, FIO_EXECUTOR_CREATE) VALUES ('С-" + key + "', 5, ?2, ?3, ?1)",
					"INSERT INTO \"SPRAVKA_FZ_INFO\" (NUM_SPRAVKA, ID_STATUS, DATE_FORPRINT, DATE_CHANGE_STATUS, FIO_EXECUTOR_CREATE) VALUES ('Ф-" + key + "', 3, ?2, ?3, ?1)",
					"INSERT INTO \"SPRAVKA_TOTAL_INFO\" (NUM_SPRAVKA_TOTAL, ID_STATUS, DATE_FORPRINT, DATE_CHANGE_STATUS, FIO_EXECUTOR_CREATE) VALUES ('Т-" + key + "', 5, ?2, ?3, ?1)" }) {
				fois.createNativeQuery(sql).setParameter(1, fio).setParameter(2, date).setParameter(3, later).executeUpdate();
			}
			return null;
		});
		// повторное заполнение заменяет прежние автоматические записи
		for (int i = 0; i < 2; i++) {
			// Both runs answer ["8", "Add"]: four rows for the executor and four for the
			// controller, and the second run replaces the first rather than adding to it.
			assertEquals(asList("8", "Add"), fire(journal().startToBigBadaBum(-1L, dep.getId(), year, fire(rf.userRequest().getCurrentUser()), false, true)));
		}
		List<InnerControlProxy> rows = fire(journal().findAll(-1L, dep.getId(), year));
		assertEquals(4, rows.stream().filter(r -> r.getFioAudited().equals("Контролер " + key)).count());
		rows.removeIf(r -> !r.getFioAudited().equals(fio));
		// Р1 and Р2 collapse into one schedule row, and Р3 adds none; the digit in the schedule
		// number is masked because the row may name either one.
		assertEquals(asList("Бюджетная справка: С-" + key, "Расходное расписание: Р", "Сводная справка : Т-" + key, "Справка ФЗ: Ф-" + key),
				rows.stream().map(r -> r.getNumDocVerification().replaceAll("Р\\d-" + key, "Р")).sorted().collect(Collectors.toList()));
		InnerControlProxy rr = rows.stream().filter(r -> r.getNumDocVerification().startsWith("Расх")).findFirst().get();
		// The schedule row carries kind 010611 and a note reporting one annulled schedule.
		assertEquals(asList("010611", "Аннулировано расходных расписаний: 1", fio), asList(rr.getCodeKindViolation(), rr.getNoteKindViolation(), rr.getFioAudited()));
	}

	/** Перечень: 00→01 только ROLE_FOUNDER_DEP|EXEC, через статус не шагнуть, удалить — только черновик, по сформированной карте — ничего */
	@Test
	public void docForMapStatusRules() throws Exception {
		String id = newDoc(year, "Петров П.П.").getId();
		List<DocForMapControlProxy> list = fire(docs().findAll(-1L, dep.getId(), year));
		// With all four flags false, moving 00 to 01 is refused with "NP".
		assertEquals(asList("NP"), fire(docs().changeStatusAll(list, "+1", false, false, false, false)));
		// Jumping straight to 02 is refused with "NS".
		assertEquals(asList("NS"), fire(docs().changeStatusAll(list, "02", true, true, true, false)));
		accept(year);
		// An accepted row is not removed: the answer is -2.
		assertEquals(-2, (int) fire(docs().remove(id, false)));
		fire(maps().createMapByListDocs(dep.getId(), year, fire(rf.versionInfoControlRequest().findAll(dep.getId(), year)).get(0)));
		list = fire(docs().findAll(-1L, dep.getId(), year));
		// Once a map exists, the list is refused with "EM" even when moved back to 00.
		assertEquals(asList("EM"), fire(docs().changeStatusAll(list, "00", true, false, false, false)));
	}

	/** Карта: каждая строка переводится сама по себе (отказ по одной не меняет перевод следующей) */
	@Test
	public void mapStatusRules() throws Exception {
		newDoc(year, "Петров П.П.");
		newDoc(year, "Сидоров С.С.");
		accept(year);
		fire(maps().createMapByListDocs(dep.getId(), year, fire(rf.versionInfoControlRequest().findAll(dep.getId(), year)).get(0)));
		List<MapInnerControlProxy> map = fire(maps().findAll(-1L, dep.getId(), year));
		// Skipping a status on the first row is refused with "NS".
		assertEquals(asList("NS"), fire(maps().changeStatusAll(map.subList(0, 1), "03", false, true, true, false)));
		fire(maps().changeStatusAll(map.subList(0, 1), "+1", false, false, true, false));
		map = fire(maps().findAll(-1L, dep.getId(), year));
		// Sorting by status code, highest first, puts the row already at 01 in front.
		map.sort((a, b) -> b.getStatusCode().compareTo(a.getStatusCode()));
		// 01→02 — только ROLE_FOUNDER_DEP; 00→01 — и ROLE_FOUNDER_EXEC
		assertEquals(asList("NP", map.get(1).getId()), fire(maps().changeStatusAll(map, "+1", false, false, true, false)));
	}

	private DocForMapControlRequest docs() {
		// Fresh context on every call, because a RequestContext fires only once.
		return rf.docForMapControlRequest();
	}

	private MapInnerControlRequest maps() {
		return rf.mapInnerControlRequest();
	}

	private InnerControlRequest journal() {
		return rf.innerControlRequest();
	}

	/** Уровни 2019 г. и матрица риска, по которым переносится перечень прошлого года (если их еще нет) */
	private void levels2019() {
		NVA_SPR_FK_LevelAfter2019Request after = rf.nvaSprFkLevelAfter2019Request();
		// A new entry is created only when findAll returns null; the context is taken anew because
		// findAll already fired the previous one.
		if (fire(after.findAll()) == null) {
			fire((after = rf.nvaSprFkLevelAfter2019Request()).persist(spr(after.create(NVA_SPR_FK_LevelAfter2019Proxy.class), "Низкие")));
		}
		NVA_SPR_FK_LevelChance2019Request chance = rf.nvaSprFkLevelChance2019Request();
		if (fire(chance.findAll()) == null) {
			fire((chance = rf.nvaSprFkLevelChance2019Request()).persist(spr(chance.create(NVA_SPR_FK_LevelChance2019Proxy.class), "Низкая")));
		}
		NVA_SPR_FK_MatrixRisk2019Request matrix = rf.nvaSprFkMatrixRisk2019Request();
		if (fire(matrix.findAll()) == null) {
			// The risk matrix entry gets the fixed code 010101 after spr() has filled the other
			// fields.
			NVA_SPR_FK_MatrixRisk2019Proxy risk = spr((matrix = rf.nvaSprFkMatrixRisk2019Request()).create(NVA_SPR_FK_MatrixRisk2019Proxy.class), "");
			risk.setCode("010101");
			fire(matrix.persist(risk));
		}
	}

	/** Принять перечень: 00 → 01 → 02 (ROLE_FOUNDER_DEP), 02 → 04 (ROLE_FOUNDER) */
	private void accept(int year) {
		// Each move re-reads the year's rows, so it acts on their current status; only the move to
		// 04 sets the first flag.
		for (String move : new String[] { "+1", "+1", "04" }) {
			fire(docs().changeStatusAll(fire(docs().findAll(-1L, dep.getId(), year)), move, "04".equals(move), true, false, false));
		}
	}

	/** Записи справочника с кодами codes, если их еще нет (программа находит их по коду) */
	@SuppressWarnings("unchecked")
	private <P extends Spr_BaseProxy> void ensure(Supplier<? extends RequestContext> requests, Class<P> type, String... codes) throws Exception {
		RequestContext ctx = requests.get();
		// Reflection calls findAll and persist on whatever context type the supplier returns; all
		// may be null when the directory is empty.
		List<P> all = fire((Request<List<P>>) ctx.getClass().getMethod("findAll").invoke(ctx));
		for (String code : codes) {
			if (all == null || all.stream().noneMatch(p -> code.equals(p.getCode()))) {
				// Each missing code gets its own fresh context, because the one that ran findAll
				// has already fired.
				P item = spr((ctx = requests.get()).create(type), "Код " + code);
				item.setCode(code);
				// persist is looked up with the proxy class as its parameter type.
				fire((Request<P>) ctx.getClass().getMethod("persist", type).invoke(ctx, item));
			}
		}
	}

	private DocForMapControlProxy newDoc(int year, String fioAudited) {
		// Keeps the defaults, with no extra fields.
		return newDoc(year, fioAudited, doc -> { });
	}

	private DocForMapControlProxy newDoc(int year, String fioAudited, Consumer<DocForMapControlProxy> fill) {
		InstituteProxy inst = fire(rf.instituteRequest().find(institute.getId()));
		// The seeded statuses, from which code 00 is picked below.
		List<NVA_SPR_StatusDocumentProxy> statuses = fire(rf.nvaSprStatusDocumentRequest().findAll());
		NVA_SPR_FK_KDRequest kds = rf.nvaSprKDRequest();
		// Each call creates its own action and period entries, named from key.
		NVA_SPR_FK_KDProxy action = fire(kds.persist(spr(kds.create(NVA_SPR_FK_KDProxy.class), "Действие " + key)));
		NVA_SPR_FK_KD_PeriodRequest periods = rf.nvaSprKDPeriodRequest();
		NVA_SPR_FK_KD_PeriodProxy period = spr(periods.create(NVA_SPR_FK_KD_PeriodProxy.class), "Ежегодно");
		period.setAmount("1");
		period = fire(periods.persist(period));
		DocForMapControlRequest ctx = docs();
		DocForMapControlProxy doc = ctx.create(DocForMapControlProxy.class);
		doc.setInstitute(inst);
		doc.setNva_spr_departments(dep);
		doc.setIdDepartment(dep.getId());
		doc.setNva_spr_otdel(otdel);
		doc.setIdDivision(otdel.getId());
		doc.setFinYear(year);
		doc.setFio("Иванов И.И.");
		doc.setPost("Начальник отдела");
		doc.setFioAudited(fioAudited);
		doc.setPostAudited("Главный специалист");
		doc.setIsIncludeInMap(true);
		doc.setPeriodExec("Ежемесячно");
		doc.setFioCreateRow("Иванов И.И.");
		doc.setDateCreateRow(new Date());
		doc.setFioModifyRow("Иванов И.И.");
		doc.setDateModifyRow(new Date());
		doc.setActionControl(action);
		doc.setRegulationControl(period);
		// New rows start in status 00, which must have been seeded first.
		doc.setStatus(statuses.stream().filter(s -> "00".equals(s.getCode())).findFirst().get());
		// The callback runs after the defaults, so it can override any of them.
		fill.accept(doc);
		return fire(ctx.persist(doc));
	}
}
