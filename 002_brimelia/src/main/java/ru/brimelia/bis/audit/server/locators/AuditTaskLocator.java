/*
 * RequestFactory locator for AuditTask that supplies AuditRowService as DefaultLocator's service
 * type but overrides find to load tasks straight through JPA.
 */
package ru.brimelia.bis.audit.server.locators;

import com.google.web.bindery.requestfactory.server.RequestFactoryServlet;

import org.springframework.orm.jpa.EntityManagerFactoryUtils;
import org.springframework.orm.jpa.SharedEntityManagerCreator;
import org.springframework.web.context.support.WebApplicationContextUtils;

import ru.brimelia.bis.audit.server.domain.AuditTask;
import ru.brimelia.bis.audit.server.services.dao.AuditRowService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class AuditTaskLocator extends DefaultLocator<AuditTask, String, AuditRowService> {

	// Своего сервиса у задач нет (они сохраняются вместе со строкой плана), поэтому ищем напрямую
	@Override
	public AuditTask find(Class<? extends AuditTask> clazz, String id) {
		// A null id returns null at once, without looking up any Spring context or entity manager.
		if (id == null) {
			return null;
		}
		// Resolves the Spring web context from the servlet context that RequestFactoryServlet
		// holds for the current thread, so this works only on a RequestFactory request thread. It
		// then gets the "appPersistenceUnit" factory, wraps it in a shared EntityManager, and
		// finds by AuditTask.class whatever subclass was asked for. A missing row yields null.
		return SharedEntityManagerCreator.createSharedEntityManager(EntityManagerFactoryUtils.findEntityManagerFactory(
				WebApplicationContextUtils.getWebApplicationContext(RequestFactoryServlet.getThreadLocalServletContext()),
				"appPersistenceUnit")).find(AuditTask.class, id);
	}
}
