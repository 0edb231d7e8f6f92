/*
 * Ties NVA_SPR_FAU_QUEST_WAY entities, keyed by Long ids, to NVA_SPR_FAU_QUEST_WAYService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_QUEST_WAY;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_QUEST_WAYService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FAU_QUEST_WAYLocator extends DefaultLocator<NVA_SPR_FAU_QUEST_WAY, Long, NVA_SPR_FAU_QUEST_WAYService> {
}
