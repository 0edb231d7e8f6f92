/*
 * Ties NVA_SPR_StatusMap entities, keyed by Long ids, to NVA_SPR_StatusMapService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusMap;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_StatusMapService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_StatusMapLocator extends DefaultLocator<NVA_SPR_StatusMap, Long, NVA_SPR_StatusMapService> {
}
