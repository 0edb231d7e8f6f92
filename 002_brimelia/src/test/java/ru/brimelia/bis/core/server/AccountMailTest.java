package ru.brimelia.bis.core.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.URLDecoder;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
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

/**
 * Письма учётных записей (AccountsService) через настройки почты и шаблоны patternEmail: регистрация с письмом активации,
 * разблокировка, восстановление пароля.
 */
public class AccountMailTest extends AbstractAccountTest {

	@ClassRule
	public static final GreenMailRule mail = new GreenMailRule(new ServerSetup(Integer.getInteger("mail.port", 3025), null, "smtp"));

	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager foisEntityManager;

	@Autowired
	@Qualifier("foisTransactionManager")
	private PlatformTransactionManager foisTransactionManager;

	/** Письма строят ссылку от текущего запроса */
	@Before
	public void bindRequest() {
		MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "POST", "/gwtRequest");
		request.setServletPath("/gwtRequest");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@After
	public void unbindRequest() {
		RequestContextHolder.resetRequestAttributes();
	}

	private void anonymous() {
		SecurityContextHolder.getContext().setAuthentication(
				new AnonymousAuthenticationToken("key", "anonymousUser", AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
	}

	/** Последнее письмо на адрес: тема и текст */
	private String[] lastMail(String email) throws Exception {
		MimeMessage last = null;
		for (MimeMessage message : mail.getReceivedMessages()) {
			if (message.getAllRecipients()[0].toString().contains(email)) {
				last = message;
			}
		}
		return new String[] { last.getSubject(), (String) last.getContent() };
	}

	/** Токен операции из ссылки письма, без знака типа операции на четвёртом месте */
	private static String token(String body, String username) throws Exception {
		Matcher matcher = Pattern.compile("href=\"http://localhost/accounts\\?tk=([^&\"]+)&un=([^\"]+)\"").matcher(body);
		assertTrue(body, matcher.find());
		assertEquals(username, URLDecoder.decode(matcher.group(2), "UTF-8"));
		String tk = URLDecoder.decode(matcher.group(1), "UTF-8");
		return tk.substring(0, 3) + tk.substring(4);
	}

	@Test
	public void accountMails() throws Exception {
		String code = "R" + UUID.randomUUID().toString().substring(0, 8);
		String email = "reg-" + code.toLowerCase() + "@example.org";
		signIn("mail-admin", null, "ROLE_ADMIN");
		newInstitute(code);
		SPR_BP_DopRequisite requisite = new SPR_BP_DopRequisite();
		requisite.set_CODE_BP(code);
		requisite.set_SPISOK_EMAIL("boss@example.org; Иванов <" + email + ">");
		new TransactionTemplate(foisTransactionManager).execute(status -> {
			foisEntityManager.persist(requisite);
			return null;
		});

		// регистрация: адрес указан для учреждения в ФОИС
		User user = new User();
		user.setUsername(email);
		user.setEmail(email);
		user.setUserModify(user);
		user.setInstitute(entityManager.createQuery("from Institute i where i.code = :code", ru.brimelia.bis.core.server.domain.Institute.class)
				.setParameter("code", code).getSingleResult());
		user.setPasswordRaw("secret");
		SecurityContextHolder.clearContext();
		anonymous();
		accountsService.registerAndAuthenticate(user);
		session = newSession();
		login(email, "secret").andExpect(status().isOk());

		// письмо активации со ссылкой, токен которой подтверждает учётную запись
		anonymous();
		accountsService.sendUnlockAccountMail(email);
		String[] activation = lastMail(email);
		assertEquals("Активация вашей учетной записи", activation[0]);
		String unlockToken = token(activation[1], email);
		User found = inTransaction(status -> accountsService.findByUsername(email));
		assertTrue(accountsService.isUnlockAccountTokenValid(found, unlockToken));

		// восстановление пароля
		accountsService.sendPasswordRecoverMail(email);
		String[] recover = lastMail(email);
		assertEquals("Сброс пароля учетной записи", recover[0]);
		String recoverToken = token(recover[1], email);
		assertTrue(accountsService.isPasswordRecoverTokenValid(found, recoverToken));
		assertFalse(accountsService.isPasswordRecoverTokenValid(found, recoverToken.substring(0, 60) + (recoverToken.charAt(60) == '0' ? '1' : '0') + recoverToken.substring(61)));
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
		String token = token(lastMail(user.getEmail())[1], user.getUsername());
		inTransaction(status -> {
			User locked = accountsService.findByUsername(user.getUsername());
			assertTrue(accountsService.isUnlockAccountTokenValid(locked, token));
			accountsService.unlockUserAccount(locked);
			return null;
		});
		login(user.getUsername(), "secret").andExpect(status().isOk());
	}

	@Test
	public void refusedRequests() throws Exception {
		anonymous();
		try {
			accountsService.sendPasswordRecoverMail("nobody-" + UUID.randomUUID());
			throw new AssertionError("письмо неизвестному пользователю");
		} catch (ReportableException e) {
			assertTrue(e.getMessage().contains("не найдена"));
		}
		signIn("mail-admin", null, "ROLE_ADMIN");
		String code = "N" + UUID.randomUUID().toString().substring(0, 8);
		User user = new User();
		user.setUsername("stranger-" + code + "@example.org");
		user.setInstitute(newInstitute(code));
		anonymous();
		try {
			accountsService.registerAndAuthenticate(user);
			throw new AssertionError("регистрация адреса, которого нет в ФОИС");
		} catch (ReportableException e) {
			assertTrue(e.getMessage().contains("не может быть зарегистрирована"));
		}
	}
}
