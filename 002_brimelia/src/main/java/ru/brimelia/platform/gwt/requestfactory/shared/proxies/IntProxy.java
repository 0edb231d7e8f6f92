/*
 * RequestFactory value proxy that carries one int between client and server, mapped by @ProxyFor
 * onto LazyInt.
 */
package ru.brimelia.platform.gwt.requestfactory.shared.proxies;

import com.google.web.bindery.requestfactory.shared.ProxyFor;
import com.google.web.bindery.requestfactory.shared.ValueProxy;

import ru.brimelia.platform.gwt.requestfactory.server.dto.LazyInt;

@ProxyFor(LazyInt.class)
public interface IntProxy extends ValueProxy {
	/**
	 * RequestFactory maps this value property to the matching accessors on LazyInt.
	 */
	public int getValue();
	public void setValue(int value);
}
