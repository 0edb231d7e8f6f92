/*
 * Ties ExternalControlReport entities, keyed by String ids, to ExternalControlReportService by
 * passing them as DefaultLocator type arguments; adds no members.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.ExternalControlReport;
import ru.brimelia.bis.audit.server.services.dao.ExternalControlReportService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class ExternalControlReportLocator extends DefaultLocator<ExternalControlReport, String, ExternalControlReportService> {
}
