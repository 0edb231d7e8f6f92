/*
 * RequestFactory locator for ExternalControlGroup with String ids, relying entirely on
 * DefaultLocator with ExternalControlGroupService as its service.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.ExternalControlGroup;
import ru.brimelia.bis.audit.server.services.dao.ExternalControlGroupService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class ExternalControlGroupLocator extends DefaultLocator<ExternalControlGroup, String, ExternalControlGroupService> {
}
