/*
 * Ties SprMemberRole entities, keyed by Long ids, to SprMemberRoleService through DefaultLocator
 * type arguments; adds no members.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.SprMemberRole;
import ru.brimelia.bis.audit.server.services.dao.SprMemberRoleService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class SprMemberRoleLocator extends DefaultLocator<SprMemberRole, Long, SprMemberRoleService> {
}
