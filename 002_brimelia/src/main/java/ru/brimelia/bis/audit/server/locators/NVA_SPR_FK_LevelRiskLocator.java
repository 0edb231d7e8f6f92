/*
 * Ties NVA_SPR_FK_LevelRisk entities, keyed by Long ids, to NVA_SPR_FK_LevelRiskService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelRisk;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_LevelRiskService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_LevelRiskLocator extends DefaultLocator<NVA_SPR_FK_LevelRisk, Long, NVA_SPR_FK_LevelRiskService> {
}
