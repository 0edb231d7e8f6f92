/*
 * Maps a control-object reference record to the client and adds an editable full name to the
 * common reference-proxy members.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_CONTROL_OBJECT;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_CONTROL_OBJECTLocator;

@ProxyFor(value = NVA_SPR_FK_CONTROL_OBJECT.class, locator = NVA_SPR_FK_CONTROL_OBJECTLocator.class)
public interface NVA_SPR_FK_CONTROL_OBJECTProxy extends Spr_BaseProxy {
    String getNameFull();

    void setNameFull(String nameFull);
}
