/*
 * Ties NVA_SPR_FKAU_ORG entities, keyed by Long ids, to NVA_SPR_FKAU_ORGService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_ORG;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_ORGService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FKAU_ORGLocator extends DefaultLocator<NVA_SPR_FKAU_ORG, Long, NVA_SPR_FKAU_ORGService> {
}
