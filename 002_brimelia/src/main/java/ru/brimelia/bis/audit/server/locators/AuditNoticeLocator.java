/*
 * RequestFactory locator for AuditNotice with String ids, relying entirely on DefaultLocator with
 * AuditNoticeService.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.AuditNotice;
import ru.brimelia.bis.audit.server.services.dao.AuditNoticeService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class AuditNoticeLocator extends DefaultLocator<AuditNotice, String, AuditNoticeService> {
}
