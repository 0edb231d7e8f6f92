/*
 * Ties NVA_SPR_FKAU_Oper entities, keyed by Long ids, to NVA_SPR_FKAU_OperService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Oper;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_OperService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FKAU_OperLocator extends DefaultLocator<NVA_SPR_FKAU_Oper, Long, NVA_SPR_FKAU_OperService> {
}
