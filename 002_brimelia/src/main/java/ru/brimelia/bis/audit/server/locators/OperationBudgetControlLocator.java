/*
 * Ties OperationBudgetControl entities, keyed by Long ids, to OperationBudgetControlService
 * through DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.OperationBudgetControl;
import ru.brimelia.bis.audit.server.services.dao.OperationBudgetControlService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class OperationBudgetControlLocator extends DefaultLocator<OperationBudgetControl, Long, OperationBudgetControlService> {
}
