/*
 * Exposes one reference record to the client through the common reference-proxy members, with no
 * properties of its own.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_Cel;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FAU_CelLocator;

@ProxyFor(value = NVA_SPR_FAU_Cel.class, locator = NVA_SPR_FAU_CelLocator.class)
public interface NVA_SPR_FAU_CelProxy extends Spr_BaseProxy {
}
