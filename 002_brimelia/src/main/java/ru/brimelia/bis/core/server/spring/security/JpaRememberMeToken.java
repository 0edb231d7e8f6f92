/*
 * JPA entity that stores Spring Security remember-me tokens in the fhd.RememberMeToken table. It
 * keeps its own mapped copies of series, username, token value and last-used date, and it
 * overrides the base getters to return those copies. Callers therefore see the values that JPA
 * loaded or that the setters changed, not whatever the base class holds.
 */
package ru.brimelia.bis.core.server.spring.security;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.springframework.security.web.authentication.rememberme.PersistentRememberMeToken;

/**
 * Токен "запомнить меня", хранимый с помощью JPA
 */
@Entity
@Table(name = "RememberMeToken", schema = "fhd")
public class JpaRememberMeToken extends PersistentRememberMeToken {

  /** Серия токена */
  @Id
  @Column(name = "Series")
  private String series;

  /** Логин пользователя */
  @Column(name = "Username", nullable = false)
  private String username;

  /** Значение токена */
  @Column(name = "Token", nullable = false)
  private String tokenValue;

  /** Дата последнего использования */
  @Column(name = "LastUsed", nullable = false)
  private Date date;

  /**
   * No-argument constructor for JPA: the base class receives nulls, and the persistence provider
   * fills the mapped fields.
   */
  protected JpaRememberMeToken() {
    super(null, null, null, null);
  }

  public JpaRememberMeToken(String username, String series, String tokenValue, Date date) {
    super(username, series, tokenValue, date);
    this.username = username;
    this.series = series;
    this.tokenValue = tokenValue;
    this.date = date;
  }

  @Override
  public String getSeries() {
    return series;
  }

  @Override
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Override
  public String getTokenValue() {
    return tokenValue;
  }

  public void setTokenValue(String tokenValue) {
    this.tokenValue = tokenValue;
  }

  @Override
  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }
}
