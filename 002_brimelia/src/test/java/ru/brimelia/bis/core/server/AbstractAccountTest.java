/*
 * Base class for account tests. It adds a class-wide SMTP test server and helpers to create a user
 * with a known password, create institutes, open fresh sessions, post the login form from a
 * per-instance address, and read the newest mail to an address. newUser signs in as admin to
 * persist the user, then clears the security context and swaps in a new session, so each test
 * starts unauthenticated. login and lastMail are the pieces subclasses combine to check the login
 * and mail flows.
 */
package ru.brimelia.bis.core.server;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import java.util.UUID;

import javax.inject.Inject;
import javax.mail.internet.MimeMessage;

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

/** Пользователи с паролем, вход через форму, почта и RequestFactory для тестов учётных записей */
public abstract class AbstractAccountTest extends AbstractWebAppTest {

	/**
	 * A static ClassRule gives one SMTP server to all tests of a class; its port is read from the
	 * mail.port system property and defaults to 3025, and lastMail sees only mail delivered to it.
	 */
	@ClassRule
	public static final GreenMailRule mail = new GreenMailRule(new ServerSetup(Integer.getInteger("mail.port", 3025), null, "smtp"));

	@Inject
	protected AccountsService accountsService;

	/**
	 * The qualifier picks the JPA transaction manager, because the context holds more than one
	 * (AccountMailTest uses foisTransactionManager).
	 */
	@Autowired
	@Qualifier("jpaTransactionManager")
	private PlatformTransactionManager transactionManager;

	/** Свой адрес входа у каждого теста (счётчик неудач LoginAttempts) */
	protected final String ip = "10.5." + (int) (Math.random() * 250) + "." + (int) (Math.random() * 250);

	/** Пользователь с ролью ROLE_INSTITUTE и паролем "secret" (AccountsService.persistWithPasswordUpdate) */
	protected User newUser(String prefix) {
		// The admin sign-in comes before the persist call, so the service runs with an
		// administrator authenticated.
		signIn("account-admin", null, "ROLE_ADMIN");
		User user = new User();
		// A random 8-character suffix keeps usernames unique across tests and runs, e.g.
		// "login-3f2a9c1b".
		user.setUsername(prefix + UUID.randomUUID().toString().substring(0, 8));
		user.setEmail(user.getUsername() + "@example.org");
		user.setUserModify(user);
		user.setIsAccountLocked(false);
		user.setIsEnabled(true);
		user.setPasswordRaw("secret");
		// The returned instance replaces the local one, and callers then use it, for example its
		// id.
		user = accountsService.persistWithPasswordUpdate(user);
		signIn(user.getUsername(), null, "ROLE_INSTITUTE");
		// Clearing the context and replacing the session means the test begins with no login
		// carried over from the sign-ins above.
		SecurityContextHolder.clearContext();
		session = newSession();
		return user;
	}

	protected MockHttpSession newSession() {
		// A random session id keeps sessions apart; the session journal tests match rows by this
		// id.
		return new MockHttpSession(context.getServletContext(), UUID.randomUUID().toString());
	}

	protected <T> T inTransaction(TransactionCallback<T> action) {
		// TransactionTemplate commits when the callback returns and rolls back if it throws a
		// RuntimeException.
		return new TransactionTemplate(transactionManager).execute(action);
	}

	protected Institute newInstitute(String code) {
		Institute institute = new Institute();
		institute.setCode(code);
		institute.setNameFull("Учреждение " + code);
		institute.setIsDeleted(false);
		// The persist is committed in its own transaction, so requests that follow can already
		// find the institute by its code.
		return inTransaction(status -> {
			entityManager.persist(institute);
			return institute;
		});
	}

	/** POST /login; params - пары имя, значение */
	protected ResultActions login(String username, String password, String... params) throws Exception {
		// The request post-processor sets both remote address and host to this instance's ip, so
		// failure counting does not carry over between tests.
		MockHttpServletRequestBuilder request = post("/login").param("username", username).param("password", password)
				.session(session).with(r -> {
					r.setRemoteAddr(ip);
					r.setRemoteHost(ip);
					return r;
				});
		// params are read in name/value pairs, e.g. ("remember-me", "true"); an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request);
	}

	/** Тема и текст последнего письма на адрес */
	protected static String[] lastMail(String email) throws Exception {
		MimeMessage last = null;
		for (MimeMessage message : mail.getReceivedMessages()) {
			// Keeps the latest received message whose first recipient contains the address as a
			// substring; if none match, last stays null and the return line throws
			// NullPointerException.
			last = message.getAllRecipients()[0].toString().contains(email) ? message : last;
		}
		// The content is cast to String, so this expects a single-part text body.
		return new String[] { last.getSubject(), (String) last.getContent() };
	}
}
