/*
 * Read-mostly client proxy for SprMemberRole, in which only the id has a setter. Code, name,
 * version and the chief, deputy and agreed flags can only be read, and the flags are primitive
 * booleans that are never null.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.SprMemberRole;
import ru.brimelia.bis.audit.server.locators.SprMemberRoleLocator;

@ProxyFor(value = SprMemberRole.class, locator = SprMemberRoleLocator.class)
public interface SprMemberRoleProxy extends EntityProxy {
    
    Long getId();
    
    void setId(Long id);
    
    String getCode();
    
    String getName();
    
    boolean isChief();
    
    boolean isDeputy();
    
    boolean isAgreed();
    
    int getVersion();
}
