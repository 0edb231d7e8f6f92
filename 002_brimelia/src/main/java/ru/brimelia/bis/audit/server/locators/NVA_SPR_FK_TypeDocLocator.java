/*
 * Ties NVA_SPR_FK_TypeDoc entities, keyed by Long ids, to NVA_SPR_FK_TypeDocService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_TypeDoc;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_TypeDocService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_TypeDocLocator extends DefaultLocator<NVA_SPR_FK_TypeDoc, Long, NVA_SPR_FK_TypeDocService> {
}
