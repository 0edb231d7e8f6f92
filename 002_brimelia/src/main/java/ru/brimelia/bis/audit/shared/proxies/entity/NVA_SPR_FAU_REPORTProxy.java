/*
 * Exposes a report reference record to the client through the common reference-proxy members
 * alone.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_REPORT;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FAU_REPORTLocator;

@ProxyFor(value = NVA_SPR_FAU_REPORT.class, locator = NVA_SPR_FAU_REPORTLocator.class)
public interface NVA_SPR_FAU_REPORTProxy extends Spr_BaseProxy {
}
