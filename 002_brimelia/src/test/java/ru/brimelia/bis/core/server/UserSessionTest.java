/*
 * Checks the journal that records user sessions. A form login and a remember-me login each add a
 * row. The RequestFactory page marks a live session as alive, the live session is found by the
 * logged-in username, and destroying the session sets its logout date. A second test seeds three
 * rows and runs the scheduled syncSessions directly: only the row that is both old and absent from
 * the running-session map is closed.
 */
package ru.brimelia.bis.core.server;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.domain.UserSession;
import ru.brimelia.bis.core.server.listeners.SessionListener;
import ru.brimelia.bis.core.server.services.dao.UserSessionService;
import ru.brimelia.bis.core.server.services.task.ScheduledTasksConfig;
import ru.brimelia.bis.core.shared.proxies.entity.UserSessionProxy;
import ru.brimelia.platform.core.utils.ServletContextHelper;

/** Журнал сессий: вход, конец сессии, задача закрытия зависших */
public class UserSessionTest extends AbstractAccountTest {

	@Inject
	private UserSessionService userSessionService;

	/**
	 * This ScheduledTasksConfig comes from the server task package, not the licence one.
	 */
	@Inject
	private ScheduledTasksConfig scheduledTasks;

	private UserSession find(String sessionId) {
		// getSingleResult throws if there is no row or more than one, so each session id must be
		// unique.
		return entityManager.createQuery("from UserSession s where s.sessionId = :id", UserSession.class)
				.setParameter("id", sessionId).getSingleResult();
	}

	@Test
	public void userSessionJournal() throws Exception {
		User user = newUser("journal-");
		// 1800 seconds, i.e. a 30-minute timeout.
		session.setMaxInactiveInterval(1800);
		// The listener is created and called by hand, since a MockHttpSession does not fire
		// session events.
		SessionListener listener = new SessionListener();
		listener.sessionCreated(new HttpSessionEvent(session));

		Cookie cookie = login(user.getUsername(), "secret", "remember-me", "true").andExpect(status().isOk()).andReturn()
				.getResponse().getCookie("remember-me");
		// вход по remember-me без сессии
		mvc.perform(get("/login/auth").cookie(cookie)).andExpect(status().isOk());
		// Sorted by sessionId, the test expects the remember-me row, which has no session id, to
		// come first and the form-login row second.
		List<UserSession> rows = entityManager.createQuery("from UserSession s where s.user.id = :id order by s.sessionId", UserSession.class)
				.setParameter("id", user.getId()).getResultList();
		assertEquals(2, rows.size());
		assertNull(rows.get(0).getSessionId());
		assertEquals(session.getId(), rows.get(1).getSessionId());
		// The host recorded is the address the login helper set.
		assertEquals(ip, rows.get(1).getHost());
		assertNull(rows.get(1).getLogoutDate());

		// Fetches page 0 of up to 50 rows, newest login first, so the row must be among the 50
		// newest.
		UserSessionProxy listed = fire(requestFactory(AppRequestFactory.class).userSessionRequest()
				.fetchPage(0, 50, asList("loginDate"), asList("desc"), true)).stream()
				.filter(s -> session.getId().equals(s.getSessionId())).findFirst().get();
		assertTrue(listed.getIsAlive());

		// сессия пользователя находится по его логину
		SecurityContextHolder.setContext((SecurityContext) session.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY));
		// assertSame demands the very session object, not just an equal one.
		assertSame(session, userSessionService.getUserSession(user.getUsername()));

		listener.sessionDestroyed(new HttpSessionEvent(session));
		// Destroying the session must set the logout date on its journal row.
		assertNotNull(find(session.getId()).getLogoutDate());
	}

	@Test
	public void scheduledTaskClosesStaleSessions() {
		User user = signIn("journal-task", null, "ROLE_INSTITUTE");
		String stale = UUID.randomUUID().toString(), running = UUID.randomUUID().toString(), fresh = UUID.randomUUID().toString();
		// Only running is put in the shared map of running sessions, so the task treats it as
		// live.
		ServletContextHelper.getRunningSessions().put(running, new MockHttpSession(context.getServletContext(), running));
		try {
			long now = System.currentTimeMillis();
			for (String id : new String[] { stale, running, fresh }) {
				UserSession userSession = new UserSession();
				userSession.setUser(user);
				userSession.setSessionId(id);
				userSession.setHost(ip);
				// == works because fresh holds the very String in the array; fresh logged in 5
				// minutes ago, the others 2 hours ago (7,200,000 ms).
				userSession.setLoginDate(new Date(id == fresh ? now - 5 * 60000 : now - 2 * 3600000));
				userSessionService.persist(userSession);
			}
			// getUltimateTargetObject unwraps nested proxies, and invokeMethod calls the method by
			// name whatever its visibility.
			ReflectionTestUtils.invokeMethod(AopTestUtils.getUltimateTargetObject(scheduledTasks), "syncSessions");
			// Closed: old and not running. The row below stays open because it is running, and the
			// last one because it is recent.
			assertNotNull(find(stale).getLogoutDate());
			assertNull(find(running).getLogoutDate());
			assertNull(find(fresh).getLogoutDate());
		} finally {
			// The map is static and shared, so the entry is removed even if an assertion fails.
			ServletContextHelper.getRunningSessions().remove(running);
		}
	}
}
