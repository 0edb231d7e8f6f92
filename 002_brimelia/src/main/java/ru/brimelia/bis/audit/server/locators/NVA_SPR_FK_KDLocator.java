/*
 * Ties NVA_SPR_FK_KD entities, keyed by Long ids, to NVA_SPR_FK_KDService through DefaultLocator
 * type arguments; adds no members.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_KD;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_KDService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_KDLocator extends DefaultLocator<NVA_SPR_FK_KD, Long, NVA_SPR_FK_KDService> {
}
