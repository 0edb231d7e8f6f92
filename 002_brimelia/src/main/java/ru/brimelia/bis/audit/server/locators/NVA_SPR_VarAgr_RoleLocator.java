/*
 * Ties NVA_SPR_VarAgr_Role entities, keyed by Long ids, to NVA_SPR_VarAgr_RoleService through
 * DefaultLocator type arguments; adds no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr_Role;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_VarAgr_RoleService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_VarAgr_RoleLocator extends DefaultLocator<NVA_SPR_VarAgr_Role, Long, NVA_SPR_VarAgr_RoleService> {
}
