/*
 * Declares a DefaultLocator typed for Graphic_Reception_Doc entities with Long identifiers and
 * Graphic_Reception_Doc_Service, adding no members, so all its behaviour is inherited.
 */
package ru.brimelia.bis.core.server.locators.nsi;

import ru.brimelia.bis.core.server.domain.nsi.Graphic_Reception_Doc;
import ru.brimelia.bis.core.server.services.dao.nsi.Graphic_Reception_Doc_Service;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class Graphic_Reception_Doc_Locator extends DefaultLocator<Graphic_Reception_Doc, Long, Graphic_Reception_Doc_Service>
{

}
