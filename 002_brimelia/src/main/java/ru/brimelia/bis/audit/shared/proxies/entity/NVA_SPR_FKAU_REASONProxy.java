/*
 * Maps a reason reference record to the client and adds an editable full name to the common
 * reference-proxy members.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_REASON;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FKAU_REASONLocator;

@ProxyFor(value = NVA_SPR_FKAU_REASON.class, locator = NVA_SPR_FKAU_REASONLocator.class)
public interface NVA_SPR_FKAU_REASONProxy extends Spr_BaseProxy {

    String getNameFull(); //наименование полное

    void setNameFull(String nameFull); //наименование полное

}
