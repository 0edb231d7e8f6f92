/*
 * Ties NVA_SPR_FKAU_TipProv entities, keyed by Long ids, to NVA_SPR_FKAU_TipProvService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_TipProv;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_TipProvService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FKAU_TipProvLocator extends DefaultLocator<NVA_SPR_FKAU_TipProv, Long, NVA_SPR_FKAU_TipProvService> {
}
