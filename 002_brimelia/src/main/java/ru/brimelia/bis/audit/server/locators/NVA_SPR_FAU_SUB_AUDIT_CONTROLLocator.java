/*
 * Ties NVA_SPR_FAU_SUB_AUDIT_CONTROL entities, keyed by Long ids, to
 * NVA_SPR_FAU_SUB_AUDIT_CONTROLService by passing them as DefaultLocator type arguments; adds no
 * members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_SUB_AUDIT_CONTROL;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_SUB_AUDIT_CONTROLService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FAU_SUB_AUDIT_CONTROLLocator extends DefaultLocator<NVA_SPR_FAU_SUB_AUDIT_CONTROL, Long, NVA_SPR_FAU_SUB_AUDIT_CONTROLService> {
}
