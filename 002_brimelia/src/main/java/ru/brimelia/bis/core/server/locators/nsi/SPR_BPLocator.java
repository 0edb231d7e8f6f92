/*
 * Declares a DefaultLocator typed for SPR_BP entities with Integer identifiers and SPR_BP_Service,
 * adding no members of its own.
 */
package ru.brimelia.bis.core.server.locators.nsi;

import ru.brimelia.bis.core.server.domain.fois.SPR_BP;
import ru.brimelia.bis.core.server.services.dao.fois.SPR_BP_Service;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class SPR_BPLocator extends DefaultLocator<SPR_BP, Integer, SPR_BP_Service>
{
   
}
