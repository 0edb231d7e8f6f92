/*
 * Ties NVA_SPR_MenuItem_Dep_VarAgr entities, keyed by Long ids, to
 * NVA_SPR_MenuItem_Dep_VarAgrService through DefaultLocator type arguments, with no members of its
 * own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem_Dep_VarAgr;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_MenuItem_Dep_VarAgrService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_MenuItem_Dep_VarAgrLocator extends DefaultLocator<NVA_SPR_MenuItem_Dep_VarAgr, Long, NVA_SPR_MenuItem_Dep_VarAgrService> {
}
