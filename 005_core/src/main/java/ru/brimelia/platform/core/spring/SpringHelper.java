/*
 * Spring creates this component and hands it the application context, which is kept in a static
 * field so that static calls can look up beans, publish events and reach the thread's servlet
 * request, but only after Spring has called setApplicationContext.
 */
package ru.brimelia.platform.core.spring;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Доступ к бинам корневого контекста Spring и к текущему запросу из кода, который не является бином.
 */
@Component
public class SpringHelper implements ApplicationContextAware {

    /**
     * Shared by every caller, and a later setApplicationContext call replaces it.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        // Throws NullPointerException if Spring has not yet set the context.
        return applicationContext.getBean(clazz);
    }

    public static ApplicationEventPublisher getApplicationEventPublisher() {
        // ApplicationContext extends ApplicationEventPublisher, so the context itself serves as
        // the publisher.
        return applicationContext;
    }

    /**
     * @return текущий HTTP-запрос или null, если поток не обслуживает запрос
     */
    public static HttpServletRequest getCurrentRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // instanceof is false for null, so a thread with no bound attributes also gets null.
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
    }
}
