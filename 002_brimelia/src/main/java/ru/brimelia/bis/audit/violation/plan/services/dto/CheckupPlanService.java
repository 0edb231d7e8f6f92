/*
 * Declares a Spring service bean that requires an authenticated caller. It holds injected user,
 * plan, checkup, institute and reference-data services and a day-month-year formatter, but defines
 * no operations of its own.
 */
package ru.brimelia.bis.audit.violation.plan.services.dto;

import java.time.format.DateTimeFormatter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_ORGService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_VidNarService;
import ru.brimelia.bis.audit.violation.plan.services.dao.AuditCheckupService;
import ru.brimelia.bis.audit.violation.plan.services.dao.AuditViolationPlanRowService;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.bis.core.server.services.dao.UserService;

@Service
@PreAuthorize("isAuthenticated()")
public class CheckupPlanService {
	
	@Autowired
	UserService userService;
	@Autowired
	AuditViolationPlanService daoService;
	@Autowired
	AuditViolationPlanRowService daoRowService;
	@Autowired
	NVA_SPR_FKAU_VidNarService sprTypeViolationService;
	@Autowired
	InstituteService instituteService;
	@Autowired
	NVA_SPR_FKAU_ORGService sprAuditOrgService;
	@Autowired
	FZDocumentService npaService;
	@Autowired
	AuditCheckupService daoCheckupService;
	
	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

}
