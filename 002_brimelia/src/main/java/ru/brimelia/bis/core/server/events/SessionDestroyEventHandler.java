/*
 * Spring listener that handles each SessionDestroyEvent by fetching the internal user-session
 * service through SpringHelper when the event arrives and asking it to invalidate the session with
 * the event's id.
 */
package ru.brimelia.bis.core.server.events;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.brimelia.bis.core.server.services.dao.UserSessionServiceInternal;
import ru.brimelia.platform.core.spring.SpringHelper;

@Component
public class SessionDestroyEventHandler implements ApplicationListener<SessionDestroyEvent> {

	private static final Logger logger = LoggerFactory.getLogger(SessionDestroyEventHandler.class);

	@Override
	public void onApplicationEvent(SessionDestroyEvent event) {
		// Any failure is logged with the session id and swallowed, so the publisher never sees it.
		try {
			SpringHelper.getBean(UserSessionServiceInternal.class).invalidateSession(event.getSessionId());
		} catch (Exception e) {
			logger.error("Ошибка во время закрытия в журнале сессии с sessionId = " + event.getSessionId(), e);
		}
	}
}
