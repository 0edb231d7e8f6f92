/*
 * Shared helpers for the audit tests, built on the session, Spring context and fire() of the base
 * class. They seed read-only status rows, fill common fields of directory entries, create
 * institutes, push a file through the gwtupload servlet into the test session, and resolve the
 * export files that server reports link to. An upload must happen before any RequestFactory call
 * that names the uploaded file, because the file is handed over only through the shared session.
 */
package ru.brimelia.bis.audit;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.springframework.security.web.context.HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY;

import java.io.File;
import java.nio.file.*;
import java.util.*;

import javax.servlet.http.HttpServlet;

import com.google.web.bindery.requestfactory.shared.*;

import gwtupload.server.UploadAction;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.*;
import org.springframework.mock.web.*;
import org.springframework.security.core.context.*;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import ru.brimelia.bis.appAudit.AbstractWebAppTest;
import ru.brimelia.bis.audit.shared.proxies.entity.Spr_BaseProxy;
import ru.brimelia.bis.core.server.domain.*;
import ru.brimelia.bis.core.server.services.dao.InstituteService;

/** Общее для тестов аудита: вызовы RequestFactory, загрузка файлов, файлы экспорта, справочники */
public abstract class AuditWebAppTest extends AbstractWebAppTest {

	/**
	 * Persists institutes by a direct service call rather than over RequestFactory, so
	 * newInstitute has to put the security context on the thread itself.
	 */
	@Autowired
	private InstituteService instituteService;

	/**
	 * Backs the TransactionTemplate in seed(), because the native inserts through entityManager
	 * need an open transaction.
	 */
	@Autowired
	@Qualifier("jpaTransactionManager")
	private PlatformTransactionManager transactionManager;

	/**
	 * Eight hex characters, new for each test instance; it suffixes names so runs don't collide,
	 * and it also serves as the multipart boundary.
	 */
	protected final String key = UUID.randomUUID().toString().substring(0, 8);

	/** Годы теста (с 2019 г. и до него): справочник департаментов общий, его идентификаторы могут повторяться */
	protected final int year = 2030 + new Random().nextInt(900), oldYear = 1901 + new Random().nextInt(100);

	/**
	 * Passes only if fire() throws an AssertionError whose message contains the given text, which
	 * is where the server's refusal message is expected to appear.
	 */
	protected static void assertFailure(Request<?> request, String message) {
		try {
			fire(request);
		} catch (AssertionError e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
			return;
		}
		// Reached only when the request went through without error.
		fail("ждали ошибку «" + message + "»");
	}

	/** Статусы, которые программа только читает: строки (ID, CODE, Name_Short), если их еще нет */
	protected void seed(String table, String... names) {
		// The inserts run through entityManager, so they need the transaction this template opens
		// and commits.
		new TransactionTemplate(transactionManager).execute(status -> {
			for (int i = 0; i < names.length; i++) {
				// INSERT IGNORE leaves existing rows alone, so seeding the same table again does
				// no harm; name i gets ID i+1 and CODE "0"+i, so the fifth name gets ID 5 and code
				// 04.
				entityManager.createNativeQuery("INSERT IGNORE INTO adt__" + table + " (ID, CODE, Name_Short, IsDeleted) VALUES (?, ?, ?, 0)")
						.setParameter(1, i + 1).setParameter(2, "0" + i).setParameter(3, names[i]).executeUpdate();
			}
			return null;
		});
	}

	protected <T extends Spr_BaseProxy> T spr(T item, String name) {
		// The code is derived from the name, so equal names give equal codes: the remainder of
		// hashCode by 10000 is made non-negative and prefixed with 0, which gives at most five
		// characters.
		item.setCode("0" + Math.abs(name.hashCode() % 10000));
		item.setName(name);
		// Same fixed validity window as the institutes created below.
		item.setDateBegin(new Date(0));
		item.setDateEnd(new Date(4102444800000L));
		return item;
	}

	protected Institute newInstitute(User user, String name) {
		Institute inst = new Institute();
		// A random code of eight characters, so every institute created by the tests gets its own
		// code.
		inst.setCode(UUID.randomUUID().toString().substring(0, 8));
		inst.setNameFull(name);
		inst.setTypeInstitute(1);
		inst.setIsDeleted(false);
		inst.setDateBegin(new Date(0));
		inst.setDateEnd(new Date(4102444800000L));
		inst.setUserModify(user);
		// запросы через фильтры Spring Security снимают аутентификацию с потока: берем ее из сессии
		SecurityContextHolder.setContext((SecurityContext) session.getAttribute(SPRING_SECURITY_CONTEXT_KEY));
		return instituteService.persist(inst);
	}

	/** Файл экспорта: ссылка .../export?preparedFileName=X ведет в tempdir/Export/X */
	protected File exported(String url) {
		// Fails at once, with the URL as the message, when the link is not an export link.
		assertTrue(url, url.contains("export?preparedFileName="));
		File tempDir = (File) context.getServletContext().getAttribute("javax.servlet.context.tempdir");
		// Everything after the first '=' becomes the file name under tempdir/Export.
		return new File(new File(tempDir, "Export"), url.substring(url.indexOf('=') + 1));
	}

	protected String exportedText(String url) throws Exception {
		return new String(Files.readAllBytes(exported(url).toPath()), UTF_8);
	}

	protected Sheet sheet(String url) throws Exception {
		// try-with-resources closes the workbook once the first sheet has been taken.
		try (XSSFWorkbook book = new XSSFWorkbook(exported(url))) {
			return book.getSheetAt(0);
		}
	}

	protected static String cell(Sheet sheet, int row, int col) {
		// POI returns null for a missing row or cell, so asking past the data throws
		// NullPointerException; numeric cells print as, for example, 1500.5.
		return sheet.getRow(row).getCell(col).toString();
	}

	/** multipart/form-data (граница — key): файл в полях file и files */
	protected byte[] multipartBody(String fileName, String content) {
		// The %s placeholder later receives the field name, and each part ends with a delimiter
		// line. With key abcd1234 the body is --abcd1234, the file part, --abcd1234, the files
		// part, then --abcd1234-- once the final -- is appended.
		String part = "Content-Disposition: form-data; name=\"%s\"; filename=\"" + fileName + "\"\r\n\r\n" + content + "\r\n--" + key;
		return ("--" + key + "\r\n" + String.format(part, "file") + "\r\n" + String.format(part, "files") + "--\r\n").getBytes(UTF_8);
	}

	/** Загрузка клиентом gwtupload: multipart POST на сервлет *.gupld (UploadAction, как в web.xml), файл остается в сессии */
	protected void upload(String fileName, String content) throws Exception {
		// A new servlet for each upload, initialised against the application's servlet context.
		HttpServlet servlet = new UploadAction();
		servlet.init(new MockServletConfig(context.getServletContext()));
		MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "POST", "/audit/servlet.gupld");
		// The shared session is what carries the uploaded file to the later calls that refer to it
		// by name.
		request.setSession(session);
		request.setContentType("multipart/form-data; boundary=" + key);
		request.setContent(multipartBody(fileName, content));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// Failure is recognised by an <error> element in the response body, and that body becomes
		// the assertion message.
		assertFalse(response.getContentAsString(), response.getContentAsString().contains("<error>"));
	}
}
