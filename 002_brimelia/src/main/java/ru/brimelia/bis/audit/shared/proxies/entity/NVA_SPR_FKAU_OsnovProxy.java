/*
 * Exposes one reference record to the client through the common reference-proxy members, adding no
 * properties of its own.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Osnov;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FKAU_OsnovLocator;

@ProxyFor(value = NVA_SPR_FKAU_Osnov.class, locator = NVA_SPR_FKAU_OsnovLocator.class)
public interface NVA_SPR_FKAU_OsnovProxy extends Spr_BaseProxy{
}
