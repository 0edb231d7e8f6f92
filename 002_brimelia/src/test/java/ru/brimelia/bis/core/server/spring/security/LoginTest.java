/*
 * Tests form login: a wrong password, the captcha that is required after repeated failures, a
 * second factor, and remember-me. The helpers read the security context and its authority names
 * from the session, where the context is stored after a successful login. The captcha test calls
 * the captcha servlet directly and reads the stored answer by reflection. The two-factor test
 * switches the flag on the unwrapped provider for its duration and takes codes from the last mail.
 */
package ru.brimelia.bis.core.server.spring.security;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.inject.Inject;
import javax.servlet.http.Cookie;

import nl.captcha.servlet.CaptchaServlet;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import ru.brimelia.bis.core.server.AbstractAccountTest;
import ru.brimelia.bis.core.server.domain.User;

/** Вход через ReCaptchaAuthenticationFilter: капча, второй фактор, remember-me */
public class LoginTest extends AbstractAccountTest {

	@Inject
	private RoleBasedAuthorityProvider authorityProvider;

	/**
	 * Returns null before any successful login in this session, and authorities() then throws
	 * NullPointerException.
	 */
	private SecurityContext sessionContext() {
		return (SecurityContext) session.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY);
	}

	private List<String> authorities() {
		return sessionContext().getAuthentication().getAuthorities().stream().map(GrantedAuthority::getAuthority)
				.collect(Collectors.toList());
	}

	@Test
	public void login() throws Exception {
		User user = newUser("login-");
		// A failed login answers 401 with JSON naming the exception and carrying a message.
		login(user.getUsername(), "wrong").andExpect(status().isUnauthorized())
				.andExpect(jsonPath("$.exception").isString()).andExpect(jsonPath("$.message").isString());
		login(user.getUsername(), "secret").andExpect(status().isOk());
		mvc.perform(get("/login/auth").session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$.username").value(user.getUsername()))
				.andExpect(jsonPath("$.roles[0].authority").value("ROLE_INSTITUTE"));
	}

	@Test
	public void captchaIsRequiredAfterThreeFailures() throws Exception {
		User user = newUser("captcha-");
		// Three failures from this instance's address and user.
		for (int i = 0; i < 3; i++) {
			login(user.getUsername(), "wrong").andExpect(status().isUnauthorized());
		}
		// After three failures even the right password is refused until a captcha is sent; the
		// exception name is matched exactly as spelled.
		login(user.getUsername(), "secret").andExpect(status().isUnauthorized())
				.andExpect(jsonPath("$.exception").value("LimitAttepmtsException"));
		// картинка с кодом (сервлет /simpleCaptcha.png из web.xml) кладёт капчу в сессию
		MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "GET", "/simpleCaptcha.png");
		// The servlet is given the test session, so the captcha it creates lands where the login
		// filter looks.
		request.setSession(session);
		MockHttpServletResponse image = new MockHttpServletResponse();
		new CaptchaServlet().service(request, image);
		// ImageIO.read returns null if the bytes are not a readable image.
		assertNotNull(ImageIO.read(new ByteArrayInputStream(image.getContentAsByteArray())));
		// Reads the private answer field of the captcha object stored under "simpleCaptcha".
		String answer = (String) ReflectionTestUtils.getField(session.getAttribute("simpleCaptcha"), "answer");
		// Appending "x" always gives a wrong answer.
		login(user.getUsername(), "secret", "captcha", answer + "x").andExpect(status().isUnauthorized())
				.andExpect(jsonPath("$.exception").value("ReCaptchaException"));
		login(user.getUsername(), "secret", "captcha", answer).andExpect(status().isOk());
		// успешный вход снимает счётчик неудач
		login(user.getUsername(), "secret").andExpect(status().isOk());
	}

	@Test
	public void secondFactorWhenTwoFactorSwitchedOn() throws Exception {
		// The field is set on the unwrapped target, because a proxy's own field would not be the
		// one read.
		Object provider = AopTestUtils.getTargetObject(authorityProvider);
		// Set back to false in finally, since the bean is shared by other tests in the same
		// context.
		ReflectionTestUtils.setField(provider, "useTwoFactorAuth", true);
		try {
			User user = newUser("otp-");
			login(user.getUsername(), "secret").andExpect(status().isOk());
			// With two-factor enabled, the password alone grants only ROLE_PRE_AUTH.
			assertEquals(Arrays.asList("ROLE_PRE_AUTH"), authorities());

			// код по почте и AccountsService.authorize
			SecurityContextHolder.setContext(sessionContext());
			// The session's context is put on the thread first, so the service works for this
			// pre-authenticated user.
			accountsService.sendOneTimePasswordMail(user.getEmail());
			accountsService.authorize(receivedCode(user.getEmail()));
			assertEquals("ROLE_INSTITUTE", SecurityContextHolder.getContext().getAuthentication().getAuthorities()
					.iterator().next().getAuthority());

			// код как пароль (TOTPAuthenticationProvider), один раз
			accountsService.sendOneTimePasswordMail(user.getEmail());
			String code = receivedCode(user.getEmail());
			// A new session, so the code login does not ride on the upgraded one.
			session = newSession();
			login(user.getUsername(), code).andExpect(status().isOk());
			mvc.perform(get("/login/auth").session(session)).andExpect(status().isOk());
			assertTrue(authorities().contains("ROLE_INSTITUTE"));
			// The same code is refused the second time.
			login(user.getUsername(), code).andExpect(status().isUnauthorized());
		} finally {
			ReflectionTestUtils.setField(provider, "useTwoFactorAuth", false);
		}
	}

	private static String receivedCode(String email) throws Exception {
		// Takes the first digits wrapped in <b> tags in the latest mail's body.
		Matcher matcher = Pattern.compile("<b>(\\d+)</b>").matcher(lastMail(email)[1]);
		assertTrue(matcher.find());
		return matcher.group(1);
	}

	@Test
	public void rememberMe() throws Exception {
		User user = newUser("remember-");
		Cookie cookie = login(user.getUsername(), "secret", "remember-me", "true").andExpect(cookie().exists("remember-me"))
				.andReturn().getResponse().getCookie("remember-me");
		List<JpaRememberMeToken> tokens = entityManager
				.createQuery("from JpaRememberMeToken t where t.username = :username", JpaRememberMeToken.class)
				.setParameter("username", user.getUsername()).getResultList();
		// One remember-me token row is stored for the user.
		assertEquals(1, tokens.size());

		// With neither a session nor a cookie, the request answers 401.
		mvc.perform(get("/login/auth")).andExpect(status().isUnauthorized());
		session = newSession();
		// The cookie from this response replaces the old one, so the final check uses the latest
		// value.
		cookie = mvc.perform(get("/login/auth").cookie(cookie).session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$.username").value(user.getUsername()))
				.andExpect(cookie().exists("remember-me")).andReturn().getResponse().getCookie("remember-me");

		// выход удаляет токен: старая кука больше не входит
		mvc.perform(post("/logout").session(session)).andExpect(status().isOk());
		// Logout must leave no token rows for the user.
		assertTrue(entityManager.createQuery("from JpaRememberMeToken t where t.username = :username", JpaRememberMeToken.class)
				.setParameter("username", user.getUsername()).getResultList().isEmpty());
		mvc.perform(get("/login/auth").cookie(cookie)).andExpect(status().isUnauthorized());
	}
}
