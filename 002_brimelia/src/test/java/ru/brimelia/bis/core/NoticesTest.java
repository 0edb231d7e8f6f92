package ru.brimelia.bis.core;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.*;

import java.util.*;
import java.util.stream.*;

import javax.mail.internet.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import ru.brimelia.bis.core.server.domain.Notice;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.NoticeService;
import ru.brimelia.bis.core.server.services.dao.UserService;

/**
 * Уведомления пользователям (NoticeService). Контекста RequestFactory для них в дереве нет (есть NoticeLocator, но нет ни
 * прокси, ни RequestContext), поэтому тест вызывает бины, как их вызывал бы такой запрос: в одном EntityManager.
 */
public class NoticesTest extends AbstractCoreJobTest {

	@Autowired
	private NoticeService noticeService;
	@Autowired
	private UserService userService;
	@Autowired
	private JavaMailSenderImpl mailSender;
	@Autowired
	@Qualifier("jpaTransactionManager")
	private PlatformTransactionManager transactionManager;

	private final GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
	private int mailPort;

	@Before
	public void startSmtp() {
		smtp.start();
		mailPort = mailSender.getPort();
		mailSender.setPort(smtp.getSmtp().getPort());
	}

	@After
	public void stopSmtp() {
		mailSender.setPort(mailPort);
		smtp.stop();
	}

	private Notice notice(String title, long expiresIn, User reader) {
		Notice notice = new Notice();
		notice.setTitle(title + code);
		notice.setMessage("<div>Проверка <font color=\"red\">" + code + "</font><script>alert(1)</script></div>");
		notice.setExpires(new Date(System.currentTimeMillis() + expiresIn));
		notice.getUsers().add(reader);
		return notice;
	}

	/** Непросроченные уведомления текущего пользователя (их отбирает фильтр, который включает UserService.getCurrentUser) */
	private List<String> currentNotices() {
		return new TransactionTemplate(transactionManager).execute(status -> userService.getCurrentUser().getNotices().stream()
				.map(Notice::getTitle).filter(title -> title.endsWith(code)).collect(Collectors.toList()));
	}

	@Test
	public void notices() throws Exception {
		User reader = signIn("notice-" + code, null, "ROLE_INSTITUTE");
		reader.setEmail(code.toLowerCase() + "@bis.localhost");
		User recipient = new TransactionTemplate(transactionManager).execute(status -> entityManager.merge(reader));
		signIn("notice-admin", null, "ROLE_ADMIN");
		noticeService.saveAndSendNotice(notice("Уведомление ", 86_400_000, recipient), true);
		noticeService.saveAndSendNotice(notice("Просроченное ", -86_400_000, recipient), false);

		assertTrue(smtp.waitForIncomingEmail(10_000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("Уведомление " + code, mail.getSubject());
		assertEquals(reader.getEmail(), ((InternetAddress) mail.getAllRecipients()[0]).getAddress());
		assertThat(mail.getContent().toString(), containsString("<font color=\"red\">" + code + "</font>"));
		assertThat(mail.getContent().toString(), not(containsString("script")));

		signIn("notice-" + code, null, "ROLE_INSTITUTE");
		assertEquals(Collections.singletonList("Уведомление " + code), currentNotices());
		new TransactionTemplate(transactionManager).execute(status -> {
			User me = userService.getCurrentUser();
			noticeService.acceptAll(new ArrayList<>(me.getNotices()), me);
			return null;
		});
		assertEquals(Collections.emptyList(), currentNotices());
	}
}
