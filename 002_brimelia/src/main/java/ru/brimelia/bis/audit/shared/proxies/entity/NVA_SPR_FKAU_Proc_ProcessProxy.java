/*
 * Maps a process reference record to the client and links it to another record of the same type.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Proc_Process;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FKAU_Proc_ProcessLocator;

@ProxyFor(value = NVA_SPR_FKAU_Proc_Process.class, locator = NVA_SPR_FKAU_Proc_ProcessLocator.class)
public interface NVA_SPR_FKAU_Proc_ProcessProxy extends Spr_BaseProxy{

    /**
     * Returns a record of the same proxy type, so a process can refer to its procedure within one
     * reference type.
     */
    NVA_SPR_FKAU_Proc_ProcessProxy getProcedure(); //процедура

    void setProcedure(NVA_SPR_FKAU_Proc_ProcessProxy procedure); //процедура


    /**
     * The hierarchy is offered both as text and as an Integer, each with its own getter and
     * setter.
     */
    String getOrgHierarchy();
    Integer getIntegerOrgHierarchy();

    void setOrgHierarchy(String orgHierarchy);
    void setIntegerOrgHierarchy(Integer integerOrgHierarchy);
}
