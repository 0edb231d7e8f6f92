/*
 * Keeps one servlet context in a static field and uses it to hold a shared map from strings to
 * HTTP sessions as a context attribute. setServletContext must be called before
 * getRunningSessions, which creates the map on first use. clear logs every session still in the
 * map, then removes the map and forgets the context.
 */
package ru.brimelia.platform.core.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс для хранения не сериализуемых объектов в servletContext.
 * 
 */
public class ServletContextHelper {

    private static final Logger logger = LoggerFactory.getLogger(ServletContextHelper.class);
    public final static String SESSIONS_COLLECTION_NAME = "sessionsMap";
    /**
     * Shared by all callers of this class; it is null until set, and null again after clear.
     */
    private static ServletContext servletContext;

    public static ServletContext getServletContext() {
        return servletContext;
    }

    public static void setServletContext(ServletContext servletContext) {
        ServletContextHelper.servletContext = servletContext;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, HttpSession> getRunningSessions() {
        // The first call stores an empty concurrent map, and later calls return that same map.
        if (servletContext.getAttribute(SESSIONS_COLLECTION_NAME) == null) {
            servletContext.setAttribute(SESSIONS_COLLECTION_NAME, new ConcurrentHashMap<String, HttpSession>());
        }
        return (Map<String, HttpSession>) servletContext.getAttribute(SESSIONS_COLLECTION_NAME);
    }

    /**
     * Логирует известные http сессии и очищает их коллекцию в servletContext.
     */
    public static void clear(ServletContext servletContext) {
        try {
            DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, new Locale("ru-RU"));
            setServletContext(servletContext);
            logger.debug("Обнаружено " + getRunningSessions().size() + " http сессий");
            for (HttpSession httpSession : getRunningSessions().values()) {
                try {
                    // Reading the last access time of an invalidated session throws
                    // IllegalStateException, which is logged as an already destroyed session
                    // rather than as an error.
                    String lastAccessedTime = dateFormat.format(new Date(httpSession.getLastAccessedTime()));
                    logger.debug("сессия: " + httpSession.getId() + " ещё активна, время последнего обращения: " + lastAccessedTime);
                } catch (IllegalStateException ise) {
                    logger.debug("сессия: " + httpSession.getId() + " уже была уничтожена (возможно было некорректное уничтожение)");
                } catch (Throwable caught) {
                    logger.error("", caught);
                }
            }
            getRunningSessions().clear();
            getServletContext().removeAttribute(SESSIONS_COLLECTION_NAME);
            // With the static field nulled, getRunningSessions needs a new setServletContext
            // before it can be used again.
            setServletContext(null);
        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }

}
