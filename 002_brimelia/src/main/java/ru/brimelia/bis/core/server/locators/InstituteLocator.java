/*
 * RequestFactory locator for Institute entities with String ids, inheriting all behaviour from
 * DefaultLocator with InstituteService.
 */
package ru.brimelia.bis.core.server.locators;

import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class InstituteLocator extends DefaultLocator<Institute, String, InstituteService> {

}
