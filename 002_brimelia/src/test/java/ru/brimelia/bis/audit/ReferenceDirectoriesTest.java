/*
 * Tests the reference directories through RequestFactory requests from rf: a test makes an entry,
 * then reads it back through find, findByCode, findAll, getByYear or the department lookups and
 * prints lists into xlsx sheets whose cells it checks. Printed date-begin cells are compared with
 * TODAY, and removed entries must drop out of both the lists and the code lookup.
 */
package ru.brimelia.bis.audit;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Consumer;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

import ru.brimelia.bis.audit.shared.AuditRequestFactory.*;
import ru.brimelia.bis.audit.shared.proxies.entity.*;

/**
 * Справочники НСИ через RequestFactory: список, поиск, создание, сохранение, поиск по коду, печать в xlsx.
 */
public class ReferenceDirectoriesTest extends AuditRfTestBase {

	/**
	 * Computed once when the class loads, in the same dd.MM.yyyy form that the sheets print.
	 */
	private static final String TODAY = new SimpleDateFormat("dd.MM.yyyy").format(new Date());

	@Test
	public void referenceDirectories() throws Exception {
		String code = code();
		Long id = entry(rf::nvaSprKDRequest, code, "Действие", p -> { }).getId();
		assertEquals(code, fire(rf.nvaSprKDRequest().find(id)).getCode());
		assertEquals(id, fire(rf.nvaSprKDRequest().findByCode(code)).getId());
		List<NVA_SPR_FK_KDProxy> listed = fire(rf.nvaSprKDRequest().findAll());
		// Keeps only the new entry so the print has a single data row, at row 6.
		listed.removeIf(p -> !p.getId().equals(id));
		Sheet sheet = printed(fire(rf.nvaSprKDRequest().print(listed, "Контрольные действия")));
		assertEquals(asList("Контрольные действия", "Код"), asList(cell(sheet, 1, 0), cell(sheet, 4, 0)));
		// substring(8) is the last two digits of the year in TODAY, so the subtitle must end with
		// them followed by " г.".
		assertTrue(cell(sheet, 2, 0).endsWith(TODAY.substring(8) + " г."));
		// A new entry starts today and, unless it is set otherwise, ends on 31.12.2099.
		assertEquals(asList(code, "Действие", TODAY, "31.12.2099"), row(sheet, 6, 4));
	}

	@Test
	public void savingByIdUpdatesAndSoftRemovalHidesFromListsAndCodeLookup() throws Exception {
		String code = code();
		NVA_SPR_FKAU_REASONProxy reason = entry(rf::nvaSprFkauReasonRequest, code, "", p -> { });
		NVA_SPR_FKAU_REASONRequest ctx = rf.nvaSprFkauReasonRequest();
		ctx.edit(reason).setName("Основание");
		// The name is set in this same context, so persist sends the update; a frequency of 1
		// shows the id was updated, not added twice.
		fire(ctx.persist(ctx.edit(reason)));
		assertEquals("Основание", fire(rf.nvaSprFkauReasonRequest().findByCode(code)).getName());
		assertEquals(1, Collections.frequency(ids(fire(rf.nvaSprFkauReasonRequest().findAll())), reason.getId()));

		ctx = rf.nvaSprFkauReasonRequest();
		ctx.edit(reason).setIsDeleted(true);
		// After the flag is set and remove is called, findByCode returns null and findAll leaves
		// the id out.
		fire(ctx.remove(ctx.edit(reason)));
		assertNull(fire(rf.nvaSprFkauReasonRequest().findByCode(code)));
		assertTrue(!ids(fire(rf.nvaSprFkauReasonRequest().findAll())).contains(reason.getId()));
	}

	@Test
	public void yearListsTakeViolationKindsValidAllYearAndTargetsValidInIt() throws Exception {
		Consumer<Spr_BaseProxy> springOf2031 = p -> {
			// GregorianCalendar months start at 0, so this is 1 March to 30 June 2031.
			p.setDateBegin(new GregorianCalendar(2031, 2, 1).getTime());
			p.setDateEnd(new GregorianCalendar(2031, 5, 30).getTime());
		};
		Long kind = entry(rf::nvaSprVidnarRequest, code(), "Вид",
				springOf2031).getId();
		Long target = entry(rf::nvaSprFauCelRequest, code(), "Цель",
				springOf2031).getId();
		// A violation kind valid for only part of 2031 is left out of that year, while a target is
		// listed for 2031 and not for 2032.
		assertTrue(!ids(fire(rf.nvaSprVidnarRequest().getByYear(2031))).contains(kind));
		assertTrue(ids(fire(rf.nvaSprFauCelRequest().getByYear(2031))).contains(target));
		assertTrue(!ids(fire(rf.nvaSprFauCelRequest().getByYear(2032))).contains(target));
	}

	@Test
	public void directoriesPrintTheirOwnColumns() throws Exception {
		// The department code is the generated code without its first two characters.
		String office = code(), code = code().substring(2);
		NVA_SPR_DepartmentsRequest ctx = rf.nvaSprDepartmentsRequest();
		NVA_SPR_DepartmentsProxy dep = ctx.edit(fire(rf.nvaSprDepartmentsRequest().createWithCodeOffice(office)));
		dep.setCode(code);
		dep.setName("Деп");
		dep.setNameFull("Департамент");
		fire(ctx.persist(dep));
		List<NVA_SPR_DepartmentsProxy> deps = fire(rf.nvaSprDepartmentsRequest().findAllByCodeGRBS(office));
		assertEquals(asList(code, "Деп", "Департамент", TODAY), row(printed(fire(rf.nvaSprDepartmentsRequest().print(deps, "Д"))), 6, 4));
		entry(rf::nvaSprOtdelRequest, "1", "Отдел", (NVA_SPR_OTDELProxy p) -> {
			p.setNameFull("Отдел учёта");
			p.setDep(deps.get(0));
		});
		List<NVA_SPR_OTDELProxy> otdels = fire(rf.nvaSprOtdelRequest().getOtdelsByDep(deps.get(0)));
		// A section prints its department as the code, then " - ", then the short name.
		assertEquals(asList("1", "Отдел", "Отдел учёта", code + " - Деп", TODAY),
				row(printed(fire(rf.nvaSprOtdelRequest().print(otdels, "О"))), 6, 5));

		NVA_SPR_FAU_REPORTProxy report = entry(rf::nvaSprFauReportRequest, code(), "Отчёт", p -> { });
		NVA_SPR_FAU_DATE_REPORTProxy date = entry(rf::nvaSprFauDateReportRequest, code(), "01.04", p -> p.setReport(report));
		assertEquals(asList("Отчёт", "01.04", ""), row(printed(fire(rf.nvaSprFauDateReportRequest().print(asList(date), "Д"))), 6, 3));

		NVA_SPR_FKAU_REASONProxy reason = entry(rf::nvaSprFkauReasonRequest, code, "Приказ", p -> { });
		Sheet sheet = printed(fire(rf.nvaSprFkauReasonRequest().print(asList(reason), "Основания")));
		assertEquals(asList("Код", "Краткое наименование", "Дата начала"), row(sheet, 4, 3));
		assertEquals(asList(code, "Приказ", TODAY, "31.12.2099"), row(sheet, 6, 4));
		// Printing an empty list fails, and fire raises it as an AssertionError whose message ends
		// with the server's text.
		assertTrue(assertThrows(AssertionError.class, () -> fire(rf.nvaSprFkauReasonRequest().print(Collections.emptyList(), "О")))
				.getMessage().endsWith("Нет данных для печати."));
	}
}
