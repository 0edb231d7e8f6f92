/*
 * Proxy that assigns a user to a department and a unit for a period from dateBegin to dateEnd.
 * Both links are held as a proxy reference and also as a raw id. Its own id and the user id are
 * strings.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_User_Departments;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_User_DepartmentsLocator;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;

@ProxyFor(value = NVA_SPR_User_Departments.class, locator = NVA_SPR_User_DepartmentsLocator.class)
public interface NVA_SPR_User_DepartmentsProxy extends EntityProxy {
    /**
     * The id is a String here, unlike the numeric ids of the other proxies, so the locator must
     * work with string keys.
     */
    String getId();

    void setId(String id);

    /**
     * UserProxy belongs to the core package rather than this one, and like the other references it
     * is filled only when requested through with().
     */
    UserProxy getUser();

    void setUser(UserProxy user);

    Boolean getIsDeleted();

    void setIsDeleted(Boolean isDeleted);

    NVA_SPR_DepartmentsProxy getDep();

    void setDep(NVA_SPR_DepartmentsProxy dep);

    /**
     * This primitive id arrives with the entity, while getDep needs with(), and nothing in the
     * proxy keeps the two in step.
     */
    long getIdDep();

    void setIdDep(long idDep);

    NVA_SPR_OTDELProxy getOtdel();

    void setOtdel(NVA_SPR_OTDELProxy otdel);

    long getIdOtdel();

    void setIdOtdel(long idOtdel);

    String getIdUser();

    void setIdUser(String idUser);

    int getVersion();

    Date getDateEnd();

    void setDateEnd(Date dateEnd);

    Date getDateBegin();

    void setDateBegin(Date dateBegin);
}
