/*
 * RequestFactory locator for Role entities with String ids, inheriting all behaviour from
 * DefaultLocator with RoleService.
 */
package ru.brimelia.bis.core.server.locators;

import ru.brimelia.bis.core.server.domain.Role;
import ru.brimelia.bis.core.server.services.dao.RoleService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class RoleLocator extends DefaultLocator<Role, String, RoleService> {

}
