package ru.brimelia.bis.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;

import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.*;
import ru.brimelia.bis.audit.shared.proxies.entity.*;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;

/** Перечень операций, его версии и карта внутреннего контроля (RequestFactory) */
public class InnerControlMapTest extends AuditWebAppTest {

	private AppRequestFactory rf;
	private Institute institute;
	private NVA_SPR_DepartmentsProxy dep;
	private NVA_SPR_OTDELProxy otdel;

	@Before
	public void setUp() throws Exception {
		for (String table : new String[] { "NVA_SPR_StatusDocument", "NVA_SPR_StatusMap", "NVA_SPR_StatusJournal" }) {
			seed(table, 1, "00", "Черновик", 2, "01", "На согласовании", 3, "02", "Согласовано", 4, "03", "На утверждении", 5, "04", "Принято");
		}
		institute = newInstitute(signIn("map-" + key, null, "ROLE_USER"), "Учреждение " + key);
		signIn("map-" + key, institute, "ROLE_USER");
		rf = requestFactory(AppRequestFactory.class);
		NVA_SPR_DepartmentsRequest deps = rf.nvaSprDepartmentsRequest();
		dep = spr(deps.create(NVA_SPR_DepartmentsProxy.class), "Деп " + key);
		dep.setNameFull("Департамент " + key);
		dep = call(deps.persist(dep));
		NVA_SPR_OTDELRequest otdels = rf.nvaSprOtdelRequest();
		otdel = spr(otdels.create(NVA_SPR_OTDELProxy.class), "Отдел " + key);
		otdel.setDep(dep);
		otdel = call(otdels.persist(otdel));
	}

	@Test
	public void docForMapControl() throws Exception {
		String old = newDoc(2018, "Петров П.П.").getId();
		assertEquals(old, call(rf.docForMapControlRequest().find(old)).getId());
		levels2019();
		VersionInfoControlProxy version = call(rf.docForMapControlRequest().copyDataFromOldYear(-1L, dep.getId(), 2019));
		assertEquals(version.getId(), call(rf.versionInfoControlRequest().findAll(dep.getId(), 2019)).get(0).getId());
		List<DocForMapControlProxy> docs = call(rf.docForMapControlRequest().findAll(-1L, dep.getId(), 2019));
		assertEquals("Петров П.П.", docs.get(0).getFioAudited());
		assertEquals(Arrays.asList(docs.get(0).getId()), call(rf.docForMapControlRequest().changeStatusAll(docs, "+1", false, true, false, false)));
		List<VersionInfoControlProxy> versions = Arrays.asList(version);

		Sheet sheet = exportedSheet(call(rf.docForMapControlRequest().printList(docs, "Перечень " + key, 2019, "", "", "", "",
				null, null, null, "", "", null, versions.get(0), dep)));
		assertEquals("Перечень " + key, sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("Иванов И.И.", sheet.getRow(17).getCell(8).getStringCellValue());
		sheet = exportedSheet(call(rf.docForMapControlRequest().printOfficial2019(-1L, docs)));
		assertEquals("Петров П.П.", sheet.getRow(16).getCell(2).getStringCellValue());
		sheet = exportedSheet(call(rf.docForMapControlRequest().printOfficial(-1L, docs)));
		assertEquals("Петров П.П.", sheet.getRow(16).getCell(2).getStringCellValue());
	}

	@Test
	public void mapInnerControl() throws Exception {
		newDoc(2019, "Петров П.П.");
		newDoc(2019, "Сидоров С.С.");
		VersionInfoControlProxy version = call(rf.versionInfoControlRequest().findAll(dep.getId(), 2019)).get(0);
		assertEquals(Arrays.asList("2", "Принято"), call(rf.mapInnerControlRequest().createMapByListDocs(dep.getId(), 2019, version)));
		acceptDocs(2019);
		assertEquals("0", call(rf.mapInnerControlRequest().createMapByListDocs(dep.getId(), 2019, version)).get(0));
		List<MapInnerControlProxy> map = call(rf.mapInnerControlRequest().findAll(-1L, dep.getId(), 2019));
		assertEquals("Петров П.П.", map.get(0).getFioAudited());
		assertEquals(2, call(rf.mapInnerControlRequest().changeStatusAll(map, "+1", false, false, true, false)).size());

		Sheet sheet = exportedSheet(call(rf.mapInnerControlRequest().printList(2019, map, "Карта " + key, "", "", "", "", null, null, null,
				"", "", null, version, dep)));
		assertEquals("Карта " + key, sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("Петров П.П.", sheet.getRow(17).getCell(10).getStringCellValue());
		sheet = exportedSheet(call(rf.mapInnerControlRequest().printOffycial(2019, map, "", "", "", "", null, null, null, "", "", null,
				version, dep)));
		assertEquals("на 2019 год", sheet.getRow(3).getCell(2).getStringCellValue());
		assertEquals("Действие " + key, sheet.getRow(14).getCell(7).getStringCellValue());
		sheet = exportedSheet(call(rf.mapInnerControlRequest().printOffycial2016(-1L, 2019, map)));
		assertEquals("Петров П.П.", sheet.getRow(14).getCell(5).getStringCellValue());
		sheet = exportedSheet(call(rf.mapInnerControlRequest().printOffycial_089(-1L, 2019, map)));
		assertEquals("Главный специалист Петров П.П.", sheet.getRow(16).getCell(4).getStringCellValue());

		// новая версия перечня — копия принятого, в черновике
		VersionInfoControlProxy next = call(rf.docForMapControlRequest().createNewVersionDocs(version, dep.getId(), 2019));
		List<DocForMapControlProxy> docs = call(rf.docForMapControlRequest().findAll(-1L, dep.getId(), 2019).with("status", "versionInfo"));
		assertEquals("00", docs.get(0).getStatus().getCode());
		assertEquals(next.getId(), docs.get(0).getVersionInfo().getId());
	}

	/** Перечень: 00→01 только ROLE_FOUNDER_DEP|EXEC, шаг через статус запрещен, по сформированной карте — ничего */
	@Test
	public void docForMapStatusRules() throws Exception {
		String id = newDoc(2019, "Петров П.П.").getId();
		List<DocForMapControlProxy> docs = call(rf.docForMapControlRequest().findAll(-1L, dep.getId(), 2019));
		assertEquals(Arrays.asList("NP"), call(rf.docForMapControlRequest().changeStatusAll(docs, "+1", false, false, false, false)));
		assertEquals(Arrays.asList("NS"), call(rf.docForMapControlRequest().changeStatusAll(docs, "02", true, true, true, false)));
		acceptDocs(2019);
		VersionInfoControlProxy version = call(rf.versionInfoControlRequest().findAll(dep.getId(), 2019)).get(0);
		assertEquals(-2, (int) call(rf.docForMapControlRequest().remove(id, false)));
		call(rf.mapInnerControlRequest().createMapByListDocs(dep.getId(), 2019, version));
		docs = call(rf.docForMapControlRequest().findAll(-1L, dep.getId(), 2019));
		assertEquals(Arrays.asList("EM"), call(rf.docForMapControlRequest().changeStatusAll(docs, "00", true, false, false, false)));
	}

	/** Карта: каждая строка переводится сама по себе (отказ по одной не меняет перевод следующей) */
	@Test
	public void mapStatusRules() throws Exception {
		newDoc(2019, "Петров П.П.");
		newDoc(2019, "Сидоров С.С.");
		acceptDocs(2019);
		VersionInfoControlProxy version = call(rf.versionInfoControlRequest().findAll(dep.getId(), 2019)).get(0);
		call(rf.mapInnerControlRequest().createMapByListDocs(dep.getId(), 2019, version));
		List<MapInnerControlProxy> map = call(rf.mapInnerControlRequest().findAll(-1L, dep.getId(), 2019));
		assertEquals(Arrays.asList("NS"), call(rf.mapInnerControlRequest().changeStatusAll(map.subList(0, 1), "03", false, true, true, false)));
		call(rf.mapInnerControlRequest().changeStatusAll(map.subList(0, 1), "+1", false, false, true, false));
		map = call(rf.mapInnerControlRequest().findAll(-1L, dep.getId(), 2019));
		map.sort((a, b) -> b.getStatusCode().compareTo(a.getStatusCode()));
		assertEquals("01", map.get(0).getStatusCode());
		// 01→02 — только ROLE_FOUNDER_DEP; 00→01 — и ROLE_FOUNDER_EXEC
		assertEquals(Arrays.asList("NP", map.get(1).getId()), call(rf.mapInnerControlRequest().changeStatusAll(map, "+1", false, false, true, false)));
	}

	@Test
	public void innerControlJournal() throws Exception {
		newDoc(2018, "Петров П.П.");
		acceptDocs(2018);
		VersionInfoControlProxy version = call(rf.versionInfoControlRequest().findAll(dep.getId(), 2018)).get(0);
		call(rf.mapInnerControlRequest().createMapByListDocs(dep.getId(), 2018, version));
		for (String move : new String[] { "+1", "+1", "04" }) {
			List<MapInnerControlProxy> map = call(rf.mapInnerControlRequest().findAll(-1L, dep.getId(), 2018));
			call(rf.mapInnerControlRequest().changeStatusAll(map, move, "04".equals(move), true, false, false));
		}
		UserProxy me = call(rf.userRequest().getCurrentUser());
		assertEquals(Arrays.asList("1", "Add"), call(rf.innerControlRequest().startToBigBadaBum(-1L, dep.getId(), 2018, me, false, true)));
		List<InnerControlProxy> journal = call(rf.innerControlRequest().findAll(-1L, dep.getId(), 2018));
		assertEquals("Петров П.П.", journal.get(0).getFioAudited());
		InnerControlRequest ctx = rf.innerControlRequest();
		InnerControlProxy row = ctx.edit(journal.get(0));
		row.setActionElimination("Устранено " + key);
		call(ctx.persist(row));
		List<InnerControlProxy> page = call(rf.innerControlRequest().fetchPage(dep.getId(), true, "dateControl", 0, 10, 2018, "", "", "", "",
				null, null, null, "", "", "", null, null, null, null, null, null, null, null, "", null));
		assertEquals("Устранено " + key, page.get(0).getActionElimination());
		assertEquals(1, (int) call(rf.innerControlRequest().CountRows(dep.getId(), 2018, "", "", "", "", null, null, null, "", "", "",
				null, null, null, null, null, null, null, null, "", null)));
		assertEquals(1, call(rf.innerControlRequest().copySelected(page)).size());
		assertEquals(Arrays.asList(page.get(0).getId()), call(rf.innerControlRequest().changeStatusAll(page, "+1", false, true, false, false)));

		Sheet sheet = exportedSheet(call(rf.innerControlRequest().print(true, "dateControl", 0, 100, 2018, "", "", "", "", null, null, null,
				"", "", "", null, null, null, null, null, null, null, null, "", null, "Журнал " + key, false, dep, false)));
		assertEquals("Журнал " + key, sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("Петров П.П.", sheet.getRow(22).getCell(12).getStringCellValue());

		GroupPrintRequest groups = rf.groupPrintRequest();
		GroupPrintProxy group = groups.create(GroupPrintProxy.class);
		String today = new java.text.SimpleDateFormat("dd.MM.yyyy").format(new Date());
		group.setDtStartStr(today);
		group.setDtEndStr(today);
		group.setFinYear(2018);
		group.setNum("1-" + key);
		group.setInstitute(call(rf.instituteRequest().find(institute.getId())));
		sheet = exportedSheet(call(groups.print(group, dep, null, false, 2018, false)));
		assertEquals("за 2018 год", sheet.getRow(3).getCell(4).getStringCellValue());
		assertEquals("Петров П.П.", sheet.getRow(15).getCell(4).getStringCellValue());
		List<GroupPrintProxy> printed = call(rf.groupPrintRequest().findAll(dep.getId(), 2018, call(rf.instituteRequest().find(institute.getId()))));
		assertEquals("1-" + key, printed.get(0).getNum());
	}

	/** Уровни 2019 г. и матрица риска, по которым переносится перечень прошлого года (если их еще нет) */
	private void levels2019() {
		NVA_SPR_FK_LevelAfter2019Request after = rf.nvaSprFkLevelAfter2019Request();
		if (call(after.findAll()) == null) {
			call((after = rf.nvaSprFkLevelAfter2019Request()).persist(spr(after.create(NVA_SPR_FK_LevelAfter2019Proxy.class), "Низкие")));
		}
		NVA_SPR_FK_LevelChance2019Request chance = rf.nvaSprFkLevelChance2019Request();
		if (call(chance.findAll()) == null) {
			call((chance = rf.nvaSprFkLevelChance2019Request()).persist(spr(chance.create(NVA_SPR_FK_LevelChance2019Proxy.class), "Низкая")));
		}
		NVA_SPR_FK_MatrixRisk2019Request matrix = rf.nvaSprFkMatrixRisk2019Request();
		if (call(matrix.findAll()) == null) {
			NVA_SPR_FK_MatrixRisk2019Proxy cell = spr((matrix = rf.nvaSprFkMatrixRisk2019Request()).create(NVA_SPR_FK_MatrixRisk2019Proxy.class), "");
			cell.setCode("010101");
			call(matrix.persist(cell));
		}
	}

	/** Принять перечень: 00 → 01 → 02 (ROLE_FOUNDER_DEP), 02 → 04 (ROLE_FOUNDER) */
	private void acceptDocs(int year) {
		for (String move : new String[] { "+1", "+1", "04" }) {
			List<DocForMapControlProxy> docs = call(rf.docForMapControlRequest().findAll(-1L, dep.getId(), year));
			call(rf.docForMapControlRequest().changeStatusAll(docs, move, "04".equals(move), true, false, false));
		}
	}

	private DocForMapControlProxy newDoc(int year, String fioAudited) {
		InstituteProxy inst = call(rf.instituteRequest().find(institute.getId()));
		List<NVA_SPR_StatusDocumentProxy> statuses = call(rf.nvaSprStatusDocumentRequest().findAll());
		DocForMapControlRequest ctx = rf.docForMapControlRequest();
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
		NVA_SPR_FK_KDRequest kds = rf.nvaSprKDRequest();
		doc.setActionControl(call(kds.persist(spr(kds.create(NVA_SPR_FK_KDProxy.class), "Действие " + key))));
		NVA_SPR_FK_KD_PeriodRequest periods = rf.nvaSprKDPeriodRequest();
		NVA_SPR_FK_KD_PeriodProxy period = spr(periods.create(NVA_SPR_FK_KD_PeriodProxy.class), "Ежегодно");
		period.setAmount("1");
		doc.setRegulationControl(call(periods.persist(period)));
		doc.setStatus(statuses.stream().filter(s -> "00".equals(s.getCode())).findFirst().get());
		return call(ctx.persist(doc));
	}
}
