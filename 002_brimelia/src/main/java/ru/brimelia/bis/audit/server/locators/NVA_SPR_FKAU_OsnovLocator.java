/*
 * Ties NVA_SPR_FKAU_Osnov entities, keyed by Long ids, to NVA_SPR_FKAU_OsnovService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Osnov;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_OsnovService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FKAU_OsnovLocator extends DefaultLocator<NVA_SPR_FKAU_Osnov, Long, NVA_SPR_FKAU_OsnovService> {
}
