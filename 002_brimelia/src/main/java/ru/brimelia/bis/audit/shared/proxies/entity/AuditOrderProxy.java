/*
 * Client-side RequestFactory view of AuditOrder, the order for one audit event row, loaded through
 * AuditOrderLocator; AuditRowProxy points back to it through getOrder.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.AuditOrder;
import ru.brimelia.bis.audit.server.locators.AuditOrderLocator;

/**
 * Класс-прокладка для приказов раздела "Аудит"
 */
@ProxyFor(value = AuditOrder.class, locator = AuditOrderLocator.class)
public interface AuditOrderProxy extends EntityProxy {

    String getId();

    void setId(String id);

    AuditRowProxy getRow();

    void setRow(AuditRowProxy row);

    /**
     * Chief name and post are stored as plain strings, not as a user proxy reference like
     * AuditGroupProxy's chief.
     */
    String getChiefFio();

    void setChiefFio(String chiefFio);

    String getChiefPost();

    void setChiefPost(String chiefPost);

    String getDescription();

    void setDescription(String description);

    Date getDtCreation();

    void setDtCreation(Date dtCreation);

    String getNumber();

    void setNumber(String number);

    int getVersion();
}
