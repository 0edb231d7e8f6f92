package ru.brimelia.bis.core.server.spring.security;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Интерфейс, необходимый для подключения модулей авторизации.
 */
public interface GrantedAuthorityProvider {

  /**
   * Этот метод сигнализирует о том, что пользователь только что вошел в систему и необходимо включить авторизацию по
   * ролям и правам данного пользователя.
   *
   * @param userDetails - пользователь
   * @param isVerified  - если true, то авторизация уже произведена и не требуется ее предоставлять.
   */
  void provideGrantedAuthorities(UserDetails userDetails, Boolean isVerified);
}
