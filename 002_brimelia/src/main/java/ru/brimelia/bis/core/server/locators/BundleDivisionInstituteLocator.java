/*
 * RequestFactory locator for BundleDivisionInstitute entities with String ids; all behaviour comes
 * from DefaultLocator, parameterised with BundleDivisionInstituteService.
 */
package ru.brimelia.bis.core.server.locators;

import ru.brimelia.bis.core.server.domain.BundleDivisionInstitute;
import ru.brimelia.bis.core.server.services.dao.BundleDivisionInstituteService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class BundleDivisionInstituteLocator extends DefaultLocator<BundleDivisionInstitute, String, BundleDivisionInstituteService> {

}
