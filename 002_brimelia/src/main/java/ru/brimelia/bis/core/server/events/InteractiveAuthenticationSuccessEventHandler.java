/*
 * Listens for Spring Security's InteractiveAuthenticationSuccessEvent and records the login
 * through UserSessionServiceInternal.validateSession. It passes the principal as a User, the event
 * time as a Date, and the session id and remote address from the web authentication details. Any
 * exception is logged with the class that generated the event and its time, not thrown.
 */
package ru.brimelia.bis.core.server.events;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.stereotype.Component;

import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.UserSessionServiceInternal;
import ru.brimelia.platform.core.spring.SpringHelper;

@Component
public class InteractiveAuthenticationSuccessEventHandler implements ApplicationListener<InteractiveAuthenticationSuccessEvent> {

	private static final Logger logger = LoggerFactory.getLogger(InteractiveAuthenticationSuccessEventHandler.class);

	@Override
	public void onApplicationEvent(InteractiveAuthenticationSuccessEvent event) {
		try {
			Authentication authentication = event.getAuthentication();

			User user = (User) authentication.getPrincipal();
			// Details are a WebAuthenticationDetails only when the login went through a web filter
			// that builds them; other details types fail the cast and are logged.
			WebAuthenticationDetails details = (WebAuthenticationDetails) authentication.getDetails();

			UserSessionServiceInternal userSessionServiceInternal = SpringHelper.getBean(UserSessionServiceInternal.class);

			// getTimestamp is epoch milliseconds taken when the event was created. This call uses
			// the validateSession overload that takes a time and session id, not the one that
			// takes an HttpSession.
			userSessionServiceInternal.validateSession(user, new Date(event.getTimestamp()), details.getSessionId(), details.getRemoteAddress());
		} catch (Exception e) {
			logger.error("Ошибка во время обработки InteractiveAuthenticationSuccessEvent отправленного от " + event.getGeneratedBy().getSimpleName() + " в " + (new Date(event.getTimestamp())), e);
		}
	}
}
