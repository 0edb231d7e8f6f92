package ru.brimelia.bis.audit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.persistence.EntityManager;

import com.google.web.bindery.requestfactory.shared.Receiver;
import com.google.web.bindery.requestfactory.shared.Request;
import com.google.web.bindery.requestfactory.shared.ServerFailure;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Before;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import ru.brimelia.bis.appAudit.AbstractWebAppTest;
import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.core.server.domain.User;

/**
 * Запросы к AuditRequestFactory от имени вошедшего пользователя; данные, для которых у программы нет записи, пишутся напрямую.
 */
public abstract class AuditRfTestBase extends AbstractWebAppTest {

	private static long seq = System.currentTimeMillis() % 1000000 * 100;

	protected AppRequestFactory rf;

	protected User user;

	@Before
	public void signInAndConnect() throws Exception {
		user = signIn("audit-nsi", null, "ROLE_ADMIN");
		rf = requestFactory(AppRequestFactory.class);
	}

	/** Числовой код, уникальный в пределах прогона */
	protected static String code() {
		return String.valueOf(++seq);
	}

	protected static <T> T fire(Request<T> request) {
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

	/** Сообщение сервера об ошибке запроса */
	protected static String failure(Request<?> request) {
		try {
			fire(request);
		} catch (AssertionError e) {
			return e.getMessage();
		}
		throw new AssertionError("запрос выполнен без ошибки");
	}

	/** Первый лист файла, выгруженного в каталог Export (по ссылке export?preparedFileName=...) */
	protected Sheet printed(String url) throws Exception {
		File dir = new File((File) context.getServletContext().getAttribute("javax.servlet.context.tempdir"), "Export");
		return WorkbookFactory.create(new File(dir, url.substring(url.indexOf("preparedFileName=") + 17))).getSheetAt(0);
	}

	protected static String cell(Sheet sheet, int row, int col) {
		return sheet.getRow(row).getCell(col).getStringCellValue();
	}

	/** Первые cells ячеек строки row */
	protected static List<String> row(Sheet sheet, int row, int cells) {
		List<String> values = new ArrayList<>();
		for (int i = 0; i < cells; i++) {
			values.add(cell(sheet, row, i));
		}
		return values;
	}

	/** Запись в единице сохранения unit ("app", "nsi", "fois") в её транзакции */
	protected void write(String unit, Consumer<EntityManager> work) {
		PlatformTransactionManager tm = context.getBean(unit.equals("app") ? "jpaTransactionManager" : unit + "TransactionManager",
				PlatformTransactionManager.class);
		new TransactionTemplate(tm).execute(status -> {
			work.accept(EntityManagerFactoryUtils.getTransactionalEntityManager(
					context.getBean(unit + "EntityManagerFactory", javax.persistence.EntityManagerFactory.class)));
			return null;
		});
	}
}
