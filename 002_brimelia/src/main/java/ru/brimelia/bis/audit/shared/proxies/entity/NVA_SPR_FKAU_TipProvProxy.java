/*
 * Exposes one reference record to the client through the common reference-proxy members, adding no
 * properties of its own.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_TipProv;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FKAU_TipProvLocator;

@ProxyFor(value = NVA_SPR_FKAU_TipProv.class, locator = NVA_SPR_FKAU_TipProvLocator.class)
public interface NVA_SPR_FKAU_TipProvProxy extends Spr_BaseProxy{
}
