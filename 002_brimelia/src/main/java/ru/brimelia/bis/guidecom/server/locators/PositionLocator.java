/*
 * Plugs Position, its String id type and PositionService into the generic DefaultLocator.
 */
package ru.brimelia.bis.guidecom.server.locators;

import ru.brimelia.bis.core.server.domain.Position;
import ru.brimelia.bis.guidecom.server.services.dao.PositionService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class PositionLocator extends DefaultLocator<Position, String, PositionService> {
}
