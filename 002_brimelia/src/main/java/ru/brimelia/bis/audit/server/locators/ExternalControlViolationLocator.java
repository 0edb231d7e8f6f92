/*
 * Ties ExternalControlViolation entities, keyed by String ids, to ExternalControlViolationService
 * through DefaultLocator type arguments, with no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.ExternalControlViolation;
import ru.brimelia.bis.audit.server.services.dao.ExternalControlViolationService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class ExternalControlViolationLocator extends DefaultLocator<ExternalControlViolation, String, ExternalControlViolationService> {
}
