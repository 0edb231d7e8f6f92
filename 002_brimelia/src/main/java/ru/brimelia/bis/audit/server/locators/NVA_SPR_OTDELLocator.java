/*
 * Ties NVA_SPR_OTDEL entities, keyed by Long ids, to NVA_SPR_OTDELService through DefaultLocator
 * type arguments; adds no members.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_OTDEL;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_OTDELService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_OTDELLocator extends DefaultLocator<NVA_SPR_OTDEL, Long, NVA_SPR_OTDELService> {
}
