/*
 * RequestFactory locator for DocForMapControl with String ids, relying entirely on DefaultLocator
 * with DocForMapControlService.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.DocForMapControl;
import ru.brimelia.bis.audit.server.services.dao.DocForMapControlService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class DocForMapControlLocator extends DefaultLocator<DocForMapControl, String, DocForMapControlService> {
}
