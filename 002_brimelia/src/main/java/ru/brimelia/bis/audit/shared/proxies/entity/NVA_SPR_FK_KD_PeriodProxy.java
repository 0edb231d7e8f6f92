/*
 * Client-side RequestFactory proxy for NVA_SPR_FK_KD_Period, located on the server through its
 * locator; every property it has comes from Spr_BaseAmountProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_KD_Period;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_KD_PeriodLocator;

@ProxyFor(value = NVA_SPR_FK_KD_Period.class, locator = NVA_SPR_FK_KD_PeriodLocator.class)
public interface NVA_SPR_FK_KD_PeriodProxy  extends Spr_BaseAmountProxy{

}
