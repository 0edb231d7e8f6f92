/*
 * RequestFactory locator for AuditOrder with String ids, relying entirely on DefaultLocator with
 * AuditOrderService.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.AuditOrder;
import ru.brimelia.bis.audit.server.services.dao.AuditOrderService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class AuditOrderLocator extends DefaultLocator<AuditOrder, String, AuditOrderService> {
}
