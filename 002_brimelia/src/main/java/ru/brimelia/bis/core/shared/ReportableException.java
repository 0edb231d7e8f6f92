/*
 * Unchecked exception whose message is meant for the user; both constructors just hand the message
 * and optional cause to RuntimeException.
 */
package ru.brimelia.bis.core.shared;

/**
 * Ошибка, текст которой показывается пользователю.
 */
public class ReportableException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ReportableException(String message) {
		super(message);
	}

	public ReportableException(String message, Throwable cause) {
		super(message, cause);
	}
}
