/*
 * Ties NVA_SPR_FK_VidKontr entities, keyed by Long ids, to NVA_SPR_FK_VidKontrService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_VidKontr;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_VidKontrService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_VidKontrLocator extends DefaultLocator<NVA_SPR_FK_VidKontr, Long, NVA_SPR_FK_VidKontrService> {
}
