/*
 * Client-side RequestFactory view of AuditNotice, a notice attached to one audit event row, loaded
 * through AuditNoticeLocator.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.AuditNotice;
import ru.brimelia.bis.audit.server.locators.AuditNoticeLocator;

/**
 * Класс-прокладка для предписаний раздела "Аудит"
 */
@ProxyFor(value = AuditNotice.class, locator = AuditNoticeLocator.class)
public interface AuditNoticeProxy extends EntityProxy {

    String getId();

    void setId(String id);

    /**
     * Back-reference to the row; AuditRowProxy itself exposes no notice property, so the link runs
     * only this way.
     */
    AuditRowProxy getRow();

    void setRow(AuditRowProxy row);

    String getDescription();

    void setDescription(String description);

    Date getDtCreation();

    void setDtCreation(Date dtCreation);

    /**
     * The number is free-form text, not a numeric sequence.
     */
    String getNumber();

    void setNumber(String number);

    int getVersion();
}
