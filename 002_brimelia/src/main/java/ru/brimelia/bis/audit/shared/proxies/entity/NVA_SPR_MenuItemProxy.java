/*
 * Client proxy for NVA_SPR_MenuItem, resolved through its locator, with only Spr_BaseProxy
 * properties; other proxies here reference it.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_MenuItemLocator;

@ProxyFor(value = NVA_SPR_MenuItem.class, locator = NVA_SPR_MenuItemLocator.class)
public interface NVA_SPR_MenuItemProxy  extends Spr_BaseProxy{

}
