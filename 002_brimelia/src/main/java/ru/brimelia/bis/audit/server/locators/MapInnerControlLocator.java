/*
 * Ties MapInnerControl entities, keyed by String ids, to MapInnerControlService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.MapInnerControl;
import ru.brimelia.bis.audit.server.services.dao.MapInnerControlService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class MapInnerControlLocator extends DefaultLocator<MapInnerControl, String, MapInnerControlService> {
}
