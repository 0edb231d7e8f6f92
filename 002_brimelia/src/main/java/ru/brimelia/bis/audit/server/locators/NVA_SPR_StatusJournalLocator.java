/*
 * Ties NVA_SPR_StatusJournal entities, keyed by Long ids, to NVA_SPR_StatusJournalService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusJournal;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_StatusJournalService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_StatusJournalLocator extends DefaultLocator<NVA_SPR_StatusJournal, Long, NVA_SPR_StatusJournalService> {
}
