/*
 * Client-side RequestFactory view of AuditMember, one entry in a membership, loaded through
 * AuditMemberLocator; it links a user proxy and a member-role proxy with a position number.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.AuditMember;
import ru.brimelia.bis.audit.server.locators.AuditMemberLocator;

/**
 * Класс-прокладка для состава группы раздела "Аудит"
 */
@ProxyFor(value = AuditMember.class, locator = AuditMemberLocator.class)
public interface AuditMemberProxy extends EntityProxy {

    String getId();

    void setId(String id);

    /**
     * Plain String reference to a document id, unlike the object references used for user and
     * role.
     */
    String getDocId();

    void setDocId(String docId);

    NVA_SPR_FAU_USER_CONTROLProxy getSprUser();

    void setSprUser(NVA_SPR_FAU_USER_CONTROLProxy sprUser);

    /**
     * A boxed Integer, so the position may be null.
     */
    Integer getNumber();

    void setNumber(Integer number);

    SprMemberRoleProxy getSprMemberRole();

    void setSprMemberRole(SprMemberRoleProxy sprMemberRole);

    int getVersion();

}
