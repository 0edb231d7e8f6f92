/*
 * RequestFactory locator for UserSession entities with String ids, inheriting all behaviour from
 * DefaultLocator, parameterised with UserSessionService.
 */
package ru.brimelia.bis.core.server.locators;

import ru.brimelia.bis.core.server.domain.UserSession;
import ru.brimelia.bis.core.server.services.dao.UserSessionService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class UserSessionLocator extends DefaultLocator<UserSession, String, UserSessionService> {

}
