/*
 * Ties NVA_SPR_FKAU_OBJ entities, keyed by Long ids, to NVA_SPR_FKAU_OBJService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_OBJ;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_OBJService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FKAU_OBJLocator extends DefaultLocator<NVA_SPR_FKAU_OBJ, Long, NVA_SPR_FKAU_OBJService> {
}
