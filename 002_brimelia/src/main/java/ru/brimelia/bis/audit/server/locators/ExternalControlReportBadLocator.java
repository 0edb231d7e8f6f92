/*
 * Binds ExternalControlReportBad, keyed by String ids, to its service through DefaultLocator, and
 * overrides find so lookups never resolve.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.ExternalControlReportBad;
import ru.brimelia.bis.audit.server.services.dao.ExternalControlReportBadService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class ExternalControlReportBadLocator extends DefaultLocator<ExternalControlReportBad, String, ExternalControlReportBadService> {

	// Записи строятся на лету и не хранятся (id = null): искать нечего
	@Override
	public ExternalControlReportBad find(Class<? extends ExternalControlReportBad> clazz, String id) {
		// Both arguments are ignored, so every class and id pair gives the same result.
		return null;
	}
}
