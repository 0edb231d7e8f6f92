/*
 * Ties NVA_SPR_FAU_REPORT entities, keyed by Long ids, to NVA_SPR_FAU_REPORTService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_REPORT;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_REPORTService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FAU_REPORTLocator extends DefaultLocator<NVA_SPR_FAU_REPORT, Long, NVA_SPR_FAU_REPORTService> {
}
