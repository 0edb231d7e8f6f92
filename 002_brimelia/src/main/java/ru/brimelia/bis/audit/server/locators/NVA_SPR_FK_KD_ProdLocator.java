/*
 * Ties NVA_SPR_FK_KD_Prod entities, keyed by Long ids, to NVA_SPR_FK_KD_ProdService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_KD_Prod;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_KD_ProdService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_KD_ProdLocator extends DefaultLocator<NVA_SPR_FK_KD_Prod, Long, NVA_SPR_FK_KD_ProdService> {
}
