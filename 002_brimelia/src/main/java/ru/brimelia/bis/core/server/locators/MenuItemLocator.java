/*
 * RequestFactory locator for MenuItemInfo objects with String ids, built on DefaultLocator with
 * LicenseService.
 */
package ru.brimelia.bis.core.server.locators;

import ru.brimelia.bis.core.license.dto.MenuItemInfo;
import ru.brimelia.bis.core.license.services.dao.LicenseService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class MenuItemLocator extends DefaultLocator<MenuItemInfo, String, LicenseService> {

}
