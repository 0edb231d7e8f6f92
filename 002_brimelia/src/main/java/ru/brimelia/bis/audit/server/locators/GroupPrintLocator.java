/*
 * Ties GroupPrint entities, keyed by String ids, to GroupPrintService through DefaultLocator type
 * arguments; adds no members.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.GroupPrint;
import ru.brimelia.bis.audit.server.services.dao.GroupPrintService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class GroupPrintLocator extends DefaultLocator<GroupPrint, String, GroupPrintService> {
}
