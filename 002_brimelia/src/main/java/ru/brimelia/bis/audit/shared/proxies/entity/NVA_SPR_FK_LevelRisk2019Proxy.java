/*
 * Client view of NVA_SPR_FK_LevelRisk2019 for RequestFactory, found on the server by its locator;
 * all properties are inherited from Spr_BaseProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelRisk2019;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_LevelRisk2019Locator;

@ProxyFor(value = NVA_SPR_FK_LevelRisk2019.class, locator = NVA_SPR_FK_LevelRisk2019Locator.class)
public interface NVA_SPR_FK_LevelRisk2019Proxy  extends Spr_BaseProxy{

}
