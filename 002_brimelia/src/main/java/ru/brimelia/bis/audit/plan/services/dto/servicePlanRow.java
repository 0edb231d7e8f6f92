/*
 * Builds and saves rows of the audit plan for the current user and converts them between AuditRow
 * entities and PlanRow or QuestionRow transfer objects. The list and institute methods read the
 * caller's institute code from the Spring Security principal and check the HTTP request for
 * ROLE_INSTITUTE. Holders of that role see only data whose institute code matches their own.
 * createItem is the single AuditRow-to-PlanRow mapping, used by both plan lists and by the
 * single-row lookup. Writes go through PlanRowService and stamp the modification time and the
 * current user's short name.
 */
package ru.brimelia.bis.audit.plan.services.dto;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;
import ru.brimelia.bis.audit.plan.dto.PlanRow;
import ru.brimelia.bis.audit.plan.dto.QuestionRow;
import ru.brimelia.bis.audit.plan.services.dao.PlanRowService;
import ru.brimelia.bis.audit.server.domain.AuditPlan;
import ru.brimelia.bis.audit.server.domain.AuditProgram;
import ru.brimelia.bis.audit.server.domain.AuditQuestion;
import ru.brimelia.bis.audit.server.domain.AuditRow;
import ru.brimelia.bis.audit.server.services.dao.AuditProgramService;
import ru.brimelia.bis.audit.server.services.dao.AuditQuestionService;
import ru.brimelia.bis.audit.server.services.dao.AuditRowService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_QUEST_WAYService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_SUB_AUDIT_CONTROLService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_VidPrService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_ORGService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_VidNarService;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.bis.core.server.services.dao.UserService;

/**
 * Spring Security checks isAuthenticated() before every public method here, so the principal cast
 * in the list methods runs only for a logged-in user.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class servicePlanRow {

	/**
	 * Used only by saveRow, to load an existing AuditRow by its id before overwriting its fields.
	 */
	@PersistenceContext(unitName = "appPersistenceUnit")
	private EntityManager entityManager;
	@Autowired
	UserService userService;
	@Autowired
	PlanRowService daoService;
	@Autowired
	AuditProgramService programService;
	@Autowired
	AuditQuestionService questionService;
	@Autowired
	AuditRowService auditRowService;
	@Inject
	InstituteService serviceInstitute;
	@Autowired
	NVA_SPR_FKAU_VidNarService sprTypeViolationService;
	@Autowired
	InstituteService	instituteService;
	
	@Autowired
	NVA_SPR_FKAU_ORGService sprAuditOrgService;
	
	@Autowired
	FZDocumentService	npaService;
	
	@Autowired
	NVA_SPR_FAU_SUB_AUDIT_CONTROLService topicService;
	
	@Autowired
	NVA_SPR_FAU_VidPrService checkupService;
	@Autowired
	NVA_SPR_FKAU_ORGService orgService;
	@Autowired
	NVA_SPR_FAU_QUEST_WAYService serviceSPRQuestion;
	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");
	
	/**
	 * Returns the department plan rows for the year. A ROLE_INSTITUTE user keeps only rows whose
	 * institute code equals their own, and rows with no institute are dropped for them. For
	 * example, a user of institute "12" sees a row of institute "12" but not one of "13". Other
	 * users get every row. A null result from the DAO gives an empty list.
	 */
	public List<PlanRow> getList(Integer year, HttpServletRequest request) {
		List<PlanRow> result = new ArrayList<>();
		User currentUser = (User) SecurityContextHolder.getContext()
                .getAuthentication().getPrincipal();
		String codeBp = currentUser.getInstitute().getCode();
		boolean isFounder = request.isUserInRole("ROLE_INSTITUTE");
		List<AuditRow> data = null;

		data = daoService.getPlanDepByYear(year);

		if (data != null) {
			for (AuditRow i : data) {
				// Objects.equals also handles a null code on either side without throwing.
				if (isFounder && (i.getSprInstitute() == null || !Objects.equals(codeBp, i.getSprInstitute().getCode())))continue;
				PlanRow item = createItem(i);
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Returns the program attached to the row. If the row has none, a new program is created from
	 * the row id and saved before it is returned.
	 */
	public AuditProgram getProgram(String id, HttpServletRequest request) {
		AuditProgram result = new AuditProgram();
		AuditRow auditRow = new AuditRow();	
		auditRow = auditRowService.find(id);
		if (auditRow.getProgram() != null) {
			result = auditRow.getProgram();
		} else {			
			result = programService.create(id);
			daoService.saveOrUpdateProgram(result);
		}
		return result;
	}
	
	/**
	 * If no row has this id, an empty PlanRow is returned rather than null.
	 */
	public PlanRow getPlanRowByID(String id, HttpServletRequest request) {
		PlanRow result = new PlanRow();
		AuditRow auditRow = new AuditRow();	
		auditRow = auditRowService.find(id);
		if (auditRow != null) {
			result = createItem(auditRow);
		} 
		return result;
	}

	/**
	 * Maps each question of the program to a QuestionRow. Every question must have a program and a
	 * reference question, because both are read without null checks.
	 */
	public List<QuestionRow> getProgramQuestions(String id,
			HttpServletRequest request) {
		
		List<QuestionRow> result = new ArrayList<>();
		
		
		List<AuditQuestion> data = null;
		data = daoService.getQuestionsByIdProgram(id);
		
		if (data != null) {
			for (AuditQuestion i : data) {
				QuestionRow item = new QuestionRow();
				item.setId(i.getId());
				item.setId_program(i.getProgram().getId());
				item.setNumber(i.getNumber());
				item.setId_sprQuestion(i.getSprQuestion().getId());
				item.setName_question(i.getSprQuestion().getName());
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Works the same way as getList, but on the organisation plan for the year, with the same
	 * ROLE_INSTITUTE filter on the institute code.
	 */
	public List<PlanRow> getListOrg(Integer year, HttpServletRequest request) {

		List<PlanRow> result = new ArrayList<>();
		User currentUser = (User) SecurityContextHolder.getContext()
                .getAuthentication().getPrincipal();
		String codeBp = currentUser.getInstitute().getCode();
		boolean isFounder = request.isUserInRole("ROLE_INSTITUTE");
		List<AuditRow> data = null;

		data = daoService.getPlanOrgByYear(year);

		if (data != null) {
			for (AuditRow i : data) {				
				if (isFounder && (i.getSprInstitute() == null || !i.getSprInstitute().getCode().toString().equals(codeBp)))continue;
				PlanRow item = createItem(i);
				result.add(item);
			}
		}
		return result;

	
	}

	/**
	 * The row must have a plan, since the plan id and financial year are read without a check.
	 * Every other field is copied only when it is set, so the PlanRow keeps its own default
	 * otherwise.
	 */
	private PlanRow createItem(AuditRow i) {
		PlanRow item = new PlanRow();
		// обязательные поля
		item.setPlanId(i.getPlan().getId());
		item.setRowId(i.getId());
		item.setFinYear(i.getPlan().getFinancialYear());
		if (i.getNameDep() != null)   item.setgetDepNameFull(i.getNameDep());
		if (i.getCodeDepartment() != null)   item.setDepCode(i.getCodeDepartment());  
		if (i.getSprInstitute() != null) {
			item.setInstituteCode(i.getSprInstitute().getCode());
			item.setInstituteId(i.getSprInstitute().getId());
			item.setInstituteNameShort(i.getSprInstitute().getNameShort());
			item.setInstituteNameFull(i.getSprInstitute().getNameFull());
			
		}
		
		if (i.getSprTopic()!= null)  	item.setTopicName(i.getSprTopic().getName());
		if (i.getSprCheckup() != null) 	item.setCheckupName(i.getSprCheckup().getName());
		if (i.getSprORG() != null) {
			item.setOrgCode(i.getSprORG().getCode());
			item.setOrgName(i.getSprORG().getName());
		} 
		if (i.getPeriod() != null) 	item.setPeriod(i.getPeriod());
		if (i.getBegPeriod() != null) 	item.setDateBegin(i.getBegPeriod());
		if (i.getEndPeriod() != null) 	item.setDateEnd(i.getEndPeriod());
		if (i.getStatus() != null)		item.setStatusCode(i.getStatus());
		// A missing financing sum is sent as 0.0 rather than null, so a row without funding shows
		// zero.
		if (i.getFinancingSum() != null)	item.setFinancingSum(i.getFinancingSum().doubleValue());
		else								item.setFinancingSum(0.0);
		if (i.getDateModify() != null)	item.setDateModify(i.getDateModify());
		if (i.getUserModify() != null) 	item.setUserModify(i.getUserModify());
		if (i.getMembers() != null) 	item.setMembers(i.getMembers());
		// The plan kind is passed on as its id converted to a string.
		if (i.getPlan().getKind() != null)	item.setKind(i.getPlan().getKind().getId().toString());
		if (i.getReason() != null)	item.setReason(i.getReason());
		
		return item;
	}

	/**
	 * Soft delete: the row stays in storage, marked deleted and stamped with the time and user.
	 * The method returns false only when no row has the id.
	 */
	public boolean deleteRow(String id) {
		AuditRow row = daoService.getById(id);
		if (row == null){
			return false;
		}
		
		row.setDeleted(true);
		row.setDateModify(LocalDateTime.now());
		User currentUser = userService.getCurrentUser();
		row.setUserModify(currentUser.getShortName());
		daoService.saveOrUpdate(row);
		return true;
	}
	
	/**
	 * Returns false when the question does not exist. Otherwise it removes the question by id and
	 * then passes the loaded entity to saveOrUpdateQuestion.
	 */
	public boolean deleteRowQ(String id) {
		AuditQuestion row = questionService.find(id);
	if (row == null){
			return false;
		}
	daoService.deleteQuestionByID(id);
		daoService.saveOrUpdateQuestion(row);
		return true;
	}
	
	/**
	 * Creates or updates a plan row. The plan is looked up by the row's financial year, and each
	 * reference field is resolved from its id through its own service. The method returns the
	 * PlanRow it was given, unchanged, so the id of a newly created row is not in the result.
	 */
	public PlanRow saveRow(PlanRow row) {
		// если id пустой, то нужно создать новое
		Integer year = row.getFinYear();
		AuditPlan plan = daoService.getByYear(year);
		// "".equals is tested first, so a null id does not throw. Both an empty and a null id lead
		// to a new AuditRow, while any other id is loaded through the EntityManager.
		AuditRow rowForSave = !"".equals(row.getRowId())&&row.getRowId() != null ?  entityManager.find(AuditRow.class, row.getRowId()) : new AuditRow();
		rowForSave.setPlan(plan);
		rowForSave.setSprTopic(topicService.find(row.getTopicId()));
		rowForSave.setSprCheckup(checkupService.find(row.getCheckupId()));
		rowForSave.setSprInstitute(instituteService.find(row.getInstituteId()));
		rowForSave.setSprORG(orgService.find(row.getOrgId()));
		rowForSave.setPeriod(row.getPeriod());
		rowForSave.setBegPeriod(row.getDateBegin());
		rowForSave.setEndPeriod(row.getDateEnd());
		rowForSave.setReason(row.getReason());
		rowForSave.setDateModify(LocalDateTime.now());
		User currentUser = userService.getCurrentUser();
		rowForSave.setUserModify(currentUser.getShortName());
		// Saving a row again clears the deleted flag, so a row that was soft-deleted comes back.
		rowForSave.setDeleted(false);
		
		daoService.saveOrUpdate(rowForSave);
		return row;
	}

	/**
	 * Loads institutes for the current date and sorts them by code. A ROLE_INSTITUTE user gets
	 * only the entry matching their own code, so at most the matches for that one code.
	 */
	public List<Institute> getInstitutes(HttpServletRequest request) {
		User currentUser = (User) SecurityContextHolder.getContext()
                .getAuthentication().getPrincipal();
		String codeBp = currentUser.getInstitute().getCode();
		boolean isFounder = request.isUserInRole("ROLE_INSTITUTE");
		List<Institute> result = serviceInstitute.findAll(Calendar.getInstance()
		        .getTime());
		if (result != null) {
			if (isFounder){
				result = result.stream()
				        .sorted((x1, x2) -> x1.getCode()
				                .compareTo(x2.getCode()))
				        .filter(res->codeBp.equals(res.getCode()))
				        .collect(Collectors.toList());
			}else{
				result = result.stream()
				        .sorted((x1, x2) -> x1.getCode()
				                .compareTo(x2.getCode()))
				        .collect(Collectors.toList());
			}
		}
		return result;
	}

	/**
	 * Always builds a new AuditQuestion from the program id, the reference question id and the
	 * number, whatever id the row carries. The method returns the QuestionRow it was given, not
	 * the saved entity.
	 */
	public QuestionRow saveQuestion(QuestionRow row) {
		AuditQuestion rowForSave = new AuditQuestion();
		rowForSave.setProgram(programService.find(row.getId_program()));
		rowForSave.setSprQuestion(serviceSPRQuestion.find(row.getId_sprQuestion()));
		rowForSave.setNumber(row.getNumber());
		rowForSave = daoService.saveOrUpdateQuestion(rowForSave);
		questionService.find(rowForSave.getId());
		return row;
		
	}
}
