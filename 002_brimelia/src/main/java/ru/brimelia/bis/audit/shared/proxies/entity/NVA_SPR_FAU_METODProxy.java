/*
 * Exposes a method reference record to the client through the common reference-proxy members
 * alone.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_METOD;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FAU_METODLocator;

@ProxyFor(value = NVA_SPR_FAU_METOD.class, locator = NVA_SPR_FAU_METODLocator.class)
public interface NVA_SPR_FAU_METODProxy extends Spr_BaseProxy {
}
