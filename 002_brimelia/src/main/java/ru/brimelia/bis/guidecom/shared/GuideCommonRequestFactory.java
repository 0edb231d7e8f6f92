/*
 * Declares the GWT RequestFactory contract the client uses to call the two DAO services. Each
 * nested RequestContext names a service class and a locator that supplies its instance. Each
 * method must match a public method of that service by name and by argument types, with proxies
 * standing in for the domain entities on the wire.
 */
package ru.brimelia.bis.guidecom.shared;

import com.google.web.bindery.requestfactory.shared.Request;
import com.google.web.bindery.requestfactory.shared.RequestContext;
import com.google.web.bindery.requestfactory.shared.RequestFactory;
import com.google.web.bindery.requestfactory.shared.Service;

import java.util.List;

import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;
import ru.brimelia.bis.guidecom.server.services.dao.PositionService;
import ru.brimelia.bis.guidecom.server.services.dao.SignerService;
import ru.brimelia.bis.guidecom.shared.proxies.entity.PositionProxy;
import ru.brimelia.bis.guidecom.shared.proxies.entity.SignerProxy;
import ru.brimelia.platform.gwt.requestfactory.server.locators.SpringServiceLocator;

public interface GuideCommonRequestFactory extends RequestFactory {
	
	/**
	 * Each call returns a fresh request context; requests queued on one context are sent together
	 * when it is fired.
	 */
	PositionRequest positionRequest();
	SignerRequest signerRequest();

	@Service(value = PositionService.class, locator = SpringServiceLocator.class)
	public interface PositionRequest extends RequestContext {
		Request<PositionProxy> find(String id);
		Request<List<PositionProxy>> findAll();
		Request<PositionProxy> persist(PositionProxy position);
		Request<Void> softRemove(PositionProxy position);
	}

	/**
	 * The two findAll overloads map to the service overloads; the InstituteProxy argument reaches
	 * the server as the domain Institute that the proxy refers to.
	 */
	@Service(value = SignerService.class, locator = SpringServiceLocator.class)
	public interface SignerRequest extends RequestContext {

		Request<SignerProxy> find(String id);
		Request<List<SignerProxy>> findAll();
		Request<List<SignerProxy>> findAll(InstituteProxy institute);
		Request<SignerProxy> persist(SignerProxy signer);
		Request<Void> softRemove(SignerProxy signer);
	}

}
