/*
 * Sets up logging at application start. Logback is reconfigured from a logback.xml on the
 * classpath, java.util.logging is reconfigured from a logging.properties resource, and
 * jboss-logging is pointed at slf4j through a system property. stoppingLogback shuts the logback
 * context down at the end. The methods keep no state of their own and act on the process-wide
 * logging contexts.
 */
package ru.brimelia.platform.core.utils;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.util.StatusPrinter;

import java.io.IOException;
import java.net.URL;
import java.util.logging.LogManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.brimelia.platform.core.listeners.ServletContextLoaderListener;

/**
 * Реализуем совмещение jboss-logging, java.utils.logging и slf4j
 */
public class LoggingConfigHelper {

    private static final Logger logger = LoggerFactory.getLogger(LoggingConfigHelper.class);

    /*
     * настраиваем logback по logback.xml из classpath
     */
    @SuppressWarnings("null")
    public void initLogbackLogging() {
        // The cast holds only while logback is the slf4j binding, and it runs outside the try, so
        // a ClassCastException here reaches the caller.
        final LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        try {
            final URL url = ServletContextLoaderListener.class.getClassLoader().getResource("logback.xml");
            final JoranConfigurator jc = new JoranConfigurator();
            jc.setContext(context);
            // Reset drops the existing appenders and logger settings before the file is applied,
            // so the file alone defines the configuration.
            context.reset();
            jc.doConfigure(url);
        } catch (Throwable caught) {
            // Failures are not rethrown; status messages are printed only when the context
            // recorded errors or warnings.
            StatusPrinter.printInCaseOfErrorsOrWarnings(context);
        }
    }

    /*
     * настраиваем java.util.logging по logging.properties
     */
    public void initJUL() {
        logger.debug("конфигурирую java.util.logging -> slf4j");
        try {
            LogManager.getLogManager()
                    .readConfiguration(Thread.currentThread().getContextClassLoader().getResourceAsStream("/logging.properties"));
            final java.util.logging.Logger julLogger = java.util.logging.Logger.getLogger(ServletContextLoaderListener.class.getName());
            julLogger.fine("конфигурация java.util.logging завершена");
        } catch (SecurityException | IOException e) {
            logger.error("", e);
        }
    }

    /*
     * используем slf4j как провайдер для jboss-logging
     */
    public void initJBossLogging() {
        logger.debug("конфигурирую jboss-logging -> slf4j");
        try {
            // jboss-logging reads this property when it first picks its provider, so this call has
            // to come before that library creates any logger.
            System.setProperty("org.jboss.logging.provider", "slf4j"); 
        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }

    /**
     * останавливает контекст logback.
     */
    public void stoppingLogback() {
        LoggerContext LC = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Stopping the context stops its appenders, so this belongs at the very end of shutdown.
        LC.stop();
    }

}
