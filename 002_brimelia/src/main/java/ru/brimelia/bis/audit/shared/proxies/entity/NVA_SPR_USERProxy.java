/*
 * Mostly read-only client view of a user, keyed by an Integer id, that exposes name parts,
 * combined name forms, phone, post and department as strings. Only the id has a setter.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_USER;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_USERLocator;

@ProxyFor(value = NVA_SPR_USER.class, locator = NVA_SPR_USERLocator.class)
public interface NVA_SPR_USERProxy extends EntityProxy {

    Integer getId();
    void setId(Integer id);

    /**
     * Having no setters, these values cannot be edited on the client and change only when the
     * server sends a new copy.
     */
    String getUserName();
    String getSurname();
    String getName();
    String getOtchestvo();
    String getNum_phone();
    String getPost();
    String getFullName();
    String getInitName();
    String getDepartment();

    int getVersion();
}
