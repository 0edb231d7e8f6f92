package ru.brimelia.bis.core.server;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.mail.internet.MimeMessage;

import com.google.web.bindery.requestfactory.shared.Receiver;
import com.google.web.bindery.requestfactory.shared.Request;
import com.google.web.bindery.requestfactory.shared.ServerFailure;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.ClassRule;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.brimelia.bis.appAudit.AbstractWebAppTest;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.AccountsService;

/**
 * Пользователи с паролем, вход через форму и вызовы RequestFactory для тестов учётных записей.
 */
public abstract class AbstractAccountTest extends AbstractWebAppTest {

	/** SMTP-сервер на порту из настроек почты (mail.port) */
	@ClassRule
	public static final GreenMailRule mail = new GreenMailRule(new ServerSetup(Integer.getInteger("mail.port", 3025), null, "smtp"));

	@Inject
	protected AccountsService accountsService;

	@Autowired
	@Qualifier("jpaTransactionManager")
	private PlatformTransactionManager transactionManager;

	/** Адрес, с которого входит тест: у каждого теста свой, чтобы счётчик неудач был только его */
	protected final String ip = "10.5." + (int) (Math.random() * 250) + "." + (int) (Math.random() * 250);

	/**
	 * Пользователь с ролью ROLE_INSTITUTE и паролем "secret", записанный как это делает программа
	 * (AccountsService.persistWithPasswordUpdate); сессия и контекст безопасности после него пусты.
	 */
	protected User newUser(String prefix) {
		signIn("account-admin", null, "ROLE_ADMIN");
		User user = new User();
		user.setUsername(prefix + UUID.randomUUID().toString().substring(0, 8));
		user.setEmail(user.getUsername() + "@example.org");
		user.setUserModify(user);
		user.setIsAccountLocked(false);
		user.setIsEnabled(true);
		user.setPasswordRaw("secret");
		user = accountsService.persistWithPasswordUpdate(user);
		signIn(user.getUsername(), null, "ROLE_INSTITUTE");
		SecurityContextHolder.clearContext();
		session = newSession();
		return user;
	}

	/** Новая сессия со своим идентификатором, как у контейнера */
	protected MockHttpSession newSession() {
		return new MockHttpSession(context.getServletContext(), UUID.randomUUID().toString());
	}

	/** Действие в одной транзакции (и одном EntityManager) приложения, как в запросе */
	protected <T> T inTransaction(TransactionCallback<T> action) {
		return new TransactionTemplate(transactionManager).execute(action);
	}

	/** Учреждение с кодом code; его записывает пользователь, вошедший в систему */
	protected Institute newInstitute(String code) {
		Institute institute = new Institute();
		institute.setCode(code);
		institute.setNameFull("Учреждение " + code);
		institute.setIsDeleted(false);
		return inTransaction(status -> {
			entityManager.persist(institute);
			return institute;
		});
	}

	/** POST /login с адреса {@link #ip} в сессии {@link #session}; params - пары имя, значение */
	protected ResultActions login(String username, String password, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post("/login").param("username", username).param("password", password)
				.session(session).with(r -> {
					r.setRemoteAddr(ip);
					r.setRemoteHost(ip);
					return r;
				});
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request);
	}

	/** Последнее письмо на адрес: тема и текст */
	protected static String[] lastMail(String email) throws Exception {
		MimeMessage last = null;
		for (MimeMessage message : mail.getReceivedMessages()) {
			last = message.getAllRecipients()[0].toString().contains(email) ? message : last;
		}
		return new String[] { last.getSubject(), (String) last.getContent() };
	}

	/** Ответ запроса RequestFactory; отказ сервера - ошибка теста */
	protected static <T> T fire(Request<T> request) {
		AtomicReference<T> result = new AtomicReference<>();
		request.fire(new Receiver<T>() {
			@Override
			public void onSuccess(T response) {
				result.set(response);
			}

			@Override
			public void onFailure(ServerFailure error) {
				throw new AssertionError(error.getExceptionType() + ": " + error.getMessage());
			}
		});
		return result.get();
	}
}
