package ru.brimelia.bis.core.server.spring.security;

import org.springframework.security.core.AuthenticationException;

/**
 * Неверно введён код с картинки (captcha).
 */
public class ReCaptchaException extends AuthenticationException {

  /**
   * Being an AuthenticationException, it goes through Spring Security's authentication failure
   * handling like any failed login.
   */
  public ReCaptchaException(String msg) {
    super(msg);
  }
}
