/*
 * Client-side RequestFactory view of the AuditGroup entity, resolved on the server through
 * AuditGroupLocator; it ties one group to its AuditRowProxy, a chief user reference and a set of
 * member proxies.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Set;

import ru.brimelia.bis.audit.server.domain.AuditGroup;
import ru.brimelia.bis.audit.server.locators.AuditGroupLocator;

/**
 * Класс-прокладка для деталей групп раздела "Аудит"
 */
@ProxyFor(value = AuditGroup.class, locator = AuditGroupLocator.class)
public interface AuditGroupProxy extends EntityProxy {

    String getId();

    void setId(String id);

    AuditRowProxy getRow();

    void setRow(AuditRowProxy row);

    NVA_SPR_FAU_USER_CONTROLProxy getChief();

    void setChief(NVA_SPR_FAU_USER_CONTROLProxy chief);

    /**
     * Members are held as a Set, so no order is carried between client and server.
     */
    Set<AuditMemberProxy> getMembers();

    void setMembers(Set<AuditMemberProxy> members);


    /**
     * Version is read-only: there is no setter, so the client can read it but not change it.
     */
    int getVersion();

}
