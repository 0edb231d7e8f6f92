/*
 * Ties NVA_SPR_FK_LevelAfter entities, keyed by Long ids, to NVA_SPR_FK_LevelAfterService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelAfter;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_LevelAfterService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_LevelAfterLocator extends DefaultLocator<NVA_SPR_FK_LevelAfter, Long, NVA_SPR_FK_LevelAfterService> {
}
