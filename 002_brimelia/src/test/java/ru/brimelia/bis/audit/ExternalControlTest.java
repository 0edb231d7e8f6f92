/*
 * Tests institution reports on external control through AppRequestFactory: reports, control-body
 * groups with attached files, violations, the list of institutes that have not reported, and the
 * printed forms. setUp signs in a ROLE_USER tied to a new institute and creates a report type with
 * a reporting date. getOrCreate() finds or creates that institute's 2021 report for the date.
 * Files reach the server first through upload() into the session and are then attached by name.
 * Rights are switched mid-test with signIn(), usually to ROLE_FOUNDER, because many checks depend
 * on who performs the change.
 */
package ru.brimelia.bis.audit;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;

import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.*;
import ru.brimelia.bis.audit.shared.enums.*;
import ru.brimelia.bis.audit.shared.proxies.entity.*;
import ru.brimelia.bis.core.server.domain.*;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;

/** Отчеты учреждений о внешнем контроле (RequestFactory) */
public class ExternalControlTest extends AuditWebAppTest {

	/**
	 * RequestFactory bound to the test session; each helper takes a fresh request context from it.
	 */
	private AppRequestFactory rf;
	/**
	 * The signed-in institution user; getOrCreate() works on this user's institute.
	 */
	private User user;
	private Institute institute;
	/**
	 * Reporting date named "1 квартал" plus key, linked to its report type; it shows up in printed
	 * titles.
	 */
	private NVA_SPR_FAU_DATE_REPORTProxy regDate;

	@Before
	public void setUp() throws Exception {
		// The first sign-in has no institute, because newInstitute needs a User to record as
		// modifier.
		institute = newInstitute(signIn("ext-" + key, null, "ROLE_USER"), "Учреждение " + key);
		// The same login again, now attached to the new institute.
		user = signIn("ext-" + key, institute, "ROLE_USER");
		rf = requestFactory(AppRequestFactory.class);
		NVA_SPR_FAU_REPORTRequest reports = rf.nvaSprFauReportRequest();
		NVA_SPR_FAU_REPORTProxy report = fire(reports.persist(spr(reports.create(NVA_SPR_FAU_REPORTProxy.class), "Отчет " + key)));
		NVA_SPR_FAU_DATE_REPORTRequest dates = rf.nvaSprFauDateReportRequest();
		// The date entry is linked to the report before it is persisted.
		regDate = spr(dates.create(NVA_SPR_FAU_DATE_REPORTProxy.class), "1 квартал " + key);
		regDate.setReport(report);
		regDate = fire(dates.persist(regDate));
	}

	@Test
	public void externalControlReport() throws Exception {
		ExternalControlReportProxy report = getOrCreate();
		assertEquals(ExternalControlStatus.DRAFT, report.getStatus());
		// A second call finds the existing report rather than creating one.
		assertEquals(report.getId(), getOrCreate().getId());
		upload("report-" + key, "отчет");
		// Attaches the file uploaded into the session, referred to by its name.
		fire(reports().uploadFile(report, "report-" + key));
		// новый файл заменяет прежний
		upload("new-" + key, "новый отчет");
		fire(reports().uploadFile(report, "new-" + key));
		// After the replacement, the archive holds a single file for the report.
		assertEquals(1, files(report));
		report = fire(reports().get(report.getId()).with("attachedFileInfo"));
		assertEquals("новый отчет", exportedText(fire(reports().createDownloadLink(report.getAttachedFileInfo().getId()))));
		fire(reports().changeStatusToWait(report));
		signIn("founder-" + key, null, "ROLE_FOUNDER");
		// Only the founder's role can accept a report in WAIT.
		fire(reports().changeStatusToAccept(report));
		assertEquals(ExternalControlStatus.ACCEPT, fire(reports().get(report.getId())).getStatus());
		fire(reports().remove(report));
		assertNull(fire(reports().find(report.getId())));
		// Removing the report also removes its archived files.
		assertEquals(0, files(report));
	}

	/** DRAFT|REJECT → WAIT → ACCEPT|REJECT, ACCEPT → REJECT; файл и удаление — только в DRAFT и REJECT */
	@Test
	public void reportStatusRules() throws Exception {
		ExternalControlReportProxy report = getOrCreate();
		// From DRAFT neither accept nor reject is allowed; the expected messages are the names of
		// those statuses.
		assertFailure(reports().changeStatusToAccept(report), "Принято ГРБС");
		assertFailure(reports().changeStatusToReject(report), "Не принято ГРБС");
		upload("first-" + key, "1");
		// This overload attaches the uploaded file and sends the report in one call.
		fire(reports().changeStatusToWait(report, "first-" + key));
		report = fire(reports().get(report.getId()).with("attachedFileInfo"));
		assertEquals("first-" + key, report.getAttachedFileInfo().getFileName());
		// In WAIT the report cannot be sent again, and neither its file nor the report itself can
		// be deleted.
		assertFailure(reports().changeStatusToWait(report), "Передано ГРБС");
		assertFailure(reports().removeFileFromReport(report), "Невозможно удалить файл");
		assertFailure(reports().remove(report), "Невозможно удалить отчет");
		// The chain WAIT → REJECT → WAIT → ACCEPT → REJECT walks the allowed moves; once back in
		// REJECT, the file may be removed.
		fire(reports().changeStatusToReject(report));
		fire(reports().changeStatusToWait(report = fire(reports().get(report.getId()))));
		fire(reports().changeStatusToAccept(report = fire(reports().get(report.getId()))));
		fire(reports().changeStatusToReject(report = fire(reports().get(report.getId()))));
		fire(reports().removeFileFromReport(report = fire(reports().get(report.getId()))));
		assertNull(fire(reports().get(report.getId())).getAttachedFileInfo());
	}

	@Test
	public void externalControlGroupsAndViolations() throws Exception {
		ExternalControlReportProxy report = getOrCreate();
		ExternalControlGroupProxy group = newGroup(report);
		upload("act-" + key, "акт");
		// with("attachedFileInfos") is needed to read the file ids from the returned group.
		group = fire(groups().attachFile(group, "act-" + key).with("attachedFileInfos"));
		String fileId = group.getAttachedFileInfos().iterator().next().getId();
		assertEquals("акт", exportedText(fire(groups().createDownloadLink(fileId))));
		assertFalse(fire(groups().hasViolations(group.getId())));
		ExternalControlViolationProxy violation = newViolation(group);
		assertTrue(fire(groups().hasViolations(group.getId())));
		assertEquals(violation.getId(), fire(rf.externalControlViolationRequest().findAll(group.getId())).get(0).getId());
		assertEquals(1, (int) fire(groups().getByReportId(report.getId())).get(0).getAttachedFileCount());
		// deleteAttachedFile returns the updated group, whose file count is now 0.
		assertEquals(0, (int) fire(groups().deleteAttachedFile(group, fileId)).getAttachedFileCount());

		// переданный отчет учреждение не меняет, ROLE_FOUNDER — меняет
		fire(reports().changeStatusToWait(report));
		// Once the report is in WAIT, the institution user can no longer remove or edit its
		// violations or groups; the founder can.
		assertFailure(rf.externalControlViolationRequest().remove(violation), "Невозможно удалить нарушение");
		assertFailure(groups().remove(group), "Невозможно удалить контрольный орган");
		ExternalControlViolationRequest ctx = rf.externalControlViolationRequest();
		assertFailure(ctx.persist(ctx.edit(violation)), "Невозможно изменить нарушение");
		signIn("founder-" + key, null, "ROLE_FOUNDER");
		fire(rf.externalControlViolationRequest().remove(violation));
		fire(groups().remove(group));
		assertTrue(fire(groups().getByReportId(report.getId())).isEmpty());
	}

	@Test
	public void institutesThatHaveNotReported() throws Exception {
		// Baseline count, so the check below holds whatever other institutes exist.
		int count = fire(rf.externalControlReportBadRequest().getCountAllInstitutes());
		Institute waiting = newInstitute(user, "Передавшее " + key);
		Institute silent = newInstitute(user, "Не передавшее " + key);
		assertEquals(count + 2, (int) fire(rf.externalControlReportBadRequest().getCountAllInstitutes()));
		// A draft is created for the original institute before user is switched, so that institute
		// appears with a report.
		ExternalControlReportProxy draft = getOrCreate();
		user = signIn("waiting-" + key, waiting, "ROLE_USER");
		// getOrCreate now uses the new user, so the WAIT report belongs to the waiting institute,
		// which then drops out of the list.
		fire(reports().changeStatusToWait(getOrCreate()));

		// The year 2021 and the date match what getOrCreate stores; the with() paths fill the
		// institute and report references used by bad().
		List<ExternalControlReportBadProxy> bad = fire(rf.externalControlReportBadRequest().findAll(2021, regDate.getId())
				.with("institute", "report"));
		assertEquals(draft.getId(), bad(bad, institute).getReport().getId());
		// An institute without any report is listed with a null report.
		assertNull(bad(bad, silent).getReport());
		assertNull(bad(bad, waiting));
		Sheet sheet = sheet(fire(rf.externalControlReportBadRequest().print(bad, "", "Исполнитель " + key, 2021, "1 квартал")));
		assertTrue(cell(sheet, 1, 0).endsWith("за 1 квартал 2021 года"));
		// Data rows start at row 6, so the executor line falls right after the last one.
		assertEquals("Исполнитель " + key, cell(sheet, 6 + bad.size(), 0));
		// Scans from row 6 until the institute's row; a missing row would end the loop with an
		// exception from cell().
		for (int row = 6; ; row++) {
			if (cell(sheet, row, 0).equals(institute.getNameFull())) {
				assertEquals("Черновик", cell(sheet, row, 1));
				break;
			}
		}
	}

	@Test
	public void externalControlReportSpreadsheet() throws Exception {
		newViolation(newGroup(getOrCreate()));
		Sheet sheet = sheet(fire(rf.createAuditPlanPrintRequest().printReport(getOrCreate().getId())));
		// The title joins the institute name, the reporting date's name and the year.
		assertEquals(institute.getNameFull() + " за 1 квартал " + key + " 2021 г.", cell(sheet, 1, 0));
		assertEquals("Орган " + key, cell(sheet, 7, 3));
		assertEquals("Проверка " + key, cell(sheet, 9, 3));
		assertEquals("Нецелевое использование", cell(sheet, 10, 1));
		// 1500.50 is stored and printed as the numeric cell 1500.5.
		assertEquals("1500.5", cell(sheet, 10, 2));
		assertEquals("Нарушений: 1", cell(sheet, 11, 0));
	}

	private ExternalControlReportRequest reports() {
		// A RequestContext can be fired only once, so every call gets a new one.
		return rf.externalControlReportRequest();
	}

	/** Файлы отчета в архиве */
	private long files(ExternalControlReportProxy report) {
		// Files are linked to the report through ownerId.
		return entityManager.createQuery("select count(f) from AuditFileInfo f where f.ownerId = :id", Long.class)
				.setParameter("id", report.getId()).getSingleResult();
	}

	private ExternalControlGroupRequest groups() {
		return rf.createExternalControlGroupRequest();
	}

	/** Отчет учреждения пользователя на дату: найти или создать */
	private ExternalControlReportProxy getOrCreate() {
		InstituteProxy inst = fire(rf.instituteRequest().find(user.getInstitute().getId()));
		// Takes the first report found for 2021, the institute and the date, and creates one only
		// when none exists.
		List<ExternalControlReportProxy> found = fire(reports().getBy(2021, inst, regDate));
		if (!found.isEmpty()) {
			return found.get(0);
		}
		ExternalControlReportRequest ctx = reports();
		ExternalControlReportProxy report = ctx.create(ExternalControlReportProxy.class);
		report.setInstitute(inst);
		report.setRegDate(regDate);
		report.setRegYear(2021);
		return fire(ctx.persist(report));
	}

	private ExternalControlGroupProxy newGroup(ExternalControlReportProxy report) {
		NVA_SPR_FKAU_ORGRequest orgs = rf.nvaSprFkauOrgRequest();
		// Each group gets a new control-body entry named "Орган" plus key, which is printed in the
		// report sheet.
		NVA_SPR_FKAU_ORGProxy org = fire(orgs.persist(spr(orgs.create(NVA_SPR_FKAU_ORGProxy.class), "Орган " + key)));
		ExternalControlGroupRequest ctx = groups();
		ExternalControlGroupProxy group = ctx.create(ExternalControlGroupProxy.class);
		group.setReport(report);
		group.setOrg(org);
		group.setEventTitle("Проверка " + key);
		return fire(ctx.persist(group));
	}

	private ExternalControlViolationProxy newViolation(ExternalControlGroupProxy group) {
		NVA_SPR_FKAU_VidNarRequest kinds = rf.nvaSprVidnarRequest();
		// A new violation kind for each violation, created through its own request context.
		NVA_SPR_FKAU_VidNarProxy kind = fire(kinds.persist(spr(kinds.create(NVA_SPR_FKAU_VidNarProxy.class), "Вид " + key)));
		ExternalControlViolationRequest ctx = rf.externalControlViolationRequest();
		ExternalControlViolationProxy violation = ctx.create(ExternalControlViolationProxy.class);
		violation.setGroup(group);
		violation.setType(kind);
		violation.setDescription("Нецелевое использование");
		violation.setSumm(new BigDecimal("1500.50"));
		violation.setViolationState(ExternalControlViolationStatus.ELIMINATED);
		return fire(ctx.persist(violation));
	}

	private static ExternalControlReportBadProxy bad(List<ExternalControlReportBadProxy> list, Institute inst) {
		// Returns null when the institute is not in the list.
		return list.stream().filter(b -> b.getInstitute().getId().equals(inst.getId())).findFirst().orElse(null);
	}
}
