/*
 * Ties NVA_SPR_FK_LevelAfter2019 entities, keyed by Long ids, to NVA_SPR_FK_LevelAfter2019Service
 * through DefaultLocator type arguments, with no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelAfter2019;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_LevelAfter2019Service;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_LevelAfter2019Locator extends DefaultLocator<NVA_SPR_FK_LevelAfter2019, Long, NVA_SPR_FK_LevelAfter2019Service> {
}
