/*
 * Common base for the reference-book proxies in this package, carrying validity dates, code, name,
 * a deletion flag, the last modification date and user, id and version. It has no @ProxyFor, so
 * only its sub-interfaces are bound to entities.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;

import java.util.Date;

public interface Spr_BaseProxy extends EntityProxy {
    Date getDateEnd();
    void setDateEnd(Date dateEnd);
    
    Date getDateBegin();
    void setDateBegin(Date dateBegin);
            
    String getCode();
    
    void setCode(String code);
    
    String getName();
    
    void setName(String name);
    
    boolean getIsDeleted();
    
    void setIsDeleted(boolean is);
    
    Date getDateModify();
    
    void setDateModify(Date dateModify);
    
    Long getUserModify();
    
    void setUserModify(Long is);
    
    Long getId();
    
    void setId(Long id);
    
    int getVersion();
    
     /**
      * The getter is named hasChanged rather than getChanged, while the setter is setChanged, and
      * its Boolean value may be null.
      */
     Boolean hasChanged();
    
    void setChanged(Boolean is);
}
