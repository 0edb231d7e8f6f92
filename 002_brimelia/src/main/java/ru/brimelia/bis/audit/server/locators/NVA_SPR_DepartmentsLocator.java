/*
 * Ties NVA_SPR_Departments entities, keyed by Long ids, to NVA_SPR_DepartmentsService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_DepartmentsService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_DepartmentsLocator extends DefaultLocator<NVA_SPR_Departments, Long, NVA_SPR_DepartmentsService> {
}
