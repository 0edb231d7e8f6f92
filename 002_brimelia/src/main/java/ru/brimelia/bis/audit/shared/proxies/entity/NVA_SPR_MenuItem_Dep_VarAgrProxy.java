/*
 * Proxy for a record that ties a menu item to a department and an NVA_SPR_VarAgr entry. It stores
 * two code strings, a validity period, a deletion flag and audit fields. It extends EntityProxy
 * directly, and the server finds it by its Long id through its locator. The menu item, department
 * and VarAgr links are proxy references, while two getters with no setter expose VarAgr data
 * flattened into strings and numbers.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem_Dep_VarAgr;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_MenuItem_Dep_VarAgrLocator;

@ProxyFor(value = NVA_SPR_MenuItem_Dep_VarAgr.class, locator = NVA_SPR_MenuItem_Dep_VarAgrLocator.class)
public interface NVA_SPR_MenuItem_Dep_VarAgrProxy extends EntityProxy {
    Long getId();

    void setId(Long id);

    /**
     * The three proxy references below reach the client only when the request lists them in
     * with(); otherwise they read as null.
     */
    NVA_SPR_MenuItemProxy getMenuItem();

    void setMenuItem(NVA_SPR_MenuItemProxy menuItem);

    NVA_SPR_DepartmentsProxy getDepartments();

    void setDepartments(NVA_SPR_DepartmentsProxy departments);

    NVA_SPR_VarAgrProxy getVarAgr();

    void setVarAgr(NVA_SPR_VarAgrProxy varAgr);

    /**
     * The underscore names must match the domain getters and setters exactly, because
     * RequestFactory pairs the methods by name.
     */
    String getCode_Begin();

    void setCode_Begin(String codeBegin);

    String getCode_End();

    void setCode_End(String codeEnd);

    /**
     * A boxed Boolean here can be null, unlike the primitive flag on the worker and position
     * proxies.
     */
    Boolean getIsDeleted();

    void setIsDeleted(Boolean isDeleted);

    int getVersion();

    Date getDateEnd();

    void setDateEnd(Date dateEnd);

    Date getDateBegin();

    void setDateBegin(Date dateBegin);

    Date getDateModify();

    void setDateModify(Date dateModify);

    /**
     * This is a primitive long, so it cannot hold null, while the id uses a boxed Long.
     */
    long getUserModify();

    void setUserModify(long userModify);

    /**
     * Having no setter, this value and the id below can only be read on the client, which receives
     * them from the server.
     */
    String getVarArgCode();

    Long getVarArgId();
}
