/*
 * Records one login in the UserSession table in schema fhd: the user, the HTTP session id, the
 * host the login came from, and the login and logout times. Four further fields are @Transient, so
 * they are never written to or read from the table. An instance loaded from the database therefore
 * has isAlive false and the three transient dates null until code fills them in.
 */
package ru.brimelia.bis.core.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Сессия пользователя (журнал входов в систему)
 */
@Entity
@Table(name = "UserSession", schema = "fhd")
public class UserSession {

	/** Идентификатор */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(
		name = "uuid",
		strategy = "org.hibernate.id.UUIDGenerator",
		parameters = {
			@Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy")
		}
	)
	@Column(name = "Id")
	private String id;
	/** Номер версии */
	@Version
	private int version;
	/** Пользователь */
	@ManyToOne
	@JoinColumn(name = "IdUser")
	private User user;
	/** Идентификатор HTTP-сессии */
	private String sessionId;
	/** Адрес, с которого выполнен вход */
	private String host;
	/** Дата и время входа */
	private Date loginDate;
	/** Дата и время выхода */
	private Date logoutDate;
	/** Сессия активна */
	@Transient
	private boolean isAlive;
	/** Дата и время последнего обращения */
	@Transient
	private Date lastAccessDate;
	/** Оставшееся время сессии */
	@Transient
	private Date remainingTime;
	/** Продолжительность сессии */
	@Transient
	private Date aliveTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * sessionId is a plain string with no uniqueness declared here, so several rows may carry the
	 * same value.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Date getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Date loginDate) {
		this.loginDate = loginDate;
	}

	public Date getLogoutDate() {
		return logoutDate;
	}

	/**
	 * logoutDate has no default and stays null until set.
	 */
	public void setLogoutDate(Date logoutDate) {
		this.logoutDate = logoutDate;
	}

	public boolean getIsAlive() {
		return isAlive;
	}

	/**
	 * Transient: the value lives only in this object and is lost when the entity is reloaded.
	 */
	public void setIsAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}

	public Date getLastAccessDate() {
		return lastAccessDate;
	}

	public void setLastAccessDate(Date lastAccessDate) {
		this.lastAccessDate = lastAccessDate;
	}

	public Date getRemainingTime() {
		return remainingTime;
	}

	/**
	 * remainingTime and aliveTime are typed as Date and, like the other transient fields, are not
	 * persisted.
	 */
	public void setRemainingTime(Date remainingTime) {
		this.remainingTime = remainingTime;
	}

	public Date getAliveTime() {
		return aliveTime;
	}

	public void setAliveTime(Date aliveTime) {
		this.aliveTime = aliveTime;
	}
}
