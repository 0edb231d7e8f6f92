/*
 * Drives the /audit REST endpoints for inner-control reports through MockMvc inside one signed-in
 * session: activity reports with their header lookups, exports, chart and deletion, then
 * attachments, then result reports in the 2019 and earlier forms. Before each test setUp creates
 * an institute, a control object and a department, and makes sure a method with code "01" exists;
 * their ids are spliced into the JSON bodies that head, activity, result, moveTo and moveResult
 * build. Status changes are made by posting a header that carries only a status id. Every request
 * goes through perform, which needs HTTP 200, while refused expects the controller to throw and
 * checks the cause's message.
 */
package ru.brimelia.bis.audit;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.util.List;
import java.util.UUID;

import com.jayway.jsonpath.JsonPath;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.util.NestedServletException;

import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.*;
import ru.brimelia.bis.audit.shared.proxies.entity.*;
import ru.brimelia.bis.core.server.domain.Institute;

/** Отчеты о внутреннем контроле (REST /audit/...): о контрольных действиях и о результатах, их вложения */
public class InnerControlReportsTest extends AuditWebAppTest {

	/**
	 * Filled in anew by setUp before each test; objectControl and department are ids written into
	 * request bodies.
	 */
	private Institute institute;
	private Long objectControl;
	private Long department;

	@Before
	public void setUp() throws Exception {
		seed("NVA_SPR_StatusActivities", "Черновик", "На согласовании", "На доработке", "Согласован");
		seed("NVA_SPR_StatusResults", "Черновик", "На согласовании", "На доработке", "Согласован");
		// The institute only exists after the first sign-in, so the session is signed in again
		// with it attached.
		institute = newInstitute(signIn("ic-" + key, null, "ROLE_USER"), "Учреждение " + key);
		signIn("ic-" + key, institute, "ROLE_USER");
		AppRequestFactory rf = requestFactory(AppRequestFactory.class);
		NVA_SPR_FK_CONTROL_OBJECTRequest objects = rf.nvaSprFkCONTROLOBJECTRequest();
		objectControl = fire(objects.persist(spr(objects.create(NVA_SPR_FK_CONTROL_OBJECTProxy.class), "Объект " + key))).getId();
		NVA_SPR_DepartmentsRequest deps = rf.nvaSprDepartmentsRequest();
		NVA_SPR_DepartmentsProxy dep = spr(deps.create(NVA_SPR_DepartmentsProxy.class), "Отдел " + key);
		dep.setNameFull("Отдел контроля " + key);
		department = fire(deps.persist(dep)).getId();
		List<NVA_SPR_FK_METODProxy> methods = fire(rf.nvaSprMetodRequest().findAll());
		// Creates method "01" only when it is missing, so repeated runs do not persist it again;
		// result rows in the bodies and the checks in resultReports rely on that code.
		if (methods == null || methods.stream().noneMatch(m -> "01".equals(m.getCode()))) {
			NVA_SPR_FK_METHODRequest ctx = rf.nvaSprMetodRequest();
			NVA_SPR_FK_METODProxy method = spr(ctx.create(NVA_SPR_FK_METODProxy.class), "Самоконтроль");
			method.setCode("01");
			fire(ctx.persist(method));
		}
	}

	@Test
	public void activityReports() throws Exception {
		String id = newActivity();
		String headers = "/audit/headers/" + institute.getCode() + "/2019";
		// A fresh institute has this activity as its only 2019 header, so it comes first.
		perform(get(headers)).andExpect(jsonPath("$.data[0].id").value(id));
		// The date segment matches the reglamentDate that head puts into every body, year +
		// "-04-01".
		perform(get("/audit/headers/00000/2019/2019-04-01")).andExpect(jsonPath("$.data[*].id", hasItem(id)));
		perform(get("/audit/header/" + id)).andExpect(jsonPath("$.rows[0].multipleReasons[0].number").value("12-" + key));
		// Posting detail again for the same id, now with status code "00", replaces the violation
		// text that the export shows at row 8, column 4.
		perform(post("/audit/detail"), activity(id, "00", "Несвоевременная оплата"));
		perform(get("/audit/occupaitedDates/2019/" + institute.getCode())).andExpect(jsonPath("$[0]").value("2019-04-01"));
		perform(get("/audit/allReasonNumber")).andExpect(jsonPath("$", hasItem("12-" + key)));
		perform(get("/audit/allReasonDate")).andExpect(jsonPath("$", hasItem("2019-01-10")));
		// JsonPath reads small JSON numbers as Integer, so the Long id is narrowed or hasItem
		// would never match.
		perform(get("/audit/objControls")).andExpect(jsonPath("$[*].id", hasItem(objectControl.intValue())));
		Sheet sheet = sheet(url(get("/audit/export/" + id)));
		assertEquals(institute.getNameFull(), cell(sheet, 3, 0));
		assertEquals("Несвоевременная оплата", cell(sheet, 8, 4));
		// The row's dateActivity 2019-02-01 from activity comes back in dd.MM.yyyy form.
		assertEquals("01.02.2019", cell(sheet, 8, 3));
		// Takes the allowed path 1→2→4; after it the chart for 2019 counts one report under "Есть
		// нарушения".
		move(id, 2, 4);
		perform(get("/audit/chart/2019/" + institute.getCode())).andExpect(jsonPath("$['Есть нарушения'][0][1]").value(1));
		// Goes 4→3→1, because only status 1 allows the deletion that follows.
		move(id, 3, 1);
		perform(delete("/audit/header/" + id));
		perform(get(headers)).andExpect(jsonPath("$.data").isEmpty());
	}

	/** Отчет о контрольных действиях: 1→2, 2→3|4, 3→1 (удаляет вложения), 4→3; правка, загрузка и удаление — только в 1 */
	@Test
	public void activityStatusRules() throws Exception {
		String id = newActivity();
		// The upload is made in status 1, the only status that allows it; the file is listed again
		// at status 3 below.
		perform(multipart("/audit/upload", id, "2019"));
		// A jump from 1 to 3 is not among the allowed steps.
		refused(post("/audit/header/" + id), moveTo(id, 3), "Перевод статуса прерван");
		move(id, 2);
		refused(get("/audit/header/" + id), null, "Редактирование прервано");
		refused(delete("/audit/header/" + id), null, "Удаление прервано");
		refused(multipart("/audit/upload", id, "2019"), null, "Загрузка прервана");
		refused(post("/audit/header/" + id), moveTo(id, 1), "Перевод статуса прерван");
		move(id, 3);
		refused(post("/audit/header/" + id), moveTo(id, 4), "Перевод статуса прерван");
		// The file uploaded at status 1 is still attached after 1→2→3.
		perform(get("/audit/getListNameExportFiles/" + id)).andExpect(jsonPath("$[0].fileName").value("file-" + key));
		// Going back from 3 to 1 deletes the attachments, so the file list is then refused.
		move(id, 1);
		refused(get("/audit/getListNameExportFiles/" + id), null, "Нет данных для печати");
	}

	@Test
	public void attachments() throws Exception {
		String id = newActivity();
		perform(multipart("/audit/upload", id, "2019"));
		// A second upload through the plural endpoint makes the list two entries long.
		perform(multipart("/audit/uploads", id, "2019"));
		String files = perform(get("/audit/getListNameExportFiles/" + id)).andExpect(jsonPath("$.length()").value(2))
				.andReturn().getResponse().getContentAsString();
		// $[1] is the second listed file; it and the report-level export both return the uploaded
		// text.
		assertEquals("содержимое", exportedText(url(get("/audit/exportFileById/" + JsonPath.read(files, "$[1].id")))));
		assertEquals("содержимое", exportedText(url(get("/audit/exportFile/" + id))));
		String result = UUID.randomUUID().toString();
		// A blank status code, and oldYear, so the report goes through the earlier-form endpoints.
		perform(post("/audit/detailResult"), result(result, "  ", oldYear, 1));
		perform(multipart("/audit/uploadResult", result, "" + oldYear));
		perform(get("/audit/results/" + department + "/" + institute.getCode() + "/" + oldYear)).andExpect(jsonPath("$.data[0].isAttachedFile").value(true));
		assertEquals("содержимое", exportedText(url(get("/audit/exportResultFile/" + result))));
	}

	@Test
	public void resultReports() throws Exception {
		// The id comes from the server's guid endpoint instead of a local UUID.
		String id = JsonPath.read(perform(get("/audit/guid")).andReturn().getResponse().getContentAsString(), "$[0]");
		// idDepartment comes back as a string, hence the string concatenation.
		perform(get("/audit/create2019Result/" + department)).andExpect(jsonPath("$.idDepartment").value("" + department));
		perform(post("/audit/detail2019Result"), result(id, "  ", year, 7));
		perform(get("/audit/results/" + department + "/" + institute.getCode() + "/" + year)).andExpect(jsonPath("$.data[0].id").value(id));
		perform(get("/audit/result2019/" + id)).andExpect(jsonPath("$.rows[0].rowsJournalViolation").value(7));
		perform(get("/audit/resultWithRecount2019/" + id)).andExpect(jsonPath("$.rows[0].method.code").value("01"));
		perform(get("/audit/occupaitedResultDates/" + department + "/" + year + "/" + institute.getCode())).andExpect(jsonPath("$[0]").value(year + "-04-01"));
		// The path carries the flag "false" and the date 31_03_2019, which the sheet prints at row
		// 21 as "31" марта 2019 г.
		Sheet sheet = sheet(url(get("/audit/exportResult2019/" + id + "/false/31_03_2019")));
		assertEquals("Отдел контроля " + key, cell(sheet, 6, 3));
		// The 7 violations passed to result show up in this cell as "7.0".
		assertEquals("7.0", cell(sheet, 12, 2));
		assertEquals("\"31\" марта 2019 г.", cell(sheet, 21, 0));
		// With both flags false the move to status 2 is checked, and from then on the delete is
		// refused.
		perform(post("/audit/resultSaveChangeStatus2019/" + id + "/false/false"), moveResult(id, year, 2));
		refused(delete("/audit/result/" + id), null, "Удаление прервано");
		// bModeGod: переход без проверок
		perform(post("/audit/resultSaveChangeStatus2019/" + id + "/true/true"), moveResult(id, year, 1));
		perform(delete("/audit/result/" + id));

		String old = UUID.randomUUID().toString();
		perform(post("/audit/detailResult"), result(old, "  ", oldYear, 3));
		perform(get("/audit/createResult/" + department)).andExpect(jsonPath("$.rows[0].rowsJournal").value(0));
		perform(get("/audit/create2019Result/" + department)).andExpect(jsonPath("$.rows[0].method.code").value("01"));
		perform(get("/audit/resultWithRecount/" + old)).andExpect(jsonPath("$.rows[0].rowsJournalViolation").value(3));
		// Both values of the flag put the department and the violation count 3 into the same
		// cells.
		for (String is089 : new String[] { "false", "true" }) {
			sheet = sheet(url(get("/audit/exportResult/" + old + "/" + is089)));
			assertEquals("Отдел контроля " + key, cell(sheet, 4, 0));
			assertEquals("3.0", cell(sheet, 9, 2));
		}
	}

	/** Отчет о результатах: 00→01, 01→02|03, 02→00 (удаляет вложение), 03→02 */
	@Test
	public void resultStatusRules() throws Exception {
		String id = UUID.randomUUID().toString();
		perform(post("/audit/detailResult"), result(id, "  ", oldYear, 1));
		perform(multipart("/audit/uploadResult", id, "" + oldYear));
		// Status ids here follow the traced steps: 1→3 refused, 1→2, 2→1 refused, 2→4, 4→1
		// refused, 4→3, 3→1.
		String path = "/audit/resultSaveChangeStatus/" + id;
		refused(post(path), moveResult(id, oldYear, 3), "Перевод статуса прерван");
		perform(post(path), moveResult(id, oldYear, 2));
		refused(post(path), moveResult(id, oldYear, 1), "Перевод статуса прерван");
		perform(post(path), moveResult(id, oldYear, 4));
		refused(post(path), moveResult(id, oldYear, 1), "Перевод статуса прерван");
		perform(post(path), moveResult(id, oldYear, 3));
		// In status 3 the uploaded file can still be exported; the move to 1 then deletes it.
		url(get("/audit/exportResultFile/" + id));
		perform(post(path), moveResult(id, oldYear, 1));
		refused(get("/audit/exportResultFile/" + id), null, "Нет данных для печати");
	}

	private String newActivity() throws Exception {
		String id = UUID.randomUUID().toString();
		// Created with a blank status code and no violation, as the start for the status tests.
		perform(post("/audit/detail"), activity(id, "  ", "Нарушений нет"));
		return id;
	}

	/**
	 * Each step is its own POST, so the first refused step throws and stops the rest.
	 */
	private void move(String id, int... statuses) throws Exception {
		for (int to : statuses) {
			perform(post("/audit/header/" + id), moveTo(id, to));
		}
	}

	/**
	 * Builds the shared opening fields with single quotes and then turns them into double quotes;
	 * the object is left unclosed, so callers append their own fields and "}". For example, id
	 * "a", status "\"id\":2" and 2019 give
	 * {"id":"a","institute":{"id":"…"},"status":{"id":2},"reglamentDate":"2019-04-01","finYear":2019.
	 */
	private String head(String id, String status, int year) {
		return ("{'id':'" + id + "','institute':{'id':'" + institute.getId() + "'},'status':{" + status + "},'reglamentDate':'" + year
				+ "-04-01','finYear':" + year).replace('\'', '"');
	}

	private String activity(String id, String statusCode, String violation) {
		return head(id, "\"code\":\"" + statusCode + "\"", 2019) + (",'rows':[{'id':'','reasonActivity':'План','objectControl':{'id':"
				+ objectControl + "},'startDateActivity':'2019-01-01','endDateActivity':'2019-03-31','violation':'" + violation
				+ "','elimination':'','multipleDates':[{'dateActivity':'2019-02-01'}],'multipleReasons':[{'date':'2019-01-10',"
				+ "'number':'12-" + key + "'}]}],'postSigner1':'Директор','fioSigner1':'Иванов И.И.','postSigner2':'Бухгалтер',"
				+ "'fioSigner2':'Петрова П.П.'}").replace('\'', '"');
	}

	/**
	 * Only the status id is sent, with no rows.
	 */
	private String moveTo(String id, int statusId) {
		return head(id, "\"id\":" + statusId, 2019) + "}";
	}

	private String result(String id, String statusCode, int year, int violations) {
		return head(id, "\"code\":\"" + statusCode + "\"", year) + (",'nva_spr_departments':{'id':" + department + "},'isYearReport':false,"
				+ "'postSigner':'Начальник','fioSigner':'Сидоров С.С.','rows':[{'id':'','method':{'code':'01'},'rowsJournal':0,"
				+ "'rowsJournalViolation':" + violations + ",'recoverSumm':0,'recoveredSumm':0,'rowsActionElimination':0,"
				+ "'rowsDateElimination':0,'sendMaterials':0}]}").replace('\'', '"');
	}

	/**
	 * Adds idDepartment as a string, the form in which create2019Result returns it.
	 */
	private String moveResult(String id, int year, int statusId) {
		return head(id, "\"id\":" + statusId, year) + ",\"idDepartment\":\"" + department + "\"}";
	}

	/**
	 * Export endpoints answer with JSON whose url field points to the generated file.
	 */
	private String url(MockHttpServletRequestBuilder request) throws Exception {
		return JsonPath.read(perform(request).andReturn().getResponse().getContentAsString(), "$.url");
	}

	/** multipart-запрос из браузера: его разбирает CommonsMultipartResolver приложения */
	private MockHttpServletRequestBuilder multipart(String path, String idHeader, String finYear) {
		// The boundary is key, which must be the same value multipartBody uses to separate the
		// parts.
		return post(path).contentType("multipart/form-data; boundary=" + key).content(multipartBody("file-" + key, "содержимое"))
				.param("idHeader", idHeader).param("finYear", finYear);
	}

	/**
	 * Only NestedServletException counts as a refusal; a normal answer reaches fail, and a non-200
	 * status fails inside perform before the catch.
	 */
	private void refused(MockHttpServletRequestBuilder request, String body, String message) throws Exception {
		try {
			perform(request, body);
		} catch (NestedServletException e) {
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains(message));
			return;
		}
		fail("ждали отказ «" + message + "»");
	}

	private ResultActions perform(MockHttpServletRequestBuilder request, String... body) throws Exception {
		// A null body, as refused passes, is sent with no content type.
		if (body.length > 0 && body[0] != null) {
			request.contentType(MediaType.APPLICATION_JSON_UTF8).content(body[0]);
		}
		// Each request reuses the session that setUp signed in.
		return mvc.perform(request.session(session)).andExpect(status().isOk());
	}
}
