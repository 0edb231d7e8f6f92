/*
 * Spring Security authority holding only its name; equals, hashCode and toString all use that
 * name, so instances with the same name match in sets and maps.
 */
package ru.brimelia.bis.core.server.domain;

import java.util.Objects;

import org.springframework.security.core.GrantedAuthority;

/**
 * Привилегия пользователя (значение для RequestFactory)
 */
public class BaseGrantedAuthority implements GrantedAuthority {

	private static final long serialVersionUID = 1L;

	/** Наименование привилегии */
	private String authority;

	/**
	 * Leaves authority null until setAuthority is called.
	 */
	public BaseGrantedAuthority() {
	}

	public BaseGrantedAuthority(String authority) {
		this.authority = authority;
	}

	@Override
	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	@Override
	public boolean equals(Object obj) {
		// A GrantedAuthority of another class with the same name is not equal.
		return obj instanceof BaseGrantedAuthority && Objects.equals(authority, ((BaseGrantedAuthority) obj).authority);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(authority);
	}

	@Override
	public String toString() {
		return authority;
	}
}
