/*
 * RequestFactory locator for BundleInstituteSubInstitute entities with String ids; all behaviour
 * comes from DefaultLocator, parameterised with BundleInstituteSubInstituteService.
 */
package ru.brimelia.bis.core.server.locators;

import ru.brimelia.bis.core.server.domain.BundleInstituteSubInstitute;
import ru.brimelia.bis.core.server.services.dao.BundleInstituteSubInstituteService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class BundleInstituteSubInstituteLocator extends DefaultLocator<BundleInstituteSubInstitute, String, BundleInstituteSubInstituteService> {

}
