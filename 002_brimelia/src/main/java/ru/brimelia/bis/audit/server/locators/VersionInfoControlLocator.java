/*
 * Ties VersionInfoControl entities, keyed by Long ids, to VersionInfoControlService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.VersionInfoControl;
import ru.brimelia.bis.audit.server.services.dao.VersionInfoControlService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class VersionInfoControlLocator extends DefaultLocator<VersionInfoControl, Long, VersionInfoControlService> {
}
