package ru.brimelia.bis.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_DepartmentsRequest;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_FAU_CelRequest;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_FAU_DATE_REPORTRequest;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_FAU_REPORTRequest;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_FKAU_REASONRequest;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_FKAU_VidNarRequest;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_FK_KDRequest;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_OTDELRequest;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_DepartmentsProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_CelProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_DATE_REPORTProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_REPORTProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_REASONProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_VidNarProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_KDProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_OTDELProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.Spr_BaseProxy;

/**
 * Справочники НСИ через RequestFactory: список, поиск, создание, сохранение, поиск по коду, печать в xlsx.
 */
public class ReferenceDirectoriesTest extends AuditRfTestBase {

	private static final String TODAY = new SimpleDateFormat("dd.MM.yyyy").format(new Date());

	@Test
	public void referenceDirectories() throws Exception {
		String code = code();
		NVA_SPR_FK_KDRequest ctx = rf.nvaSprKDRequest();
		NVA_SPR_FK_KDProxy kd = ctx.edit(fire(rf.nvaSprKDRequest().create()));
		kd.setCode(code);
		kd.setName("Действие " + code);
		Long id = fire(ctx.persist(kd)).getId();

		assertEquals(code, fire(rf.nvaSprKDRequest().find(id)).getCode());
		assertEquals(id, fire(rf.nvaSprKDRequest().findByCode(code)).getId());
		List<NVA_SPR_FK_KDProxy> listed = fire(rf.nvaSprKDRequest().findAll());
		listed.removeIf(p -> !p.getId().equals(id));
		Sheet sheet = printed(fire(rf.nvaSprKDRequest().print(listed, "Контрольные действия")));
		assertEquals("Контрольные действия", cell(sheet, 1, 0));
		assertTrue(cell(sheet, 2, 0).endsWith(TODAY.substring(8) + " г."));
		assertEquals(Arrays.asList("Код", "Наименование"), row(sheet, 4, 2));
		assertEquals(Arrays.asList(code, "Действие " + code, TODAY, "31.12.2099"), row(sheet, 6, 4));
	}

	@Test
	public void savingByIdUpdatesAndSoftRemovalHidesFromListsAndCodeLookup() {
		String code = code();
		NVA_SPR_FKAU_REASONRequest ctx = rf.nvaSprFkauReasonRequest();
		NVA_SPR_FKAU_REASONProxy reason = ctx.edit(fire(rf.nvaSprFkauReasonRequest().create()));
		reason.setCode(code);
		reason = fire(ctx.persist(reason));
		ctx = rf.nvaSprFkauReasonRequest();
		reason = ctx.edit(reason);
		reason.setName("Основание " + code);
		fire(ctx.persist(reason));
		assertEquals("Основание " + code, fire(rf.nvaSprFkauReasonRequest().findByCode(code)).getName());
		assertEquals(1, ids(fire(rf.nvaSprFkauReasonRequest().findAll()), reason.getId()));

		ctx = rf.nvaSprFkauReasonRequest();
		reason = ctx.edit(reason);
		reason.setIsDeleted(true);
		fire(ctx.remove(reason));
		assertNull(fire(rf.nvaSprFkauReasonRequest().findByCode(code)));
		assertEquals(0, ids(fire(rf.nvaSprFkauReasonRequest().findAll()), reason.getId()));
	}

	@Test
	public void yearListsOfViolationKindsAndTargets() {
		// действует с марта по июнь 2031 года
		Date begin = new GregorianCalendar(2031, 2, 1).getTime(), end = new GregorianCalendar(2031, 5, 30).getTime();
		NVA_SPR_FKAU_VidNarRequest kinds = rf.nvaSprVidnarRequest();
		NVA_SPR_FKAU_VidNarProxy kind = kinds.edit(fire(rf.nvaSprVidnarRequest().create()));
		NVA_SPR_FAU_CelRequest targets = rf.nvaSprFauCelRequest();
		NVA_SPR_FAU_CelProxy target = targets.edit(fire(rf.nvaSprFauCelRequest().create()));
		for (Spr_BaseProxy p : Arrays.<Spr_BaseProxy>asList(kind, target)) {
			p.setCode(code());
			p.setDateBegin(begin);
			p.setDateEnd(end);
		}
		kind = fire(kinds.persist(kind));
		target = fire(targets.persist(target));

		// вид нарушения - только действующий весь год, цель - действующая в году
		assertEquals(0, ids(fire(rf.nvaSprVidnarRequest().getByYear(2031)), kind.getId()));
		assertEquals(1, ids(fire(rf.nvaSprFauCelRequest().getByYear(2031)), target.getId()));
		assertEquals(0, ids(fire(rf.nvaSprFauCelRequest().getByYear(2032)), target.getId()));
	}

	@Test
	public void departmentsByOfficeCodeAndTheirOtdelsPrinted() throws Exception {
		String office = code(), code = code().substring(2);
		NVA_SPR_DepartmentsRequest deps = rf.nvaSprDepartmentsRequest();
		NVA_SPR_DepartmentsProxy dep = deps.edit(fire(rf.nvaSprDepartmentsRequest().createWithCodeOffice(office)));
		dep.setCode(code);
		dep.setName("Деп " + code);
		dep.setNameFull("Департамент " + code);
		dep = fire(deps.persist(dep));
		List<NVA_SPR_DepartmentsProxy> byOffice = fire(rf.nvaSprDepartmentsRequest().findAllByCodeGRBS(office));
		assertEquals(1, byOffice.size());
		Sheet sheet = printed(fire(rf.nvaSprDepartmentsRequest().print(byOffice, "Департаменты")));
		assertEquals(Arrays.asList("Код", "Краткое наименование", "Полное наименование"), row(sheet, 4, 3));
		assertEquals(Arrays.asList(code, "Деп " + code, "Департамент " + code, TODAY), row(sheet, 6, 4));

		NVA_SPR_OTDELRequest otdels = rf.nvaSprOtdelRequest();
		NVA_SPR_OTDELProxy otdel = otdels.edit(fire(rf.nvaSprOtdelRequest().create()));
		otdel.setCode("1");
		otdel.setName("Отдел");
		otdel.setNameFull("Отдел учёта");
		otdel.setDep(dep);
		fire(otdels.persist(otdel));
		List<NVA_SPR_OTDELProxy> ofDep = fire(rf.nvaSprOtdelRequest().getOtdelsByDep(dep));
		assertEquals(1, ofDep.size());
		sheet = printed(fire(rf.nvaSprOtdelRequest().print(ofDep, "Отделы")));
		assertEquals("Департамент", cell(sheet, 4, 3));
		assertEquals(Arrays.asList("1", "Отдел", "Отдел учёта", code + " - Деп " + code, TODAY), row(sheet, 6, 5));
	}

	@Test
	public void reportDatesAndReasonsPrintTheirOwnColumns() throws Exception {
		NVA_SPR_FAU_REPORTRequest reports = rf.nvaSprFauReportRequest();
		NVA_SPR_FAU_REPORTProxy report = reports.edit(fire(rf.nvaSprFauReportRequest().create()));
		report.setCode(code());
		report.setName("Отчёт о внешнем контроле");
		report = fire(reports.persist(report));
		NVA_SPR_FAU_DATE_REPORTRequest dates = rf.nvaSprFauDateReportRequest();
		NVA_SPR_FAU_DATE_REPORTProxy date = dates.edit(fire(rf.nvaSprFauDateReportRequest().create()));
		date.setCode(code());
		date.setName("01.04");
		date.setReport(report);
		date = fire(dates.persist(date));
		Sheet sheet = printed(fire(rf.nvaSprFauDateReportRequest().print(Arrays.asList(date), "Даты")));
		assertEquals(Arrays.asList("Отчет", "Регламентная дата"), row(sheet, 4, 2));
		assertEquals(Arrays.asList("Отчёт о внешнем контроле", "01.04", ""), row(sheet, 6, 3));

		String code = code();
		NVA_SPR_FKAU_REASONRequest reasons = rf.nvaSprFkauReasonRequest();
		NVA_SPR_FKAU_REASONProxy reason = reasons.edit(fire(rf.nvaSprFkauReasonRequest().create()));
		reason.setCode(code);
		reason.setName("Приказ");
		sheet = printed(fire(rf.nvaSprFkauReasonRequest().print(Arrays.asList(fire(reasons.persist(reason))), "Основания")));
		assertEquals(Arrays.asList("Код", "Краткое наименование", "Дата начала"), row(sheet, 4, 3));
		assertEquals(Arrays.asList(code, "Приказ", TODAY, "31.12.2099"), row(sheet, 6, 4));

		assertTrue(failure(rf.nvaSprFkauReasonRequest().print(Collections.emptyList(), "Основания")).endsWith("Нет данных для печати."));
	}

	private static long ids(List<? extends Spr_BaseProxy> list, Long id) {
		return list == null ? 0 : list.stream().filter(p -> p.getId().equals(id)).count();
	}
}
