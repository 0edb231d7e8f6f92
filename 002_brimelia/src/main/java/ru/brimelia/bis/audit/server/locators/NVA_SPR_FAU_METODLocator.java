/*
 * Ties NVA_SPR_FAU_METOD entities, keyed by Long ids, to NVA_SPR_FAU_METODService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_METOD;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_METODService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FAU_METODLocator extends DefaultLocator<NVA_SPR_FAU_METOD, Long, NVA_SPR_FAU_METODService> {
}
