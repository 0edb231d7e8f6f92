/*
 * Ties NVA_SPR_FAU_VidPr entities, keyed by Long ids, to NVA_SPR_FAU_VidPrService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_VidPr;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_VidPrService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FAU_VidPrLocator extends DefaultLocator<NVA_SPR_FAU_VidPr, Long, NVA_SPR_FAU_VidPrService> {
}
