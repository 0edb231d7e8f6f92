/*
 * Keeps one UserSession row per login in the app persistence unit and closes rows whose HTTP
 * session has ended without a logout. validateSession opens or reopens a row when a user logs in,
 * and invalidateSession stamps the logout time for a session id. Stale rows are closed by one of
 * two paths: getBrokenSessionIds feeding its ids into repairSessions, or repairUserSessions doing
 * both steps on the entities. A row counts as stale only when its logoutDate is null, its
 * sessionId is empty or absent from ServletContextHelper.getRunningSessions(), and more than
 * SESSION_TIMEOUT_SECONDS have passed since loginDate.
 */
package ru.brimelia.bis.core.server.services.dao;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.domain.UserSession;
import ru.brimelia.platform.core.utils.ServletContextHelper;

@Service
public class UserSessionServiceInternal {

    /**
     * 60*30 is 1800 seconds, thirty minutes. The field is public, static and not final, so any
     * caller can change the threshold that both repair paths read. Both paths multiply it by 1000
     * in int arithmetic, giving 1,800,000 ms.
     */
    public static int SESSION_TIMEOUT_SECONDS = 60*30;
    private static final Logger logger = LoggerFactory.getLogger(UserSessionServiceInternal.class);

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Returns the entity ids (not the sessionIds) of open rows judged stale, and changes nothing.
     * An empty list means either that nothing needs repair or that the query failed, which is only
     * logged. Example: a login 31 minutes ago whose sessionId is not running gives 1,860,000 ms
     * elapsed, above 1,800,000, so its id is returned; at 29 minutes the row is kept.
     */
    public List<String> getBrokenSessionIds() {
        String queryText = "select session from UserSession as session where session.logoutDate is null";
        TypedQuery<UserSession> query = entityManager.createQuery(queryText, UserSession.class);
        List<UserSession> sessions;
        try {
            sessions = query.getResultList();
        } catch (Exception e) {
            logger.error(String.format("Ошибка при выполнении запроса \"%s\"", queryText), e);
            logger.error(e.getMessage(), e);
            return Collections.emptyList();
        }

        if (sessions == null || sessions.isEmpty()) {
            return Collections.emptyList();
        }

        // One timestamp and one snapshot of running sessions are taken here, so every row is
        // judged against the same instant and the same set.
        long now = new Date().getTime();
        Map<String, HttpSession> runningSessions = ServletContextHelper.getRunningSessions();
        return sessions.stream()
                // Отбираем сессии, которые отсутствуют в списке запущенных, или у которых пустое поле sessionId
                .filter(s -> Strings.isNullOrEmpty(s.getSessionId())
                        || !runningSessions.containsKey(s.getSessionId()))
                // Отбираем сессии с истёкшим временем
                .filter(s -> now - s.getLoginDate().getTime() > SESSION_TIMEOUT_SECONDS * 1000)
                // Возвращаем список идентификаторов прошедших отбор сессий
                .map(s -> s.getId())
                .collect(Collectors.toList());
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void validateSession(User user, HttpSession session, String host) {
        String sessionId = null;
        Date loginDate = new Date();
        if (session != null) {
            sessionId = session.getId();
            loginDate = new Date(session.getCreationTime());
            session.setAttribute(UserSessionService.USERNAME_KEY, user.getUsername());
        }
        validateSession(user, loginDate, sessionId, host);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void validateSession(User user, Date loginDate, String sessionId, String host) {
        UserSession userSession = null;
        try {
            userSession = entityManager.createQuery(
                    "select  us from UserSession us " +
                            "where " +
                            " sessionId = :sessionId " +
                            " and host = :host " +
                            " and year(loginDate) = :loginYear " +
                            " and month(loginDate) = :loginMonth " +
                            " and day(loginDate) = :loginDay", UserSession.class)
                    .setParameter("sessionId", sessionId)
                    .setParameter("host", host)
                    .setParameter("loginYear", 1900 + loginDate.getYear())
                    .setParameter("loginMonth", 1 + loginDate.getMonth())
                    .setParameter("loginDay", loginDate.getDate())
                    .getSingleResult();
        } catch (NoResultException noResultException) {
            // With no match, a fresh entity is filled in below and inserted by persist.
            userSession = new UserSession();
        }
        userSession.setUser(user);
        userSession.setSessionId(sessionId);
        userSession.setLoginDate(loginDate);
        // Clearing logoutDate reopens a row that had been closed, so both repair paths see it as
        // open again.
        userSession.setLogoutDate(null);
        userSession.setHost(host);
        // A row found by the query is already managed, and its changes are flushed on commit; a
        // new entity is inserted here.
        entityManager.persist(userSession);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void invalidateSession(String sessionId) {
        List<UserSession> attachedList = entityManager.createQuery(
                "select us from UserSession us where sessionId = :sessionId", UserSession.class)
                .setParameter("sessionId", sessionId)
                .getResultList();
        if (attachedList == null || attachedList.size() == 0) {
            logger.error("Не обнаружен пользователь владевший сессией " + sessionId);
        }
        for (UserSession userSession : attachedList) {
            userSession.setLogoutDate(new Date());
            entityManager.persist(userSession);
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public int repairSessions(Collection<String> brokenSessionIds) {
        if (brokenSessionIds == null || brokenSessionIds.isEmpty()) {
            return 0;
        }

        String queryText = "UPDATE UserSession session SET session.logoutDate = :logoutDate WHERE session.id IN :brokenSessionIds";
        Query query = entityManager.createQuery(queryText);
        query.setParameter("brokenSessionIds", brokenSessionIds);
        query.setParameter("logoutDate", new Date());
        try {
            return query.executeUpdate();
        } catch (Exception e) {
            logger.error(String.format("Ошибка при выполнении запроса \"%s\"", queryText), e);
            throw e;
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void repairUserSessions(EntityManager entityManager) {
        // Если в списке активных сессий попадается, которой нет в списке запущенных сессий, считать её недействительной
        String queryText = "select userSession from UserSession as userSession where userSession.logoutDate is null";
        TypedQuery<UserSession> query = entityManager.createQuery(queryText, UserSession.class);
        List<UserSession> resultList = query.getResultList();
        Date now = new Date();
        for (UserSession userSession : resultList) {
            String sessionId = userSession.getSessionId();
            // Running sessions are fetched again for each row. A row with a non-empty sessionId
            // that is still running is left open, whatever its age.
            if (!Strings.isNullOrEmpty(sessionId) && ServletContextHelper.getRunningSessions().containsKey(sessionId)) {
                continue;
            }
            long millisElapsed = now.getTime() - userSession.getLoginDate().getTime();
            if (millisElapsed > SESSION_TIMEOUT_SECONDS * 1000) {
                userSession.setLogoutDate(now);
                this.entityManager.persist(userSession);
            }
        }
    }

}
