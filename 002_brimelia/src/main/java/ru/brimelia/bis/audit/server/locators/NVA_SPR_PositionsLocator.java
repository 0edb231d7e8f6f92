/*
 * Ties NVA_SPR_Positions entities, keyed by Long ids, to NVA_SPR_PositionsService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_Positions;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_PositionsService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_PositionsLocator extends DefaultLocator<NVA_SPR_Positions, Long, NVA_SPR_PositionsService> {
}
