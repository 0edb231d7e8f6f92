/*
 * Exposes one reference record to the client through the common reference-proxy members. It
 * declares no properties of its own.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_SUB_AUDIT_CONTROL;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FAU_SUB_AUDIT_CONTROLLocator;

@ProxyFor(value = NVA_SPR_FAU_SUB_AUDIT_CONTROL.class, locator = NVA_SPR_FAU_SUB_AUDIT_CONTROLLocator.class)
public interface NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy extends Spr_BaseProxy {
}
