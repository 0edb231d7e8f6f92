package ru.brimelia.bis.audit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.security.web.context.HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;

import com.google.web.bindery.requestfactory.shared.Receiver;
import com.google.web.bindery.requestfactory.shared.Request;
import com.google.web.bindery.requestfactory.shared.ServerFailure;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import ru.brimelia.bis.appAudit.AbstractWebAppTest;
import ru.brimelia.bis.audit.shared.proxies.entity.Spr_BaseProxy;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.InstituteService;

/** Общее для тестов аудита: вызовы RequestFactory, загрузка файлов через сервлет gwtupload, файлы экспорта, справочники */
public abstract class AuditWebAppTest extends AbstractWebAppTest {

	@Autowired
	private InstituteService instituteService;

	@Autowired
	@Qualifier("jpaTransactionManager")
	private PlatformTransactionManager transactionManager;

	protected final String key = UUID.randomUUID().toString().substring(0, 8);

	protected static <T> T call(Request<T> request) {
		Object[] result = new Object[1];
		request.fire(new Receiver<T>() {
			@Override
			public void onSuccess(T response) {
				result[0] = response;
			}

			@Override
			public void onFailure(ServerFailure error) {
				result[0] = new AssertionError(error.getMessage());
			}
		});
		if (result[0] instanceof AssertionError) {
			throw (AssertionError) result[0];
		}
		@SuppressWarnings("unchecked")
		T response = (T) result[0];
		return response;
	}

	protected static void assertFailure(Request<?> request, String message) {
		try {
			call(request);
		} catch (AssertionError e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
			return;
		}
		fail("ждали ошибку «" + message + "»");
	}

	/** Справочник, который программа только читает (статусы): строки (ID, CODE, Name_Short), если их еще нет */
	protected void seed(String table, Object... idCodeName) {
		new TransactionTemplate(transactionManager).execute(status -> {
			for (int i = 0; i < idCodeName.length; i += 3) {
				entityManager.createNativeQuery("INSERT IGNORE INTO adt__" + table + " (ID, CODE, Name_Short, IsDeleted) VALUES (?, ?, ?, 0)")
						.setParameter(1, idCodeName[i]).setParameter(2, idCodeName[i + 1]).setParameter(3, idCodeName[i + 2])
						.executeUpdate();
			}
			return null;
		});
	}

	protected <T extends Spr_BaseProxy> T spr(T item, String name) {
		item.setCode("0" + Math.abs(name.hashCode() % 100000));
		item.setName(name);
		item.setDateBegin(new Date(0));
		item.setDateEnd(new Date(4102444800000L));
		return item;
	}

	protected Institute newInstitute(User user, String name) {
		Institute inst = new Institute();
		inst.setCode(UUID.randomUUID().toString().substring(0, 8));
		inst.setNameFull(name);
		inst.setNameShort(name);
		inst.setTypeInstitute(1);
		inst.setIsDeleted(false);
		inst.setDateBegin(new Date(0));
		inst.setDateEnd(new Date(4102444800000L));
		inst.setUserModify(user);
		// запросы через фильтры Spring Security снимают аутентификацию с потока: берем ее из сессии
		SecurityContextHolder.setContext((SecurityContext) session.getAttribute(SPRING_SECURITY_CONTEXT_KEY));
		return instituteService.persist(inst);
	}

	/** Файл, выложенный на экспорт: ссылка .../export?preparedFileName=X ведет в tempdir/Export/X */
	protected File exported(String url) {
		assertTrue(url, url.contains("export?preparedFileName="));
		File tempDir = (File) context.getServletContext().getAttribute("javax.servlet.context.tempdir");
		return new File(new File(tempDir, "Export"), url.substring(url.indexOf('=') + 1));
	}

	protected String exportedText(String url) throws Exception {
		return new String(Files.readAllBytes(exported(url).toPath()), StandardCharsets.UTF_8);
	}

	protected Sheet exportedSheet(String url) throws Exception {
		try (XSSFWorkbook book = new XSSFWorkbook(exported(url))) {
			return book.getSheetAt(0);
		}
	}

	protected static int rowOf(Sheet sheet, String text) {
		for (int i = 0; i <= sheet.getLastRowNum(); i++) {
			for (int c = 0; sheet.getRow(i) != null && c < 4; c++) {
				if (sheet.getRow(i).getCell(c) != null && text.equals(sheet.getRow(i).getCell(c).toString())) {
					return i;
				}
			}
		}
		throw new AssertionError("Нет строки «" + text + "»");
	}

	/** Тело multipart/form-data (граница — key) с файлом в поле file (и files для нескольких) */
	protected byte[] multipartBody(String fileName, String content) {
		String part = "Content-Disposition: form-data; name=\"%s\"; filename=\"" + fileName + "\"\r\nContent-Type: text/plain\r\n\r\n"
				+ content + "\r\n--" + key;
		return ("--" + key + "\r\n" + String.format(part, "file") + "\r\n" + String.format(part, "files") + "--\r\n")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** Загрузка файла клиентом gwtupload: multipart POST на сервлет *.gupld из web.xml, файл остается в сессии */
	protected void upload(String fileName, String content) throws Exception {
		String webXml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), StandardCharsets.UTF_8);
		Matcher name = Pattern.compile("<servlet-name>(\\w+)</servlet-name>\\s*<url-pattern>\\*\\.gupld<").matcher(webXml);
		assertTrue("сервлет загрузки не зарегистрирован", name.find());
		Matcher cls = Pattern.compile(name.group(1) + "</servlet-name>\\s*<servlet-class>([\\w.]+)<").matcher(webXml);
		assertTrue(cls.find());
		HttpServlet servlet = (HttpServlet) Class.forName(cls.group(1)).newInstance();
		servlet.init(new MockServletConfig(context.getServletContext()));
		byte[] body = multipartBody(fileName, content);
		MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "POST", "/audit/servlet.gupld");
		request.setSession(session);
		request.setContentType("multipart/form-data; boundary=" + key);
		request.setContent(body);
		request.addHeader("Content-Length", body.length);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		assertFalse(response.getContentAsString(), response.getContentAsString().contains("<error>"));
	}
}
