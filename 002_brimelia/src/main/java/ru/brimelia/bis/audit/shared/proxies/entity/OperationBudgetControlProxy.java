/*
 * Client proxy for the server OperationBudgetControl entity, found through
 * OperationBudgetControlLocator. It adds a visa level, an outDataBase number and a
 * ProcedureBudgetControlProxy link to the fields it inherits from Spr_BaseProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.OperationBudgetControl;
import ru.brimelia.bis.audit.server.locators.OperationBudgetControlLocator;

@ProxyFor(value = OperationBudgetControl.class, locator = OperationBudgetControlLocator.class)
public interface OperationBudgetControlProxy extends Spr_BaseProxy{
    
    /**
     * Integer rather than int, so an absent level reaches the client as null.
     */
    Integer getLevelVisa();

    void setLevelVisa(Integer levelVisa);
    
    ProcedureBudgetControlProxy getProcedureBudgetControl();
    
    void setProcedureBudgetControl(ProcedureBudgetControlProxy procedureBudgetControl);
    
    Integer getOutDataBase();
    void setOutDataBase(Integer outDataBase);
}
