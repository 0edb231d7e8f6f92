/*
 * Client-side RequestFactory view of AuditKind, a kind of planned document, loaded through
 * AuditKindLocator; unlike the other audit proxies, its id is a Byte rather than a String.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.AuditKind;
import ru.brimelia.bis.audit.server.locators.AuditKindLocator;

/**
 * Класс-прокладка для видов плановых документов раздела "Аудит"
 */
@ProxyFor(value = AuditKind.class, locator = AuditKindLocator.class)
public interface AuditKindProxy extends EntityProxy {

    Byte getId();

    void setId(Byte id);

    String getDescription();

    void setDescription(String description);

    /**
     * Read-only from the client because no setter is declared; as a Boolean it may be null.
     */
    Boolean getIsPlannedKind();

    int getVersion();
}
