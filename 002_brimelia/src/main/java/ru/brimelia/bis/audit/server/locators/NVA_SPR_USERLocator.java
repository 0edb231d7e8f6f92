/*
 * Ties NVA_SPR_USER entities, keyed by Integer ids, to NVA_SPR_USERService through DefaultLocator
 * type arguments; adds no members.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_USER;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_USERService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_USERLocator extends DefaultLocator<NVA_SPR_USER, Integer, NVA_SPR_USERService> {
}
