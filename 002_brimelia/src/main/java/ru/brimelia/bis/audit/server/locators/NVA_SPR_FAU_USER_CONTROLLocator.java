/*
 * Ties NVA_SPR_FAU_USER_CONTROL entities, keyed by String rather than Long ids, to
 * NVA_SPR_FAU_USER_CONTROLService through DefaultLocator type arguments; adds no members.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_USER_CONTROL;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_USER_CONTROLService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FAU_USER_CONTROLLocator extends DefaultLocator<NVA_SPR_FAU_USER_CONTROL, String, NVA_SPR_FAU_USER_CONTROLService> {
}
