/*
 * Plugs Signer, its String id type and SignerService into the generic DefaultLocator.
 */
package ru.brimelia.bis.guidecom.server.locators;

import ru.brimelia.bis.core.server.domain.Signer;
import ru.brimelia.bis.guidecom.server.services.dao.SignerService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class SignerLocator extends DefaultLocator<Signer, String, SignerService> {
}
