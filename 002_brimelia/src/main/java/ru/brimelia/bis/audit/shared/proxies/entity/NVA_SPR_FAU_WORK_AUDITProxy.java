/*
 * Exposes one reference record to the client through the common reference-proxy members. It
 * declares no properties of its own.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_WORK_AUDIT;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FAU_WORK_AUDITLocator;

@ProxyFor(value = NVA_SPR_FAU_WORK_AUDIT.class, locator = NVA_SPR_FAU_WORK_AUDITLocator.class)
public interface NVA_SPR_FAU_WORK_AUDITProxy extends Spr_BaseProxy {
}
