/*
 * Exposes one reference record to the client through a different base proxy than its neighbours,
 * adding nothing of its own.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VIDOTV;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FKAU_VIDOTVLocator;

@ProxyFor(value = NVA_SPR_FKAU_VIDOTV.class, locator = NVA_SPR_FKAU_VIDOTVLocator.class)

public interface NVA_SPR_FKAU_VIDOTVProxy extends Spr_BaseNameProxy {
}
