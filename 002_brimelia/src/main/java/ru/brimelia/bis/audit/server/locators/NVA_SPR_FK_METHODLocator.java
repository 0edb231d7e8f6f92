/*
 * Ties NVA_SPR_FK_METHOD entities, keyed by Long ids, to NVA_SPR_FK_METHODService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_METHOD;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_METHODService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_METHODLocator extends DefaultLocator<NVA_SPR_FK_METHOD, Long, NVA_SPR_FK_METHODService> {
}
