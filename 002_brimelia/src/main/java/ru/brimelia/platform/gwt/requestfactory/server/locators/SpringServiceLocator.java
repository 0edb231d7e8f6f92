/*
 * Lets RequestFactory obtain service instances as beans from the Spring web application context
 * instead of creating them itself.
 */
package ru.brimelia.platform.gwt.requestfactory.server.locators;

import com.google.web.bindery.requestfactory.server.RequestFactoryServlet;
import com.google.web.bindery.requestfactory.shared.ServiceLocator;

import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Локатор сервисов RequestFactory: отдаёт бин Spring класса сервиса.
 */
public class SpringServiceLocator implements ServiceLocator {

	@Override
	public Object getInstance(Class<?> clazz) {
		// The servlet context comes from the thread-local that RequestFactoryServlet sets for the
		// request it is serving. getBean by type fails when no bean, or no single matching bean,
		// of that class exists.
		return WebApplicationContextUtils.getWebApplicationContext(RequestFactoryServlet.getThreadLocalServletContext()).getBean(clazz);
	}
}
