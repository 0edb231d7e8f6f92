/*
 * RequestFactory locator for AuditGroup with String ids, relying entirely on DefaultLocator with
 * AuditGroupService.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.AuditGroup;
import ru.brimelia.bis.audit.server.services.dao.AuditGroupService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class AuditGroupLocator extends DefaultLocator<AuditGroup, String, AuditGroupService> {
}
