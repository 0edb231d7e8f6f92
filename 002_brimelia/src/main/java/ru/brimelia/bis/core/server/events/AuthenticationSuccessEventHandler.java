/*
 * Spring listener that passes each AuthenticationSuccessEvent to
 * UserSessionServiceInternal.validateSession with the event's user, session and remote host. It
 * logs any exception instead of rethrowing it, so a failure here does not reach the code that
 * published the event.
 */
package ru.brimelia.bis.core.server.events;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.UserSessionServiceInternal;
import ru.brimelia.platform.core.spring.SpringHelper;

@Component
public class AuthenticationSuccessEventHandler implements ApplicationListener<AuthenticationSuccessEvent> {

	private static final Logger logger = LoggerFactory.getLogger(AuthenticationSuccessEventHandler.class);

	@Override
	public void onApplicationEvent(AuthenticationSuccessEvent event) {
		try {
			// Casts the UserDetails to the domain User; any other implementation throws
			// ClassCastException, which the catch below logs.
			User user = (User) event.getUser();
			HttpSession session = event.getSession();
			String remoteHost = event.getRemoteHost();

			// The service is fetched from SpringHelper on each event rather than injected.
			UserSessionServiceInternal userSessionServiceInternal = SpringHelper.getBean(UserSessionServiceInternal.class);

			userSessionServiceInternal.validateSession(user, session, remoteHost);
		} catch (Exception e) {
			logger.error("Ошибка во время записи в журнал сессии с sessionId = " + event.getSessionId() + ", host = " + event.getRemoteHost(), e);
		}
	}
}
