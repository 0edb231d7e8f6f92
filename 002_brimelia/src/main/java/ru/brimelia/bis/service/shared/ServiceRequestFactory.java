/*
 * Declares the GWT RequestFactory contract for the operation journal: operationRequest creates a
 * request context whose methods run on the server in JournalOperationService, which
 * SpringServiceLocator obtains from Spring.
 */
package ru.brimelia.bis.service.shared;

import com.google.web.bindery.requestfactory.shared.Request;
import com.google.web.bindery.requestfactory.shared.RequestContext;
import com.google.web.bindery.requestfactory.shared.RequestFactory;
import com.google.web.bindery.requestfactory.shared.Service;

import java.util.Date;
import java.util.List;

import ru.brimelia.bis.service.server.services.dao.JournalOperationService;
import ru.brimelia.bis.service.shared.proxies.entity.OperationProxy;
import ru.brimelia.platform.gwt.requestfactory.server.locators.SpringServiceLocator;

/**
 * РеквестФаторий для модулей сервисов
 */
public interface ServiceRequestFactory extends RequestFactory {
	
	OperationRequest operationRequest();
	
	@Service(value = JournalOperationService.class,locator = SpringServiceLocator.class)
	interface OperationRequest extends RequestContext {
		Request<OperationProxy> find(String id);

		/**
		 * A page is requested by offset first and size count, and the filter lists and the
		 * dateFrom/dateTo range go unchanged to the server method with the same signature.
		 */
		Request<List<OperationProxy>> fetchPage(
				int first,
				int count,
				List<String> typeOperations,
				List<String> entityNames,
				List<String> entityIds,
				List<String> users,
				Date dateFrom,
				Date dateTo);
		
		Request<OperationProxy> persist(OperationProxy operationProxy);
		
		Request<Void> persistAll(List<OperationProxy> operationProxyList);
	}

}
