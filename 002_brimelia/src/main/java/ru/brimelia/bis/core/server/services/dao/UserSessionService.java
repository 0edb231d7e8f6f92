/*
 * Handles user session data in two forms: UserSession records read and saved through JPA, and live
 * servlet HttpSessions, taken either from the current request through SpringHelper or from all
 * running sessions kept by ServletContextHelper. fetchPage reads a sorted page of records and, for
 * each one, finds the matching HttpSession by stored id or by login, then fills in last access,
 * remaining time, alive flag and lifetime. Liveness is judged by comparing the time since last
 * access with the max inactive interval in milliseconds. The working year is kept as a session
 * attribute and defaults to the current calendar year.
 */
package ru.brimelia.bis.core.server.services.dao;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.UserSession;
import ru.brimelia.platform.core.spring.SpringHelper;
import ru.brimelia.platform.core.utils.ServletContextHelper;

@Service
@PreAuthorize("isAuthenticated()")
public class UserSessionService {

    private static final Logger logger = LoggerFactory.getLogger(UserSessionService.class);
    /**
     * Session attribute holding the login; getUserSession compares it with a login, ignoring case.
     */
    public static final String USERNAME_KEY = "USERNAME";

    public static String CURRENT_YEAR_KEY = "CURRENT_YEAR";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Per-thread holder; getUserSessionTimeout sets it and then reads it back in the same call.
     */
    private ThreadLocal<Integer> timeout = new ThreadLocal<>();

    public int getUserSessionTimeout() {
        // The servlet interval is in seconds, so it is converted to milliseconds; 1800 seconds
        // gives 1,800,000.
        timeout.set(getSession().getMaxInactiveInterval() * 1000);
        return timeout.get();
    }

    public boolean isSessionAlive() {
        // A negative max inactive interval makes the limit negative, so this then returns false.
        return System.currentTimeMillis() - getSession().getLastAccessedTime() < getSession().getMaxInactiveInterval() * 1000;
    }

    public UserSession find(String id) {
        if (id == null) {
            return null;
        } else {
            return entityManager.find(UserSession.class, id);
        }
    }

    /**
     * Returns the first running session that has not outlived its max inactive interval and whose
     * USERNAME attribute equals login, ignoring case. It returns null if there is none. Sessions
     * that throw IllegalStateException, which the servlet API does for invalidated sessions, are
     * skipped.
     */
    public HttpSession getUserSession(String login) {
        Collection<HttpSession> sessions = ServletContextHelper.getRunningSessions().values();
        for (HttpSession httpSession : sessions) {
            try {
                if (System.currentTimeMillis() - httpSession.getLastAccessedTime() < httpSession.getMaxInactiveInterval() * 1000) {
                    if (login.equalsIgnoreCase((String) httpSession.getAttribute(USERNAME_KEY))) {
                        return httpSession;
                    }
                }
            } catch (IllegalStateException e) {
            }
        }
        return null;
    }

    // дата предыдущего входа пользователя
    public Date getLastDateSession(String id) {
        // Sessions are listed newest first, so index 1 is the login before the latest one. It is
        // returned only when there are more than two records. For example, logins on days 10, 9
        // and 8 give day 9, while one or two records give null.
        List<UserSession> query = entityManager.createQuery("select userSession from UserSession userSession where userSession.user.id = :idUser order by userSession.loginDate desc", UserSession.class)
                .setParameter("idUser", id)
                .getResultList();
        if (query != null && query.size() > 2) {
            return query.get(1).getLoginDate();
        }
        return null;
    }

    public List<UserSession> fetchPage(int start, int length, List<String> sortPathsList, List<String> sortDirectionsList, boolean onlyActive) {
        StringBuffer orderByBuffer = new StringBuffer();
        // Builds the order-by clause from parallel lists; sortDirectionsList needs at least as
        // many entries as sortPathsList. For example, [userSession.loginDate, user.username] with
        // [desc, asc] gives "order by userSession.loginDate desc, user.username asc". An empty
        // list adds no ordering. The values are placed into the JPQL text as they are.
        for (int i = 0; i < sortPathsList.size(); i++) {
            if (i == 0) {
                orderByBuffer.append("order by ");
            }
            orderByBuffer.append(sortPathsList.get(i)).append(" ").append(sortDirectionsList.get(i));
            if (i < sortPathsList.size() - 1) {
                orderByBuffer.append(", ");
            }
        }
        // onlyActive keeps sessions with no logout date. start and length are the row offset and
        // page size.
        List<UserSession> usersSessions = entityManager.createQuery("select userSession from UserSession userSession left join fetch userSession.user user left join fetch user.institute institute "
                + (onlyActive ? "where userSession.logoutDate is null " : "") + orderByBuffer.toString(), UserSession.class)
                .setFirstResult(start)
                .setMaxResults(length)
                .getResultList();
        for (UserSession userSession : usersSessions) {
            // The lookup is by the stored servlet session id first. It falls back to any live
            // session of the same login when there is no id or no running session with that id.
            HttpSession httpSession = userSession.getSessionId() == null ? null : ServletContextHelper.getRunningSessions().get(userSession.getSessionId());
            if (httpSession == null) {
                httpSession = getUserSession(userSession.getUser().getUsername());
            }
            if (httpSession != null) {
                try {
                    // The durations are stored as Date values counted from the epoch. For example,
                    // an 1800-second limit with the last access 600,000 ms ago gives a remaining
                    // time of 1,200,000 ms and alive set to true.
                    int sessionLength = httpSession.getMaxInactiveInterval() * 1000;
                    long now = System.currentTimeMillis();
                    long lastAccessed = now - httpSession.getLastAccessedTime();
                    long lengthInactive = now - httpSession.getLastAccessedTime();
                    long remaining = sessionLength - lengthInactive;
                    userSession.setLastAccessDate(new Date(lastAccessed));
                    userSession.setRemainingTime(new Date(remaining));
                    userSession.setIsAlive(lengthInactive < sessionLength);
                    // The lifetime from creation to last access is set only when the last access
                    // is later than creation.
                    if (httpSession.getLastAccessedTime() > httpSession.getCreationTime()) {
                        GregorianCalendar gc = substractDates(httpSession.getLastAccessedTime(), httpSession.getCreationTime());
                        userSession.setAliveTime(gc.getTime());
                    }
                } catch (IllegalStateException e) {
                    logger.error("", e);
                }
            }
            // For a closed session, the login-to-logout time replaces any lifetime taken from a
            // live HttpSession.
            if (userSession.getLogoutDate() != null && (userSession.getLogoutDate().getTime() > userSession.getLoginDate().getTime())) {
                GregorianCalendar gc = substractDates(userSession.getLogoutDate().getTime(), userSession.getLoginDate().getTime());
                userSession.setAliveTime(gc.getTime());
            }

        }
        return usersSessions;
    }

    /**
     * Subtracts each calendar field of the second time from a copy of the first, in the default
     * time zone, from milliseconds up to years. The result is a calendar value built by field-wise
     * arithmetic, not a plain millisecond difference.
     */
    public GregorianCalendar substractDates(long timeInMills1, long timeInMills2) {
        GregorianCalendar gc1 = new GregorianCalendar();
        gc1.setTimeInMillis(timeInMills1);

        GregorianCalendar gc2 = new GregorianCalendar();
        gc2.setTimeInMillis(timeInMills2);

        GregorianCalendar gctmp = (GregorianCalendar) gc1.clone();

        gctmp.add(Calendar.MILLISECOND, -gc2.get(Calendar.MILLISECOND));
        gctmp.add(Calendar.SECOND, -gc2.get(Calendar.SECOND));
        gctmp.add(Calendar.MINUTE, -gc2.get(Calendar.MINUTE));
        gctmp.add(Calendar.HOUR_OF_DAY, -gc2.get(Calendar.HOUR_OF_DAY));
        gctmp.add(Calendar.DATE, -gc2.get(Calendar.DATE));
        gctmp.add(Calendar.MONTH, -gc2.get(Calendar.MONTH));
        gctmp.add(Calendar.YEAR, -gc2.get(Calendar.YEAR));
        return gctmp;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void persist(UserSession userSession) {
        entityManager.persist(userSession);
    }

    private static HttpSession getSession() {
        HttpServletRequest request = SpringHelper.getCurrentRequest();
        // getSession() with no argument creates a session if the request has none.
        HttpSession session = request.getSession();
        return session;
    }

    public static void setCurrentYear(int year) {
        HttpSession session = getSession();
        session.setAttribute(CURRENT_YEAR_KEY, year);
    }

    /**
     * On the first read in a session, the current calendar year is stored and returned, so later
     * reads return that stored value until setCurrentYear changes it.
     */
    public static int getCurrentYear() {
        HttpSession session = getSession();
        Object currentYear = session.getAttribute(CURRENT_YEAR_KEY);
        if (currentYear == null) {
            currentYear = LocalDate.now().getYear();
            setCurrentYear((Integer) currentYear);
        }
        return (Integer) currentYear;
    }
}
