/*
 * Client-side RequestFactory view of the server NVA_SPR_VarAgr_Role entity, found on the server
 * through NVA_SPR_VarAgr_RoleLocator. It links an NVA_SPR_VarAgr record to a core RoleProxy and
 * carries a button name, start and end status codes, validity dates, and deleted and admin flags.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr_Role;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_VarAgr_RoleLocator;
import ru.brimelia.bis.core.shared.proxies.entity.RoleProxy;

@ProxyFor(value = NVA_SPR_VarAgr_Role.class, locator = NVA_SPR_VarAgr_RoleLocator.class)
public interface NVA_SPR_VarAgr_RoleProxy extends EntityProxy {
    
    Long getId();
    
    void setId(Long id);

    NVA_SPR_VarAgrProxy getVarAgr();
    void setVarAgr(NVA_SPR_VarAgrProxy varAgrProxy);
    
    RoleProxy getRole();
    void setRole(RoleProxy roleProxy);
    
    String getNameButton();
    
    void setNameButton(String newName);
    
    String getCodeStatusBegin();
    void setCodeStatusBegin(String code);
    
    String getCodeStatusEnd();
    void setCodeStatusEnd(String code);
    
    Boolean getIsDeleted();
    void setIsDeleted(Boolean val);
    
    /**
     * No setter is declared, so the client can read the entity version but cannot change it.
     */
    int getVersion();

    
    Date getDateEnd();
    
    void setDateEnd(Date dateEnd);
    
    
    Date getDateBegin();
    
    void setDateBegin(Date dateEnd);
    
     /**
      * Primitive long with no setter, so it is never null and can be read without requesting the
      * varAgr reference.
      */
     long getVarAgrId();
    
     Boolean getIsAdmin();
    
     void setIsAdmin(Boolean val);
}
