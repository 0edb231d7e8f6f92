/*
 * RequestFactory locator for Division entities with String ids, inheriting all behaviour from
 * DefaultLocator with DivisionService.
 */
package ru.brimelia.bis.core.server.locators;

import ru.brimelia.bis.core.server.domain.Division;
import ru.brimelia.bis.core.server.services.dao.DivisionService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class DivisionLocator extends DefaultLocator<Division, String, DivisionService> {

}
