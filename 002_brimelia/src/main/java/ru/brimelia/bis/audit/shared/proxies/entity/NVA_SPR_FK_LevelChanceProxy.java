/*
 * RequestFactory proxy that maps NVA_SPR_FK_LevelChance to the client through its locator, with
 * only the properties declared by Spr_BaseProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelChance;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_LevelChanceLocator;

@ProxyFor(value = NVA_SPR_FK_LevelChance.class, locator = NVA_SPR_FK_LevelChanceLocator.class)
public interface NVA_SPR_FK_LevelChanceProxy  extends Spr_BaseProxy{

}
