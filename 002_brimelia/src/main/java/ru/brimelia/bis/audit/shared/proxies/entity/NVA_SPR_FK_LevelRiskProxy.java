/*
 * RequestFactory proxy that maps NVA_SPR_FK_LevelRisk to the client through its locator, with only
 * the properties declared by Spr_BaseProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelRisk;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_LevelRiskLocator;

@ProxyFor(value = NVA_SPR_FK_LevelRisk.class, locator = NVA_SPR_FK_LevelRiskLocator.class)
public interface NVA_SPR_FK_LevelRiskProxy  extends Spr_BaseProxy{

}
