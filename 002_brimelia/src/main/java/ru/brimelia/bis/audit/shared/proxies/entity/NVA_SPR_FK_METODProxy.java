/*
 * Client proxy for the server class NVA_SPR_FK_METHOD, resolved by its locator, that declares no
 * properties beyond those of Spr_BaseProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import org.springframework.context.annotation.Description;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_METHOD;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_METHODLocator;

@Description("Методы контроля")
@ProxyFor(value = NVA_SPR_FK_METHOD.class, locator = NVA_SPR_FK_METHODLocator.class)
public interface NVA_SPR_FK_METODProxy  extends Spr_BaseProxy{

}
