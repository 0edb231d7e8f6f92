/*
 * RequestFactory locator for User entities with String ids, inheriting all behaviour from
 * DefaultLocator with UserService.
 */
package ru.brimelia.bis.core.server.locators;

import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.UserService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class UserLocator extends DefaultLocator<User, String, UserService> {

}
