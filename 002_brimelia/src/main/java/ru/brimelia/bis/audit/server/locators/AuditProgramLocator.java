/*
 * RequestFactory locator for AuditProgram with String ids, relying entirely on DefaultLocator with
 * AuditProgramService.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.AuditProgram;
import ru.brimelia.bis.audit.server.services.dao.AuditProgramService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class AuditProgramLocator extends DefaultLocator<AuditProgram, String, AuditProgramService> {
}
