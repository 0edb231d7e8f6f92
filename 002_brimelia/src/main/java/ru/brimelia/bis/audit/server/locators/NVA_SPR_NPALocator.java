/*
 * Ties NVA_SPR_NPA entities, keyed by Long ids, to NVA_SPR_NPAService through DefaultLocator type
 * arguments; adds no members.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_NPA;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_NPAService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_NPALocator extends DefaultLocator<NVA_SPR_NPA, Long, NVA_SPR_NPAService> {
}
