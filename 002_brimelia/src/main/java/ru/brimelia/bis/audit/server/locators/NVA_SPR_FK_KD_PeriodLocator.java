/*
 * Ties NVA_SPR_FK_KD_Period entities, keyed by Long ids, to NVA_SPR_FK_KD_PeriodService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_KD_Period;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_KD_PeriodService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_KD_PeriodLocator extends DefaultLocator<NVA_SPR_FK_KD_Period, Long, NVA_SPR_FK_KD_PeriodService> {
}
