/*
 * Client-side RequestFactory proxy for Notice, resolved by NoticeLocator. Title, message, expiry
 * and recipient users are writable, while the id and creation date are read-only.
 */
package ru.brimelia.bis.core.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;
import java.util.Set;

import ru.brimelia.bis.core.server.domain.Notice;
import ru.brimelia.bis.core.server.locators.NoticeLocator;

@ProxyFor(value = Notice.class, locator = NoticeLocator.class)
public interface NoticeProxy extends EntityProxy {

    //<editor-fold defaultstate="collapsed" desc="Свойства">

    String getId();

    String getTitle();

    void setTitle(String title);

    String getMessage();

    void setMessage(String message);

    Date getCreated();

    Date getExpires();

    void setExpires(Date expires);

    /**
     * Recipients arrive as user proxies and are filled only when the request asks for them with
     * with("users").
     */
    Set<UserProxy> getUsers();

    void setUsers(Set<UserProxy> users);

    //</editor-fold>

}
