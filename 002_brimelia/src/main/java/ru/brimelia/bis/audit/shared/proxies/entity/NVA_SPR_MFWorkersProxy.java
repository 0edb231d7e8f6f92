/*
 * Client-side editable view of a worker record. It holds the name parts, a combined full-name
 * field, the position name, a validity period from dateBegin to dateEnd, a deletion flag and audit
 * fields. It extends EntityProxy directly rather than Spr_BaseProxy, so it declares its own id and
 * version.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_MFWorkers;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_MFWorkersLocator;

@ProxyFor(value = NVA_SPR_MFWorkers.class, locator = NVA_SPR_MFWorkersLocator.class)
public interface NVA_SPR_MFWorkersProxy  extends EntityProxy{

    String getSurname();
    void setSurname(String surname);

    String getName();
    void setName(String name);

    String getPatronymic();
    void setPatronymic(String patronymic);

    /**
     * On the client each property is stored on its own, so changing surname, name or patronymic
     * leaves this value as it was until the server sends the entity back.
     */
    String getFio();
    void setFio(String fio);

    String getPositionName();
    void setPositionName(String positionName);

    Date getDateBegin();
    void setDateBegin(Date dateBegin);

    Date getDateEnd();
    void setDateEnd(Date dateEnd);

    /**
     * A primitive boolean can never be null on the client and reads false when unset.
     */
    boolean getIsDeleted();
    void setIsDeleted(boolean isDeleted);

    Date getDateModify();
    void setDateModify(Date dateModify);

    Long getUserModify();
    void setUserModify(Long userModify);

    Long getId();
    void setId(Long id);

    /**
     * There is no setter because the version comes from the server, where the locator uses it to
     * detect changes to the entity.
     */
    int getVersion();
}
