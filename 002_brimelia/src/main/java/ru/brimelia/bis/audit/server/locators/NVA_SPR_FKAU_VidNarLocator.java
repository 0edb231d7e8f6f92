/*
 * Ties NVA_SPR_FKAU_VidNar entities, keyed by Long ids, to NVA_SPR_FKAU_VidNarService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VidNar;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_VidNarService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FKAU_VidNarLocator extends DefaultLocator<NVA_SPR_FKAU_VidNar, Long, NVA_SPR_FKAU_VidNarService> {
}
