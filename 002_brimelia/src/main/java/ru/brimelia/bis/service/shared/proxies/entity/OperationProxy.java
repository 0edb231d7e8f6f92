/*
 * Client-side view of the Operation journal entity: RequestFactory maps each getter/setter pair to
 * the Operation property of the same name and uses OperationLocator to find or create server
 * instances.
 */
package ru.brimelia.bis.service.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.core.server.domain.Operation;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;
import ru.brimelia.bis.service.server.locator.OperationLocator;

/*
 *  Прокси сущности журнала операций
 */
@ProxyFor(value = Operation.class, locator = OperationLocator.class)
public interface OperationProxy extends EntityProxy {

	String getId();
	void setId(String id);
	
	Date getDateOperation();
	void setDateOperation(Date dateOperation);
	
	/**
	 * User is itself an entity proxy, so it is filled in only when the request asks for it with
	 * with("user").
	 */
	UserProxy getUser();
	void setUser(UserProxy user);
	
	String getTypeOperation();
	void setTypeOperation(String typeOperation);
	
	String getEntityName();
	void setEntityName(String entityName);
	
	String getEntityId();
	void setEntityId(String entityId);
	
	String getDescription();
	void setDescription(String description);
	
}
