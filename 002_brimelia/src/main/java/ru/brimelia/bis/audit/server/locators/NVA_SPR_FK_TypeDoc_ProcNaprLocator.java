/*
 * Ties NVA_SPR_FK_TypeDoc_ProcNapr entities, keyed by Long ids, to
 * NVA_SPR_FK_TypeDoc_ProcNaprService through DefaultLocator type arguments, with no members of its
 * own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_TypeDoc_ProcNapr;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_TypeDoc_ProcNaprService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_TypeDoc_ProcNaprLocator extends DefaultLocator<NVA_SPR_FK_TypeDoc_ProcNapr, Long, NVA_SPR_FK_TypeDoc_ProcNaprService> {
}
