/*
 * Raises the Hibernate SQL statement logger to DEBUG and the bind-parameter logger to TRACE before
 * each advised method, then sets both to INFO after it returns or throws. It does this by setting
 * levels directly on the logback LoggerContext. While the levels are raised, they apply to every
 * thread's logging, not just the advised call.
 */
package ru.brimelia.platform.core.aspects;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Aspect
@Order(value = 10)
@Component
public class ShowHibernateSQLAspect {

    @Pointcut(value = "@annotation(ru.brimelia.platform.core.aspects.ShowHibernateSQL))")
    public void showSqlMethod() {
    }

    @Pointcut(value = "@annotation(org.springframework.transaction.annotation.Transactional))")
    public void transactionalMethod() {
    }

    /**
     * (A && B) || B reduces to B, so this fires for any method carrying ShowHibernateSQL, whether
     * or not it is Transactional.
     */
    @Before(value = "(transactionalMethod() && showSqlMethod()) || showSqlMethod()")
    public void beforeMethodAdvice(JoinPoint joinPoint) {
        // The cast holds only when slf4j is bound to logback; with another binding it throws
        // ClassCastException.
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        loggerContext.getLogger("org.hibernate.SQL").setLevel(Level.DEBUG);
        loggerContext.getLogger("org.hibernate.type.descriptor.sql.BasicBinder").setLevel(Level.TRACE);
    }

    @After(value = "(transactionalMethod() && showSqlMethod()) || showSqlMethod()")
    public void afterMethodAdvice(JoinPoint joinPoint) {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Levels are reset to INFO rather than restored to their previous values.
        loggerContext.getLogger("org.hibernate.SQL").setLevel(Level.INFO);
        loggerContext.getLogger("org.hibernate.type.descriptor.sql.BasicBinder").setLevel(Level.INFO);
    }
}
