/*
 * Ties NVA_SPR_FAU_Cel entities, keyed by Long ids, to NVA_SPR_FAU_CelService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_Cel;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_CelService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FAU_CelLocator extends DefaultLocator<NVA_SPR_FAU_Cel, Long, NVA_SPR_FAU_CelService> {
}
