/*
 * Ties NVA_SPR_FKAU_Proc_Process entities, keyed by Long ids, to NVA_SPR_FKAU_Proc_ProcessService
 * through DefaultLocator type arguments, with no members of its own.
 */
package ru.brimelia.bis.audit.server.locators;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Proc_Process;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_Proc_ProcessService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NVA_SPR_FKAU_Proc_ProcessLocator extends DefaultLocator<NVA_SPR_FKAU_Proc_Process, Long, NVA_SPR_FKAU_Proc_ProcessService> {
}
