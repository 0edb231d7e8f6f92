/*
 * Exposes a server-side user session to GWT RequestFactory clients as an entity proxy. Paired
 * getters and setters cover the session id, host, login, logout and last-access dates, owning
 * user, liveness flag and two timing values. On the server, UserSessionLocator resolves the
 * instances.
 */
package ru.brimelia.bis.core.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.core.server.domain.UserSession;
import ru.brimelia.bis.core.server.locators.UserSessionLocator;

@ProxyFor(value = UserSession.class, locator = UserSessionLocator.class)
public interface UserSessionProxy extends EntityProxy {

    //<editor-fold defaultstate="collapsed" desc="Свойства">

    String getSessionId();

    void setSessionId(String sessionId);

    String getHost();

    void setHost(String host);

    Date getLoginDate();

    void setLoginDate(Date loginDate);

    Date getLogoutDate();

    void setLogoutDate(Date logoutDate);

    UserProxy getUser();

    void setUser(UserProxy user);
    
    /**
     * The liveness flag is a primitive boolean, so on the client it is false by default and never
     * null.
     */
    boolean getIsAlive();

    void setIsAlive(boolean isAlive);

    Date getLastAccessDate();

    void setLastAccessDate(Date lastAccessDate);

    Date getRemainingTime();

    void setRemainingTime(Date remainingTime);
    
    Date getAliveTime();

    void setAliveTime(Date aliveTime);

    //</editor-fold>

}
