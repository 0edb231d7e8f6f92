/*
 * Client view of NVA_SPR_StatusJournal for RequestFactory, located on the server by its locator,
 * inheriting all properties from Spr_BaseProxy.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusJournal;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_StatusJournalLocator;

@ProxyFor(value = NVA_SPR_StatusJournal.class, locator = NVA_SPR_StatusJournalLocator.class)
public interface NVA_SPR_StatusJournalProxy  extends Spr_BaseProxy{

}
