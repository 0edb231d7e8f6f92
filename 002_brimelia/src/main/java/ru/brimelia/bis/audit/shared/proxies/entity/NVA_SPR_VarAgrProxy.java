/*
 * Client proxy for NVA_SPR_VarAgr, resolved by its locator, that adds an editable full name to
 * Spr_BaseProxy's properties.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_VarAgrLocator;

@ProxyFor(value = NVA_SPR_VarAgr.class, locator = NVA_SPR_VarAgrLocator.class)
public interface NVA_SPR_VarAgrProxy extends Spr_BaseProxy{
    String getNameFull();
    void setNameFull(String nameFull);
}
