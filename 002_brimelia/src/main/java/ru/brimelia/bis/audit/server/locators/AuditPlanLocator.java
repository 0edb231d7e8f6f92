/*
 * RequestFactory locator for AuditPlan with String ids, relying entirely on DefaultLocator with
 * AuditPlanService.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.AuditPlan;
import ru.brimelia.bis.audit.server.services.dao.AuditPlanService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class AuditPlanLocator extends DefaultLocator<AuditPlan, String, AuditPlanService> {
}
