/*
 * RequestFactory locator for AuditKind with Byte ids, relying entirely on DefaultLocator with
 * AuditKindService.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.AuditKind;
import ru.brimelia.bis.audit.server.services.dao.AuditKindService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class AuditKindLocator extends DefaultLocator<AuditKind, Byte, AuditKindService> {
}
