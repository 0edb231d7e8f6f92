/*
 * Ties NVA_SPR_FKAU_VIDOTV entities, keyed by Long ids, to NVA_SPR_FKAU_VIDOTVService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VIDOTV;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_VIDOTVService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FKAU_VIDOTVLocator extends DefaultLocator<NVA_SPR_FKAU_VIDOTV, Long, NVA_SPR_FKAU_VIDOTVService> {
}
