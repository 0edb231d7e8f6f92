/*
 * RequestFactory locator for AuditMember with String ids, relying entirely on DefaultLocator with
 * AuditMemberService.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.AuditMember;
import ru.brimelia.bis.audit.server.services.dao.AuditMemberService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class AuditMemberLocator extends DefaultLocator<AuditMember, String, AuditMemberService> {
}
