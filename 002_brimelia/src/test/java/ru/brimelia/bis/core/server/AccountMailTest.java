package ru.brimelia.bis.core.server;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.net.URLDecoder;
import java.util.UUID;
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
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.domain.fois.SPR_BP_DopRequisite;
import ru.brimelia.bis.core.shared.ReportableException;

/** Письма AccountsService по шаблонам patternEmail: регистрация, разблокировка, восстановление пароля */
public class AccountMailTest extends AbstractAccountTest {

	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager foisEntityManager;

	@Autowired
	@Qualifier("foisTransactionManager")
	private PlatformTransactionManager foisTransactionManager;

	/** Ссылка в письме строится от запроса; пользователь - аноним */
	@Before
	public void bindRequest() {
		MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "POST", "/gwtRequest");
		request.setServletPath("/gwtRequest");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		anonymous();
	}

	@After
	public void unbindRequest() {
		RequestContextHolder.resetRequestAttributes();
	}

	private static void anonymous() {
		SecurityContextHolder.getContext().setAuthentication(
				new AnonymousAuthenticationToken("key", "anonymousUser", AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
	}

	/** Токен из ссылки письма без знака операции */
	private static String token(String body, String username) throws Exception {
		Matcher matcher = Pattern.compile("href=\"http://localhost/accounts\\?tk=([^&\"]+)&un=([^\"]+)\"").matcher(body);
		assertTrue(body, matcher.find());
		assertEquals(username, URLDecoder.decode(matcher.group(2), "UTF-8"));
		String tk = URLDecoder.decode(matcher.group(1), "UTF-8");
		return tk.substring(0, 3) + tk.substring(4);
	}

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
		requisite.set_SPISOK_EMAIL("boss@example.org; Иванов <" + email + ">");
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
		String token = token(recover[1], email);
		User found = inTransaction(status -> accountsService.findByUsername(email));
		assertTrue(accountsService.isPasswordRecoverTokenValid(found, token));
		assertFalse(accountsService.isPasswordRecoverTokenValid(found, token.substring(0, 60) + (token.charAt(60) == '0' ? '1' : '0') + token.substring(61)));
	}

	@Test
	public void unlockAccount() throws Exception {
		User user = newUser("locked-");
		anonymous();
		inTransaction(status -> {
			entityManager.find(User.class, user.getId()).setIsAccountLocked(true);
			return null;
		});
		login(user.getUsername(), "secret").andExpect(status().isUnauthorized())
				.andExpect(jsonPath("$.exception").value("LockedException"));

		anonymous();
		accountsService.sendUnlockAccountMail(user.getUsername());
		String[] activation = lastMail(user.getEmail());
		assertEquals("Активация вашей учетной записи", activation[0]);
		String token = token(activation[1], user.getUsername());
		inTransaction(status -> {
			User locked = accountsService.findByUsername(user.getUsername());
			assertTrue(accountsService.isUnlockAccountTokenValid(locked, token));
			accountsService.unlockUserAccount(locked);
			return null;
		});
		login(user.getUsername(), "secret").andExpect(status().isOk());
	}

	@Test(expected = ReportableException.class)
	public void noRecoveryMailForUnknownUser() throws Exception {
		accountsService.sendPasswordRecoverMail("nobody-" + UUID.randomUUID());
	}

	@Test(expected = ReportableException.class)
	public void noRegistrationOfAddressUnknownToFois() {
		String code = "N" + UUID.randomUUID().toString().substring(0, 8);
		accountsService.registerAndAuthenticate(registering(code, "stranger-" + code + "@example.org"));
	}
}
