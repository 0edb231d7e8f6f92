/*
 * RequestFactory locator for AuditRow with String ids, relying entirely on DefaultLocator with
 * AuditRowService.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.AuditRow;
import ru.brimelia.bis.audit.server.services.dao.AuditRowService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class AuditRowLocator extends DefaultLocator<AuditRow, String, AuditRowService> {
}
