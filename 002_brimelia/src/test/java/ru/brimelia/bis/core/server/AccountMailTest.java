/*
 * Runs the AccountsService mail flows end to end: registration checked against the e-mail list of
 * a requisite in the second persistence unit, password recovery by link, unlocking by link, and
 * refusals for unknown users and addresses. Before each test a mock request is bound to the thread
 * and the authentication is set to anonymous; after each test the request is unbound. follow pulls
 * tk and un out of the mail HTML, checks un, and sends GET /accounts with the token either
 * unchanged or altered, so one helper covers both the valid and the tampered link.
 */
package ru.brimelia.bis.core.server;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.net.URLDecoder;
import java.util.UUID;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.domain.fois.SPR_BP_DopRequisite;
import ru.brimelia.bis.core.shared.CoreRequestFactory.AccountsRequest;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;

/** Письма AccountsService по шаблонам patternEmail и переход по их ссылкам (/accounts): регистрация, разблокировка, восстановление пароля */
public class AccountMailTest extends AbstractAccountTest {

	/**
	 * Second EntityManager for the fois unit; its writes need the matching transaction manager
	 * below, not the JPA one from the base class.
	 */
	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager foisEntityManager;

	@Autowired
	@Qualifier("foisTransactionManager")
	private PlatformTransactionManager foisTransactionManager;

	/** Ссылка в письме строится от запроса; пользователь - аноним */
	@Before
	public void bindRequest() {
		// Service calls made outside MockMvc find no request attributes unless a request is bound
		// to the thread here.
		MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "POST", "/gwtRequest");
		request.setServletPath("/gwtRequest");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		anonymous();
	}

	@After
	public void unbindRequest() {
		// Unbinding keeps this request from leaking into later tests on the same thread.
		RequestContextHolder.resetRequestAttributes();
	}

	private static void anonymous() {
		SecurityContextHolder.getContext().setAuthentication(
				new AnonymousAuthenticationToken("key", "anonymousUser", AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
	}

	/** Переход по ссылке письма: GET /accounts с её tk (tk со знаком операции или другой) и un в сессии {@link #session} */
	private ResultActions follow(String body, String username, UnaryOperator<String> tk) throws Exception {
		// tk runs up to the next & or quote and un up to the closing quote; the mail body is the
		// assert message, so a failure prints it.
		Matcher matcher = Pattern.compile("href=\"http://localhost/accounts\\?tk=([^&\"]+)&un=([^\"]+)\"").matcher(body);
		assertTrue(body, matcher.find());
		assertEquals(username, URLDecoder.decode(matcher.group(2), "UTF-8"));
		// The token is URL-decoded before the operator sees it; MockMvc encodes the parameter
		// again when it sends the request.
		return mvc.perform(get("/accounts").param("tk", tk.apply(URLDecoder.decode(matcher.group(1), "UTF-8")))
				.param("un", username).session(session));
	}

	/**
	 * Returns an unsaved user tied to a new institute; an admin is needed to create the institute,
	 * and the context goes back to anonymous so registration runs unauthenticated.
	 */
	private User registering(String code, String email) {
		signIn("mail-admin", null, "ROLE_ADMIN");
		User user = new User();
		user.setUsername(email);
		user.setEmail(email);
		user.setUserModify(user);
		user.setInstitute(newInstitute(code));
		user.setPasswordRaw("secret");
		anonymous();
		return user;
	}

	@Test
	public void accountMails() throws Exception {
		String code = "R" + UUID.randomUUID().toString().substring(0, 8);
		String email = "reg-" + code.toLowerCase() + "@example.org";
		SPR_BP_DopRequisite requisite = new SPR_BP_DopRequisite();
		requisite.set_CODE_BP(code);
		// The list holds two entries separated by ";", the second in "Name <address>" form, and
		// registration is expected to succeed because the user's address is in it.
		requisite.set_SPISOK_EMAIL("boss@example.org; Иванов <" + email + ">");
		// Committed in its own transaction before registration, so the service can read it.
		new TransactionTemplate(foisTransactionManager).execute(status -> {
			foisEntityManager.persist(requisite);
			return null;
		});
		accountsService.registerAndAuthenticate(registering(code, email));
		login(email, "secret").andExpect(status().isOk());

		anonymous();
		accountsService.sendPasswordRecoverMail(email);
		String[] recover = lastMail(email);
		assertEquals("Сброс пароля учетной записи", recover[0]);
		// A new session, so the link is not followed from a session that is already logged in.
		session = newSession();
		// Changes exactly one character of the decoded token: index 60 becomes '1' if it was '0'
		// and '0' otherwise; a token shorter than 61 characters would throw here.
		follow(recover[1], email, tk -> tk.substring(0, 60) + (tk.charAt(60) == '0' ? '1' : '0') + tk.substring(61))
				.andExpect(status().isForbidden());
		// ссылка письма: пользователь входит на время сессии и сохраняет новый пароль через RequestFactory
		follow(recover[1], email, tk -> tk).andExpect(status().isOk()).andExpect(view().name("accounts"));
		// Following the link logged this session in, and the RequestFactory calls below run in it.
		AppRequestFactory rf = requestFactory(AppRequestFactory.class);
		UserProxy user = fire(rf.accountsRequest().findByUsername(email));
		// A fresh request context is needed for edit, and persistWithPasswordUpdate is sent with
		// the proxy fetched above.
		AccountsRequest request = rf.accountsRequest();
		request.edit(user).setPasswordRaw("changed");
		fire(request.persistWithPasswordUpdate(user));
		// A fresh session proves the new password works by itself, without the link login.
		session = newSession();
		login(email, "changed").andExpect(status().isOk());
	}

	@Test
	public void unlockAccount() throws Exception {
		User user = newUser("locked-");
		anonymous();
		inTransaction(status -> {
			// The lock is set directly in the database and committed, so the next login sees it.
			entityManager.find(User.class, user.getId()).setIsAccountLocked(true);
			return null;
		});
		login(user.getUsername(), "secret").andExpect(status().isUnauthorized())
				.andExpect(jsonPath("$.exception").value("LockedException"));

		anonymous();
		accountsService.sendUnlockAccountMail(user.getUsername());
		String[] activation = lastMail(user.getEmail());
		assertEquals("Активация вашей учетной записи", activation[0]);
		// Following the unchanged token is what unlocks the account, because the same password
		// login fails just before.
		follow(activation[1], user.getUsername(), tk -> tk).andExpect(status().isOk());
		login(user.getUsername(), "secret").andExpect(status().isOk());
	}

	@Test(expected = ReportableException.class)
	public void noRecoveryMailForUnknownUser() throws Exception {
		// A random name that matches no user, so the service has to refuse.
		accountsService.sendPasswordRecoverMail("nobody-" + UUID.randomUUID());
	}

	@Test(expected = ReportableException.class)
	public void noRegistrationOfAddressUnknownToFois() {
		// No requisite is seeded for this code, so the address appears in no list and registration
		// must fail.
		String code = "N" + UUID.randomUUID().toString().substring(0, 8);
		accountsService.registerAndAuthenticate(registering(code, "stranger-" + code + "@example.org"));
	}
}
