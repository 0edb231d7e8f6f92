/*
 * Servlet session listener that keeps the shared map from
 * ServletContextHelper.getRunningSessions() in step with the container: each new session is stored
 * under its id, and each destroyed one is removed. Before removal, it publishes a
 * SessionDestroyEvent with the session id through Spring's publisher. Both callbacks log at debug
 * level with a timestamp and the current session count.
 */
package ru.brimelia.bis.core.server.listeners;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;

import ru.brimelia.bis.core.server.events.SessionDestroyEvent;
import ru.brimelia.platform.core.spring.SpringHelper;
import ru.brimelia.platform.core.utils.ServletContextHelper;

public class SessionListener implements HttpSessionListener {

	private static final Logger logger = LoggerFactory.getLogger(SessionListener.class);

	@Override
	public void sessionCreated(HttpSessionEvent se) {
		HttpSession httpSession = se.getSession();

		ServletContextHelper.getRunningSessions().put(httpSession.getId(), httpSession);

		// The timeout is getMaxInactiveInterval seconds times 1000, formatted as mm:ss; 1800
		// seconds gives 30:00.
		logger.debug("Сессия с Id = '" + httpSession.getId() + "' создана в "
				+ new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(httpSession.getCreationTime()))
				+ ", таймаут = " + new SimpleDateFormat("mm:ss").format(new Date(httpSession.getMaxInactiveInterval() * 1000))
				+ ". Всего сессий: " + ServletContextHelper.getRunningSessions().size());
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		HttpSession httpSession = se.getSession();

		// Publishing and map removal sit in separate try blocks, so a failing event handler still
		// lets the session be removed from the map.
		try {
			ApplicationEventPublisher publisher = SpringHelper.getApplicationEventPublisher();

			SessionDestroyEvent event = new SessionDestroyEvent(this, httpSession.getId());

			publisher.publishEvent(event);
		} catch (Exception e) {
			logger.error("Ошибка при обработке отключения сессии с sessionId = " + httpSession.getId(), e);
		}

		try {
			ServletContextHelper.getRunningSessions().remove(httpSession.getId());
		} catch (Exception e) {
			logger.error("Ошибка при обработке отключения сессии с sessionId = " + httpSession.getId(), e);
		}

		// Time since the last request is the current time minus getLastAccessedTime, shown as
		// mm:ss; 95000 ms gives 01:35.
		logger.debug("Сессия с Id = '" + httpSession.getId() + "' уничтожена в "
				+ new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(System.currentTimeMillis()))
				+ ", прошло с последнего запроса: "
				+ new SimpleDateFormat("mm:ss").format(new Date(System.currentTimeMillis() - httpSession.getLastAccessedTime()))
				+ ". Всего сессий: " + ServletContextHelper.getRunningSessions().size());
	}

}
