/*
 * RequestFactory locator for AuditQuestion with String ids, relying entirely on DefaultLocator
 * with AuditQuestionService.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.AuditQuestion;
import ru.brimelia.bis.audit.server.services.dao.AuditQuestionService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class AuditQuestionLocator extends DefaultLocator<AuditQuestion, String, AuditQuestionService> {
}
