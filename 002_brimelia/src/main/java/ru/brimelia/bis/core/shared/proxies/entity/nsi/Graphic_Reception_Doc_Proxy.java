/*
 * Gives clients only the id and schedule date of Graphic_Reception_Doc, found through
 * Graphic_Reception_Doc_Locator; with no setters declared, this proxy cannot change either value.
 */
package ru.brimelia.bis.core.shared.proxies.entity.nsi;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.core.server.domain.nsi.Graphic_Reception_Doc;
import ru.brimelia.bis.core.server.locators.nsi.Graphic_Reception_Doc_Locator;

@ProxyFor(value = Graphic_Reception_Doc.class, locator = Graphic_Reception_Doc_Locator.class)
public interface Graphic_Reception_Doc_Proxy extends EntityProxy{
    Long getId();
    Date getDateGraph();
}
