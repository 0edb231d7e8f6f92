/*
 * Ties NVA_SPR_FK_CONTROL_OBJECT entities, keyed by Long ids, to NVA_SPR_FK_CONTROL_OBJECTService
 * through DefaultLocator type arguments, with no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_CONTROL_OBJECT;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_CONTROL_OBJECTService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_CONTROL_OBJECTLocator extends DefaultLocator<NVA_SPR_FK_CONTROL_OBJECT, Long, NVA_SPR_FK_CONTROL_OBJECTService> {
}
