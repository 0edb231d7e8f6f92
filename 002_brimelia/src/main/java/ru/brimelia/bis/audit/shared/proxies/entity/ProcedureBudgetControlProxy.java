/*
 * Client proxy for ProcedureBudgetControl that adds only a read-only parent of the same type to
 * the Spr_BaseProxy fields, so records form a chain of parents.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.ProcedureBudgetControl;
import ru.brimelia.bis.audit.server.locators.ProcedureBudgetControlLocator;

@ProxyFor(value = ProcedureBudgetControl.class, locator = ProcedureBudgetControlLocator.class)
public interface ProcedureBudgetControlProxy extends Spr_BaseProxy{

    public ProcedureBudgetControlProxy getParent();

    }
