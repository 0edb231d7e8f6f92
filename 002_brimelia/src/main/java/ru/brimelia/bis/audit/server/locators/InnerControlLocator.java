/*
 * Ties InnerControl entities, keyed by String ids, to InnerControlService through DefaultLocator
 * type arguments; adds no members.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.InnerControl;
import ru.brimelia.bis.audit.server.services.dao.InnerControlService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class InnerControlLocator extends DefaultLocator<InnerControl, String, InnerControlService> {
}
