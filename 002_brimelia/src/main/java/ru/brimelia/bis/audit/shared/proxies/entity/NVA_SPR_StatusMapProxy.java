/*
 * Client proxy for NVA_SPR_StatusMap, located on the server by its locator, with only the
 * properties of Spr_BaseProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusMap;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_StatusMapLocator;

@ProxyFor(value = NVA_SPR_StatusMap.class, locator = NVA_SPR_StatusMapLocator.class)
public interface NVA_SPR_StatusMapProxy  extends Spr_BaseProxy{

}
