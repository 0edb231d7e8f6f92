/*
 * Ties NVA_SPR_FK_LevelChance entities, keyed by Long ids, to NVA_SPR_FK_LevelChanceService
 * through DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelChance;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_LevelChanceService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_LevelChanceLocator extends DefaultLocator<NVA_SPR_FK_LevelChance, Long, NVA_SPR_FK_LevelChanceService> {
}
