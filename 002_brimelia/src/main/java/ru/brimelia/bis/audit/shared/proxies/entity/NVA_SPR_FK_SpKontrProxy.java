/*
 * Client proxy for NVA_SPR_FK_SpKontr, resolved on the server by its locator, whose properties all
 * come from Spr_BaseProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import org.springframework.context.annotation.Description;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_SpKontr;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_SpKontrLocator;

@Description("Способ контроля")
@ProxyFor(value = NVA_SPR_FK_SpKontr.class, locator = NVA_SPR_FK_SpKontrLocator.class)
public interface NVA_SPR_FK_SpKontrProxy  extends Spr_BaseProxy{

}
