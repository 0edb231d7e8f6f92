/*
 * Ties NVA_SPR_FK_MatrixRisk entities, keyed by Long ids, to NVA_SPR_FK_MatrixRiskService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_MatrixRisk;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_MatrixRiskService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FK_MatrixRiskLocator extends DefaultLocator<NVA_SPR_FK_MatrixRisk, Long, NVA_SPR_FK_MatrixRiskService> {
}
