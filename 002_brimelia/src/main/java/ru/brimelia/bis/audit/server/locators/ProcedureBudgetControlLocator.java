/*
 * Ties ProcedureBudgetControl entities, keyed by Long ids, to ProcedureBudgetControlService
 * through DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.ProcedureBudgetControl;
import ru.brimelia.bis.audit.server.services.dao.ProcedureBudgetControlService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class ProcedureBudgetControlLocator extends DefaultLocator<ProcedureBudgetControl, Long, ProcedureBudgetControlService> {
}
