/*
 * RequestFactory value proxy that carries one String between client and server, mapped by
 * @ProxyFor onto LazyString.
 */
package ru.brimelia.platform.gwt.requestfactory.shared.proxies;

import com.google.web.bindery.requestfactory.shared.ProxyFor;
import com.google.web.bindery.requestfactory.shared.ValueProxy;

import ru.brimelia.platform.gwt.requestfactory.server.dto.LazyString;

@ProxyFor(LazyString.class)
public interface StringProxy extends ValueProxy {
	/**
	 * RequestFactory maps this value property to the matching accessors on LazyString.
	 */
	public String getValue();
	public void setValue(String value);
}
