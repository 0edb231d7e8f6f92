/*
 * Spring application event that carries the id of a session being destroyed, together with the
 * source object given by whoever publishes it.
 */
package ru.brimelia.bis.core.server.events;

import org.springframework.context.ApplicationEvent;

public class SessionDestroyEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	private final String sessionId;

	public SessionDestroyEvent(Object source, String sessionId) {
		super(source);
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
