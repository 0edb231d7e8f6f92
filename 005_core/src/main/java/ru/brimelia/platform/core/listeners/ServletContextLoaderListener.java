/*
 * Configures logback, and routes JDK and jboss-logging output into it, in a static initializer
 * that runs before any listener instance exists. On startup it logs container and class loader
 * details and registers the servlet context with ServletContextHelper. It then warms that helper's
 * session cache, lets the superclass build the Spring context, and logs the active profiles. On
 * shutdown it can run MemoryLeaksHelper cleanup around the superclass closing the Spring context,
 * then stops logback.
 */
package ru.brimelia.platform.core.listeners;

import com.google.common.base.Joiner;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ContextLoaderListener;

import ru.brimelia.platform.core.utils.LoggingConfigHelper;
import ru.brimelia.platform.core.utils.MemoryLeaksHelper;
import ru.brimelia.platform.core.utils.ServletContextHelper;

/**
 * Максимально рано инициализируется logback
 */
public class ServletContextLoaderListener extends ContextLoaderListener implements ServletContextListener {

	/**
	 * Static initializers run in textual order, so this logger is obtained before the block below
	 * configures logback.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ServletContextLoaderListener.class);
	static {
		// Printed to stdout because logging is only set up by the calls that follow.
		System.out.println("конфигурирую slf4j и logback...");
		LoggingConfigHelper configHelper = new LoggingConfigHelper();
		// инициализация logback
		configHelper.initLogbackLogging();
		// запускаем перехват логов JDK
		configHelper.initJUL();
		// запускаем перехват логов jboss-logging
		configHelper.initJBossLogging();
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext servletContext = event.getServletContext();
		displayServletContextStats(servletContext);

		// Done before super.contextInitialized, so the helper is already in place while Spring
		// starts.
		initServletContextHelper(servletContext);
		
		
		logger.debug("инициализируем spring используя ContextLoaderListener" + "" + 
				"\r\n\t" +"spring.profiles.active в web.xml => " +  servletContext.getInitParameter("spring.profiles.active") + 
				"\r\n\t" + "spring.profiles.active в переменных среды => " + System.getProperty("spring.profiles.active"));
        super.contextInitialized(event);
        // Must follow super.contextInitialized, which sets up the context that
        // getCurrentWebApplicationContext returns.
        displaySpringContextStats();
        
		logger.debug("ServletContext инициализирован.");
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		try {
			ServletContext servletContext = event.getServletContext();
			logger.debug("Начинаю уничтожение " + servletContext.getContextPath());

			// True unless the init parameter is exactly "false", so cleanup runs only on opt-in. A
			// missing parameter gives !"false".equals(null), which is true, and cleanup is
			// skipped.
			boolean disableMemoryLeaksHelper = !"false".equals(servletContext.getInitParameter("disableMemoryLeaksHelper"));

			MemoryLeaksHelper memoryLeaksHelper = null;
			if (!disableMemoryLeaksHelper) {
				memoryLeaksHelper = new MemoryLeaksHelper(servletContext);
				// This part of the cleanup runs while the Spring context is still open.
				memoryLeaksHelper.doCleanBeforeContextDestory();
			}

			logger.debug("Уничтожение Spring Application Context");
			super.contextDestroyed(event);

			if (!disableMemoryLeaksHelper && (memoryLeaksHelper != null)) {
				memoryLeaksHelper.doCleanAfterContextDestory();
				memoryLeaksHelper = null;
			}

			// останавливаем logback
			LoggingConfigHelper loggingConfigHelper = new LoggingConfigHelper();
			// Logback is stopped last so every earlier step can still log; if an earlier step
			// throws, the catch skips this.
			loggingConfigHelper.stoppingLogback();
			loggingConfigHelper = null;
		} catch (Throwable th) {
			logger.error("", th);
		}
		// Uses stdout because logback has been stopped by this point.
		System.out.println("ServletContext уничтожен.");
	}

	private void initServletContextHelper(ServletContext servletContext) {
		logger.debug("инициализируем карту запущенных сессий");
		ServletContextHelper.setServletContext(servletContext);
		// вызов этого метода "разогревает" кэш запущеных сессий
		ServletContextHelper.getRunningSessions();
	}

	private void displayServletContextStats(ServletContext servletContext) {
		logger.debug("Начинаю инициализировать сервлет \"" + servletContext.getContextPath() + "\"" +
				", развернутый в:" + "\r\n\t\"" + servletContext.getRealPath("") + "\"");
		logger.debug("используемый сервлет контейнер: " + servletContext.getServerInfo());

		
		
        try {
        	ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        	// Any failure, such as a null code source, lands in the empty catch, so these
        	// diagnostics cannot abort startup.
        	String classLoaderPath = classLoader.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
        	logger.debug("используемый classLoader: " + "\r\n\t" 
        			+ classLoader.getClass() + "\r\n\t" 
        			+ "path " + classLoaderPath);
		} catch (Throwable ignored) {
		}
	}

	private void displaySpringContextStats() {
		try {
			// If no current context is available, the call throws and the error is logged below
			// instead of the profiles.
			String profiles = Joiner.on(", ").skipNulls().join(getCurrentWebApplicationContext().getEnvironment().getActiveProfiles());
			logger.debug("инициализация spring завершена, активные профили: " + profiles);
		} catch (Throwable th) {
			logger.error("", th);
		}
	}
}
