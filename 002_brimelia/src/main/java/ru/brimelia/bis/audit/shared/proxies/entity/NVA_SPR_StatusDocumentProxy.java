/*
 * Client proxy for NVA_SPR_StatusDocument, found on the server by its locator, with only
 * Spr_BaseProxy properties.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusDocument;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_StatusDocumentLocator;

@ProxyFor(value = NVA_SPR_StatusDocument.class, locator = NVA_SPR_StatusDocumentLocator.class)
public interface NVA_SPR_StatusDocumentProxy  extends Spr_BaseProxy{

}
