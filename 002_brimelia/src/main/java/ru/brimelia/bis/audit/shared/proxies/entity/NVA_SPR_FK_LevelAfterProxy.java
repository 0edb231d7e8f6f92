/*
 * RequestFactory proxy that maps NVA_SPR_FK_LevelAfter to the client through its locator, with
 * only the properties declared by Spr_BaseProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelAfter;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_LevelAfterLocator;

@ProxyFor(value = NVA_SPR_FK_LevelAfter.class, locator = NVA_SPR_FK_LevelAfterLocator.class)
public interface NVA_SPR_FK_LevelAfterProxy  extends Spr_BaseProxy{

}
