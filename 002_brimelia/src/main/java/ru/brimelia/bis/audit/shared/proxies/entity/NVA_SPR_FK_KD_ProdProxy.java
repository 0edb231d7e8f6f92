/*
 * RequestFactory proxy that exposes NVA_SPR_FK_KD_Prod to the client through its locator, adding
 * nothing to the properties of Spr_BaseProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_KD_Prod;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_KD_ProdLocator;

@ProxyFor(value = NVA_SPR_FK_KD_Prod.class, locator = NVA_SPR_FK_KD_ProdLocator.class)
public interface NVA_SPR_FK_KD_ProdProxy  extends Spr_BaseProxy{

}
