/*
 * Client-side RequestFactory proxy for the Institute entity, resolved by InstituteLocator. Only
 * code, full name and short name have setters, so those are the only fields the client can change.
 * All other properties are read-only on the client.
 */
package ru.brimelia.bis.core.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.locators.InstituteLocator;

@ProxyFor(value = Institute.class, locator = InstituteLocator.class)
public interface InstituteProxy extends EntityProxy {

    //<editor-fold defaultstate="collapsed" desc="Свойства">

    String getId();

    String getCode();

    void setCode(String code);

    String getCodeGrbs();

    String getNameFull();

    void setNameFull(String nameFull);

    String getNameShort();

    void setNameShort(String nameShort);

    String getInn();

    String getKpp();

    String getCodeParent();

    Date getDateBegin();

    Date getDateEnd();

    /**
     * Integer type code, matching the values of TypeInstitute.
     */
    int getTypeInstitute();

    boolean getIsGRBS();

    //</editor-fold>

}
