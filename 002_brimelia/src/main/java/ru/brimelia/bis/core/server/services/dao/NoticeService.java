/*
 * Stores user notices and can also mail them. Every write path first runs the message HTML through
 * a Jsoup allow-list, so the markup that is saved matches the markup that is mailed. Reads run in
 * the read-only transaction set on the class. Write methods override it with read-write
 * transactions that roll back on any exception. acceptAll takes a user off notices by removing
 * them from each notice's recipient set.
 */
package ru.brimelia.bis.core.server.services.dao;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.mail.MessagingException;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.Notice;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.MailHelper;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(transactionManager = "jpaTransactionManager", readOnly = true)
public class NoticeService {

    private static final Logger logger = LoggerFactory.getLogger(NoticeService.class);

    /**
     * Sender display text passed to MailHelper for every notice email.
     */
    public static final String MAIL_FROM_TEXT = "Служба уведомлений пользователей ФОИС";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    MailHelper mailHelper;

    public Notice find(String id) {
        if (id == null) {
            return null;
        }
        return entityManager.find(Notice.class, id);
    }

    public List<Notice> findAll() {
        // The fetch join loads recipients together with the notices, and distinct drops the
        // repeated parent rows the join produces for notices with several users.
        List<Notice> resultList = entityManager.createQuery("select distinct " +
                "\t\tnotice from " +
                "\t\tNotice as notice " +
                "\t\tleft join fetch notice.users as users ", Notice.class).getResultList();

        return resultList;
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    public Notice saveAndSendNotice(Notice notice, boolean sendAsEmail) {
        sanitizeNotification(notice);

        if (sendAsEmail) {
            // Mails go out concurrently, one per recipient. Any failure is only logged, so it
            // neither stops the other mails nor prevents the notice from being persisted.
            notice.getUsers().parallelStream().forEach(user -> {
                try {
                    sendViaEmail(user, notice);
                } catch (Throwable caught) {
                    logger.error("", caught);
                }
            });
        }
        entityManager.persist(notice);
        return notice;
    }

    private void sanitizeNotification(Notice notice) {
        String unsafeHtml = notice.getMessage();
        // Keeps Jsoup's basic tag set plus font with color and face, and div with style and align;
        // anything else is stripped, so <b onclick="x()">Hi</b><script>y()</script> becomes
        // <b>Hi</b>.
        String safeHtml = Jsoup.clean(
                unsafeHtml,
                Whitelist.basic()
                        .addTags("font")
                        .addAttributes("font", "color", "face")
                        .addAttributes("div", "style", "align"));
        notice.setMessage(safeHtml);
    }

    private void sendViaEmail(User user, Notice notice) throws IOException, MessagingException {
        mailHelper.sendEmail(user, notice.getTitle(), notice.getMessage(), MAIL_FROM_TEXT);
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    public void persist(Notice notice) {
        sanitizeNotification(notice);
        entityManager.persist(notice);
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    public void persistAll(List<Notice> notices) {
        for (Notice notice : notices) {
            sanitizeNotification(notice);
            entityManager.persist(notice);
        }
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    public void acceptAll(List<Notice> acceptedList, User targetUser) {
        for (Notice notice : acceptedList) {
            // Recipients are matched by id rather than by instance, and removed through the
            // iterator so the collection can be changed while it is being walked.
            for (Iterator<User> iterator = notice.getUsers().iterator(); iterator.hasNext(); ) {
                User user = iterator.next();
                if (user.getId().equals(targetUser.getId())) {
                    iterator.remove();
                }
            }
            entityManager.persist(notice);
        }
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    public void remove(Notice notice) {
        // The notice must be managed in the current persistence context, because JPA rejects a
        // detached instance here.
        entityManager.remove(notice);
    }

}
