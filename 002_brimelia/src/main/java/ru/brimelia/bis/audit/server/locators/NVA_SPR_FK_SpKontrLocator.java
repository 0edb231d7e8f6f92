/*
 * Ties NVA_SPR_FK_SpKontr entities, keyed by Long ids, to NVA_SPR_FK_SpKontrService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_SpKontr;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_SpKontrService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_SpKontrLocator extends DefaultLocator<NVA_SPR_FK_SpKontr, Long, NVA_SPR_FK_SpKontrService> {
}
