/*
 * Ties NVA_SPR_StatusDocument entities, keyed by Long ids, to NVA_SPR_StatusDocumentService
 * through DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusDocument;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_StatusDocumentService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_StatusDocumentLocator extends DefaultLocator<NVA_SPR_StatusDocument, Long, NVA_SPR_StatusDocumentService> {
}
