/*
 * Exposes one reference record to the client through the common reference-proxy members, adding
 * nothing of its own.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_KD;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_KDLocator;

@ProxyFor(value = NVA_SPR_FK_KD.class, locator = NVA_SPR_FK_KDLocator.class)
public interface NVA_SPR_FK_KDProxy extends Spr_BaseProxy {
}
