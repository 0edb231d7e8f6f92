/*
 * Exposes a violation-kind reference record to the client through the common reference-proxy
 * members alone.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VidNar;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FKAU_VidNarLocator;

@ProxyFor(value = NVA_SPR_FKAU_VidNar.class, locator = NVA_SPR_FKAU_VidNarLocator.class)
public interface NVA_SPR_FKAU_VidNarProxy extends Spr_BaseProxy{
}
