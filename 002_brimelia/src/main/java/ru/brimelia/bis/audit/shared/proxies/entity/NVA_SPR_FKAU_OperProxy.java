/*
 * Maps an operation reference record to the client. It links the record to a process record and
 * adds editable text fields for descriptions, visa level and period.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Oper;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FKAU_OperLocator;

@ProxyFor(value = NVA_SPR_FKAU_Oper.class, locator = NVA_SPR_FKAU_OperLocator.class)
public interface NVA_SPR_FKAU_OperProxy extends Spr_BaseProxy{

    /**
     * Setting this changes only the linked record. The description fields below are separate
     * properties with their own setters.
     */
    NVA_SPR_FKAU_Proc_ProcessProxy getProcess(); //процесс
    void setProcess(NVA_SPR_FKAU_Proc_ProcessProxy process); //процесс

    String getDescProcedure(); //АБП
    void setDescProcedure(String descProcedure); //АБП

    String getDescProcess(); //процесс
    void setDescProcess(String descProcess); //процесс

    String getLevelVisa(); //визирующий

    void setLevelVisa(String levelVisa); //визирующий

    String getOutDataBase(); //отчетный период

    void setOutDataBase(String outDataBase); //отчетный период
}
