/*
 * Sends an HTML email to a User through the injected JavaMailSenderImpl. sendEmail first checks
 * the address with isEmail; when the check fails it logs and returns quietly. Otherwise it builds
 * a UTF-8 MIME message whose sender address comes from getFromEmail, which reads it from the mail
 * session properties.
 */
package ru.brimelia.bis.core.server.services;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.common.base.Strings;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.User;

@Service
public class MailHelper {

	private final static Logger logger = LoggerFactory.getLogger(MailHelper.class);

	@Inject
	private JavaMailSenderImpl javaMailSender;

	public void sendEmail( final User user, String theme, String text, String fromAlias )
			throws IOException, MessagingException {

		String email = user.getEmail();
		// An empty or unrecognised address ends the call without sending and without an exception,
		// so the caller cannot tell that nothing went out.
		if( !isEmail( email ) ) {
			logger.debug( "не удалось отправить письмо пользователю " + user.getUsername() + " не распознан email "
					+ user.getEmail() );
			return;
		}
		// Used below as the recipient's display name, not in the body; a null first name or
		// patronymic appears as the text null.
		String mrUser = "Здравствуйте, " + user.getFirstname() + " " + user.getPatronymic();

		// Set before createMimeMessage so that the new message takes UTF-8 as its default
		// encoding.
		javaMailSender.setDefaultEncoding( UTF_8.name() );
		MimeMessage message = javaMailSender.createMimeMessage();
		message.setHeader( "Content-Type", "text/html; charset=" + UTF_8.name() );

		final String from = getFromEmail();
		message.setFrom( new InternetAddress( from, fromAlias, UTF_8.name() ) );
		message.addRecipient( Message.RecipientType.TO, new InternetAddress( email, mrUser, UTF_8.name() ) );
		message.setSubject( theme, UTF_8.name() );

		logger.trace( "Шаблон письма прочитан в кодировке " + UTF_8.name() + ", подготовлен к отправке:\n" + text );

		message.setContent( text, "text/html; charset=" + UTF_8.name() );

		javaMailSender.send( message );
	}

	/**
	 * простейший анализ на корректность адреса. Тут могут быть заморочки с
	 * русскими адресами, но детально в эту тему лучше не влезать
	 */
	private boolean isEmail( String email ) {
		if( Strings.isNullOrEmpty( email ) ) {
			return false;
		}
		String regex = "([a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.[a-zA-Z0-9]+)";

		Pattern pattern = Pattern.compile( regex );
		Matcher matcher = pattern.matcher( email );
		if( matcher.find() ) {
			return true;
		}

		return false;
	}

	public String getFromEmail() {
		// адрес отправителя из настроек почтовой сессии
		String from = javaMailSender.getSession().getProperty( "mail.smtp.from" );
		// When mail.smtp.from is null or empty, the code falls back to mail.smtp.user, which is
		// null if that property is not set either.
		if( ( from != null ) && !from.isEmpty() ) {
			return from;
		}
		return javaMailSender.getSession().getProperty( "mail.smtp.user" );
	}
}
