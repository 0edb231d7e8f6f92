/*
 * Client proxy for NVA_SPR_FK_TypeDoc, resolved through its locator, with no properties beyond
 * Spr_BaseProxy; NVA_SPR_FK_TypeDoc_ProcNaprProxy refers to it as its document.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import org.springframework.context.annotation.Description;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_TypeDoc;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_TypeDocLocator;

/**
 * Carries a readable label for the type and has no part in how RequestFactory finds or serialises
 * it.
 */
@Description("Направление бюджетного процесса проверки")
@ProxyFor(value = NVA_SPR_FK_TypeDoc.class, locator = NVA_SPR_FK_TypeDocLocator.class)
public interface NVA_SPR_FK_TypeDocProxy  extends Spr_BaseProxy{

}
