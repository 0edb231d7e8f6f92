package ru.brimelia.bis.service.server.locator;

import ru.brimelia.bis.core.server.domain.Operation;
import ru.brimelia.bis.service.server.services.dao.JournalOperationService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

/**
 * RequestFactory сущности "Операция"
 *
 */
public class OperationLocator extends DefaultLocator<Operation, String, JournalOperationService> {
}
