/*
 * Ties NVA_SPR_MenuItem entities, keyed by Long ids, to NVA_SPR_MenuItemService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_MenuItemService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_MenuItemLocator extends DefaultLocator<NVA_SPR_MenuItem, Long, NVA_SPR_MenuItemService> {
}
