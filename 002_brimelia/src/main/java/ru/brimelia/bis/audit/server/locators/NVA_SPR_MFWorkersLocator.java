/*
 * Ties NVA_SPR_MFWorkers entities, keyed by Long ids, to NVA_SPR_MFWorkersService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_MFWorkers;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_MFWorkersService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_MFWorkersLocator extends DefaultLocator<NVA_SPR_MFWorkers, Long, NVA_SPR_MFWorkersService> {
}
