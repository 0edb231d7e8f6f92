/*
 * Spring application event for a successful login that carries the authenticated user, the HTTP
 * session and the remote host string, so a listener can read all three after publication.
 */
package ru.brimelia.bis.core.server.events;

import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationEvent;
import org.springframework.security.core.userdetails.UserDetails;

public class AuthenticationSuccessEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	private UserDetails user;
	private HttpSession session;
	private String remoteHost;

	/**
	 * Leaves user, session and remoteHost null; on such an event, getSessionId throws
	 * NullPointerException because it calls getId on the session.
	 */
	public AuthenticationSuccessEvent(Object source) {
		super(source);
	}

	public AuthenticationSuccessEvent(Object source, UserDetails user, HttpSession session, String remoteHost) {
		super(source);
		this.user = user;
		this.session = session;
		this.remoteHost = remoteHost;
	}

	public UserDetails getUser() {
		return user;
	}

	public HttpSession getSession() {
		return session;
	}

	public String getSessionId() {
		return session.getId();
	}

	public String getRemoteHost() {
		return remoteHost;
	}

}
