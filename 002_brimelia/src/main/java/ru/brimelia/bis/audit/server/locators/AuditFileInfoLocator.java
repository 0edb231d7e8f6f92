/*
 * RequestFactory locator for AuditFileInfo with String ids, relying entirely on DefaultLocator
 * with AuditFileInfoService.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.AuditFileInfo;
import ru.brimelia.bis.audit.server.services.dao.AuditFileInfoService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class AuditFileInfoLocator extends DefaultLocator<AuditFileInfo, String, AuditFileInfoService> {
}
