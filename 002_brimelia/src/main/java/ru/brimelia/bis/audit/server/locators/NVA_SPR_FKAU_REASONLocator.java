/*
 * Ties NVA_SPR_FKAU_REASON entities, keyed by Long ids, to NVA_SPR_FKAU_REASONService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_REASON;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_REASONService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FKAU_REASONLocator extends DefaultLocator<NVA_SPR_FKAU_REASON, Long, NVA_SPR_FKAU_REASONService> {
}
