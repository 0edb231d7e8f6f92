/*
 * Read-only value proxy carrying a BaseGrantedAuthority to the client with just its authority
 * string; as a value proxy it has no identity.
 */
package ru.brimelia.bis.core.shared.proxies.value;

import com.google.web.bindery.requestfactory.shared.ProxyFor;
import com.google.web.bindery.requestfactory.shared.ValueProxy;

import ru.brimelia.bis.core.server.domain.BaseGrantedAuthority;

@ProxyFor(BaseGrantedAuthority.class)
public interface GrantedAuthorityProxy extends ValueProxy {
    
    //<editor-fold defaultstate="collapsed" desc="Свойства">
    
    String getAuthority();

    //</editor-fold>
}
