/*
 * Client proxy for NVA_SPR_NPA, resolved on the server by its locator, declaring nothing beyond
 * Spr_BaseProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_NPA;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_NPALocator;

@ProxyFor(value = NVA_SPR_NPA.class, locator = NVA_SPR_NPALocator.class)
public interface NVA_SPR_NPAProxy  extends Spr_BaseProxy{

}
