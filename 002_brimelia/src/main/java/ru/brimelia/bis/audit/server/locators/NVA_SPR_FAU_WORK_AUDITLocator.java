/*
 * Ties NVA_SPR_FAU_WORK_AUDIT entities, keyed by Long ids, to NVA_SPR_FAU_WORK_AUDITService
 * through DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_WORK_AUDIT;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_WORK_AUDITService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FAU_WORK_AUDITLocator extends DefaultLocator<NVA_SPR_FAU_WORK_AUDIT, Long, NVA_SPR_FAU_WORK_AUDITService> {
}
