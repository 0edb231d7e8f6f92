/*
 * Shared property set that reference-book entity proxies can extend: validity dates, code, name,
 * deletion flag, modification stamp, modifying user id, id and version. It has no @ProxyFor, so it
 * is not bound to any domain class itself.
 */
package ru.brimelia.bis.core.shared.proxies.entity.nsi;

import com.google.web.bindery.requestfactory.shared.EntityProxy;

import java.util.Date;

/**
 * Общий интерфейс для всех справочников и универсальных сущностей в стандартных полях.
 */
public interface Spr_BaseProxy extends EntityProxy {

    //<editor-fold defaultstate="collapsed" desc="Свойства">
    
    Date getDateEnd();

    void setDateEnd(Date dateEnd);

    Date getDateBegin();

    void setDateBegin(Date dateBegin);

    String getCode();

    void setCode(String code);

    String getName();

    void setName(String name);

    Boolean getIsDeleted();

    void setIsDeleted(Boolean isDeleted);

    Date getDateModify();

    void setDateModify(Date dateModify);

    Long getUserModify();

    void setUserModify(Long userModify);

    Long getId();

    void setId(Long id);

    int getVersion();

    /**
     * The changed flag is read through hasChanged and written through setChanged, as a boxed
     * Boolean that may be null.
     */
    Boolean hasChanged();

    void setChanged(Boolean changed);

    //</editor-fold>
}
