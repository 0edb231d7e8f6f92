/*
 * Client-side RequestFactory proxy for Role, resolved by RoleLocator. Authority, name and both
 * validity dates can be edited on the client, while the id is read-only.
 */
package ru.brimelia.bis.core.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.core.server.domain.Role;
import ru.brimelia.bis.core.server.locators.RoleLocator;

@ProxyFor(value = Role.class, locator = RoleLocator.class)
public interface RoleProxy extends EntityProxy {

    //<editor-fold defaultstate="collapsed" desc="Свойства">

    String getId();

    String getAuthority();

    void setAuthority(String authority);

    String getName();

    void setName(String name);

    Date getDateBegin();

    void setDateBegin(Date dateBegin);

    Date getDateEnd();

    void setDateEnd(Date dateEnd);

    //</editor-fold>

}
