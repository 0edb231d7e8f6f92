/*
 * Builds the view models for violation-elimination plans and saves changes to them, mapping
 * ViolationPlanHeader, ViolationPlanRow and ViolationPlanMeasure entities to PlanInfo, PlanRow and
 * PlanRowMeasure through the createItem helpers. The listing methods scope their results by the
 * ROLE_FOUNDER role. Users with that role see every record for the year, and other users see only
 * those of their own institute code. A plan is created from a checkup by copying the checkup's
 * open violations into included rows. Most later edits change a row or measure and then stamp the
 * header's modify date and user, so the header records any change below it. Deletion is soft:
 * entities are flagged as deleted and saved again.
 */
package ru.brimelia.bis.audit.violation.plan.services.dto;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.server.domain.AuditQuestion;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_ORGService;
import ru.brimelia.bis.audit.violation.plan.domain.AuditCheckup;
import ru.brimelia.bis.audit.violation.plan.domain.AuditCheckupViolation;
import ru.brimelia.bis.audit.violation.plan.domain.ViolationPlanHeader;
import ru.brimelia.bis.audit.violation.plan.domain.ViolationPlanMeasure;
import ru.brimelia.bis.audit.violation.plan.domain.ViolationPlanRow;
import ru.brimelia.bis.audit.violation.plan.dto.CheckupInfo;
import ru.brimelia.bis.audit.violation.plan.dto.PlanInfo;
import ru.brimelia.bis.audit.violation.plan.dto.PlanRow;
import ru.brimelia.bis.audit.violation.plan.dto.PlanRowMeasure;
import ru.brimelia.bis.audit.violation.plan.enums.StatusDoc;
import ru.brimelia.bis.audit.violation.plan.services.dao.AuditCheckupService;
import ru.brimelia.bis.audit.violation.plan.services.dao.ViolationPlanRowService;
import ru.brimelia.bis.audit.violation.plan.services.dao.ViolationPlanService;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.UserService;

@Service
@PreAuthorize("isAuthenticated()")
public class AuditViolationPlanService {
	
	
	/**
	 * Plan kind id compared in createItemCheckup and createPlan. When a checkup's plan has this
	 * kind, the audit org comes from the checkup's program row; for any other kind, the fixed
	 * record below is used instead.
	 */
	private static final Byte CHECKUP_AUDIT_ORG = 6;
	/**
	 * Used both as the audit org id reported in CheckupInfo and as the key looked up through
	 * sprAuditOrgService when a plan is created.
	 */
	private static final Long CURRENT_GRBS_AUDIT_ORG_ID = 11L; // ID записи Минтруд России
	
	
	@PersistenceContext(unitName="appPersistenceUnit")
	private EntityManager entityManager;

	@Autowired
	UserService userService;
	@Autowired
	ViolationPlanService daoService;
	@Autowired
	ViolationPlanRowService daoRowService;
	@Autowired
	AuditCheckupService checkupService;
	@Autowired
	NVA_SPR_FKAU_ORGService sprAuditOrgService;
	
	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	/**
	 * The principal is taken from the Spring Security context and cast to User, so this needs an
	 * authenticated request whose principal has an institute. Its institute code selects the scope
	 * for users without the founder role.
	 */
	public List<PlanInfo> getList(Integer year, HttpServletRequest request) {		
		List<PlanInfo> result = new ArrayList<PlanInfo>();
		
		User currentUser = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		String codeBp = currentUser.getInstitute().getCode();
		boolean isFounder = request.isUserInRole("ROLE_FOUNDER");
		
		List<ViolationPlanHeader> data = null;
		if (isFounder) {
			data = daoService.getAll(year);
		} else {
			data = daoService.getAllByCodeBp(year, codeBp);
		}
		if (data != null) {
			for (ViolationPlanHeader i : data) {
				PlanInfo item = createItem(i);
				result.add(item);
			}
		}
		
		// Sorts ascending by start date and puts plans without a start date last. For example,
		// 10.03, none and 01.02 come out as 01.02, 10.03, none.
		result.sort((o1, o2) -> o1.getDateBegin() == null ? (o2.getDateBegin() == null ? 0 : 1)
				: (o2.getDateBegin() == null ? -1 : o1.getDateBegin().compareTo(o2.getDateBegin())));
		return result;
	}
	
	/**
	 * Returns null for null input, so callers such as findPlanByCheckup can pass a DAO miss
	 * straight through. The checkup, its program and the program row are dereferenced without
	 * checks and must be present.
	 */
	private PlanInfo createItem(ViolationPlanHeader i) {
		if (i == null) return null;
		
		PlanInfo item = new PlanInfo();
		item.setPlanId(i.getId());
		item.setFinYear(i.getFinYear());
		item.setCheckupId(i.getCheckup().getId());
		item.setCheckupStatus(i.getCheckup().getIdStatus());
		if (i.getInstitute()!=null) {
			item.setInstituteId(i.getInstitute().getId());
			item.setInstituteCode(i.getInstitute().getCode());
			item.setInstituteNameShort(i.getInstitute().getNameShort());
			item.setInstituteNameFull(i.getInstitute().getNameFull());
		}
		if (i.getAuditOrg()!=null) {
			item.setAuditOrgId(i.getAuditOrg().getId());
			item.setAuditOrgName(i.getAuditOrg().getName());
		}
		// Formatting with %s turns a missing type name into the text "null" rather than a null
		// value.
		item.setTypeCheckup(String.format("%s", i.getCheckup().getProgram().getRow().getSprCheckup().getName()));
		
		item.setPeriod(i.getCheckup().getProgram().getRow().getPeriod());
		// Each date prefers the program row's period bound, converted from Date with the server's
		// default time zone. The checkup's own date is used only when that bound is absent, and if
		// both are absent the field stays unset.
		Date dateBegin = i.getCheckup().getProgram().getRow().getBegPeriod();
		if (dateBegin != null) item.setDateBegin(dateBegin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
		else if (i.getCheckup().getDateBegin() != null) item.setDateBegin(i.getCheckup().getDateBegin());
		Date dateEnd = i.getCheckup().getProgram().getRow().getEndPeriod();
		if (dateEnd != null) item.setDateEnd(dateEnd.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
		else if (i.getCheckup().getDateEnd() != null) item.setDateEnd(i.getCheckup().getDateEnd());
		
		// Counts rows that are not soft-deleted and still included. The second count also requires
		// isEliminated, so 5 included rows of which 2 are eliminated give totals of 5 and 2.
		Long countViolation = i.getRows().stream().filter(x->!x.isDeleted() && x.isInclude()).count();
		item.setViolationCountTotal(countViolation);
		countViolation = i.getRows().stream().filter(x->!x.isDeleted() && x.isInclude() && x.isEliminated()).count();
		item.setViolationCountEliminated(countViolation);
		
		item.setStatusCode(i.getStatusDoc());
		// The status name is the toString of the enum constant matching the stored code.
		item.setStatusName(StatusDoc.getByValue(i.getStatusDoc()).toString());
		item.setDateModify(i.getDateModify());
		item.setUserModify(i.getUserModify());
		return item;
	}
	
	/**
	 * Lists the checkups visible to the caller that have no plan yet, using the same
	 * founder/institute scoping as getList. Existing plans are taken from getList's result, so a
	 * checkup counts as planned only if getList would show its plan.
	 */
	public List<CheckupInfo> getListCheckupWithoutPlan(Integer year, HttpServletRequest request) {
		List<CheckupInfo> result = new ArrayList<CheckupInfo>();
		
		User currentUser = (User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		String codeBp = currentUser.getInstitute().getCode();
		boolean isFounder = request.isUserInRole("ROLE_FOUNDER");
		
		List<AuditCheckup> listCheckup = null;
		if (isFounder) {
			listCheckup = checkupService.getAll(year);
		} else {
			listCheckup = checkupService.getAllByBp(year, codeBp);
		}
		
		if (listCheckup != null) {
			List<PlanInfo> listPlan = this.getList(year, request);
			
			for (AuditCheckup checkup : listCheckup) {
				// A checkup is skipped when any listed plan carries its id. Each checkup scans the
				// whole plan list, so cost grows with checkups times plans.
				boolean isExistPlan = listPlan.stream().filter(x->x.getCheckupId().equals(checkup.getId())).count() > 0;
				if (!isExistPlan) {
					result.add(createItemCheckup(checkup));
				}
			}
		}
		return result;
	}
	
	/**
	 * Unlike createItem, this reads the institute from the program row and takes the dates from
	 * the checkup only, because no stored plan exists yet.
	 */
	private CheckupInfo createItemCheckup(AuditCheckup i) {
		CheckupInfo item = new CheckupInfo();
		item.setCheckupId(i.getId());
		item.setFinYear(i.getProgram().getRow().getPlan().getFinancialYear());
		item.setInstituteId(i.getProgram().getRow().getSprInstitute().getId());
		item.setInstituteCode(i.getProgram().getRow().getSprInstitute().getCode());
		item.setInstituteNameShort(i.getProgram().getRow().getSprInstitute().getNameShort());
		item.setInstituteNameFull(i.getProgram().getRow().getSprInstitute().getNameFull());
		if (i.getProgram().getRow().getPlan().getKind().getId().equals(CHECKUP_AUDIT_ORG)) {
			item.setAuditOrgId(i.getProgram().getRow().getSprORG().getId());
			item.setAuditOrgName(i.getProgram().getRow().getSprORG().getName());
		} else {
			item.setAuditOrgId(CURRENT_GRBS_AUDIT_ORG_ID);
			item.setAuditOrgName("Минтруд России");
		}
		
		item.setTypeCheckup(String.format("%s", i.getProgram().getRow().getSprCheckup().getName()));
		
		item.setPeriod(i.getProgram().getRow().getPeriod());
		item.setDateBegin(i.getDateBegin());
		item.setDateEnd(i.getDateEnd());
		
		// Only the first act in the checkup's list is reported; with no acts, the act fields stay
		// unset.
		if (i.getActs().size()>0) {
			item.setActId(i.getActs().get(0).getId());
			item.setActNum(i.getActs().get(0).getNumAct());
			item.setActDate(i.getActs().get(0).getDateAct());
		}
		
		// Makes one DAO call per program question and keeps violations that are neither missing
		// nor resolved. createPlan uses the same filter, so this total matches the number of rows
		// a new plan would start with.
		Long countViolation = 0L;
		for(AuditQuestion question: i.getProgram().getQuestions()) {
			List<AuditCheckupViolation> d = checkupService.getViolationByQuestion(question.getId());
			countViolation += d.stream().filter(x->!x.isMissing() && !x.isResolved()).count();
		}
		item.setViolationCountTotal(countViolation);
		
		return item;
	}

	/**
	 * Saves a draft plan for the checkup and one included row for each open violation, and returns
	 * its view. Returns null when the checkup id is unknown; the given year is stored as the
	 * plan's finYear.
	 */
	public PlanInfo createPlan(Integer year, String idCheckup) {
		AuditCheckup checkup = checkupService.getById(idCheckup);
		if (checkup == null) return null;
		
		List<AuditCheckupViolation> listViolationForPlan = new ArrayList<AuditCheckupViolation>();
		for(AuditQuestion question: checkup.getProgram().getQuestions()) {
			List<AuditCheckupViolation> listViolation = checkupService.getViolationByQuestion(question.getId());
			// Violations are ordered by numOrder within each question, and questions are taken in
			// program order, so rows are saved grouped by question.
			listViolationForPlan.addAll(listViolation.stream().filter(x->!x.isMissing() && !x.isResolved()).sorted((o1, o2)-> o1.getNumOrder().compareTo(o2.getNumOrder())).collect(Collectors.toList()));
		}
		
		ViolationPlanHeader planForSave = new ViolationPlanHeader();
		planForSave.setFinYear(year);
		planForSave.setCheckup(checkup);
		planForSave.setInstitute(checkup.getProgram().getRow().getSprInstitute());
		if (checkup.getProgram().getRow().getPlan().getKind().getId().equals(CHECKUP_AUDIT_ORG)) {
			planForSave.setAuditOrg(checkup.getProgram().getRow().getSprORG());
		} else {
			planForSave.setAuditOrg(sprAuditOrgService.find(CURRENT_GRBS_AUDIT_ORG_ID));
		}
		// New plans start as DRAFT; among the methods here, only changeStatus sets a different
		// status.
		planForSave.setStatusDoc(StatusDoc.DRAFT.getValue());
		planForSave.setDateCreate(LocalDateTime.now());
		planForSave.setDateModify(LocalDateTime.now());

		User currentUser = userService.getCurrentUser();
		
		planForSave.setUserCreate(currentUser.getShortName());
		planForSave.setUserModify(currentUser.getShortName());
				
		// The header is saved first so that each row references the persisted instance. If saving
		// returns null, no rows are created and createItem then returns null.
		planForSave = daoService.saveOrUpdate(planForSave);
		if (planForSave != null) {
			for(AuditCheckupViolation violation: listViolationForPlan) {
				ViolationPlanRow rowForSave = new ViolationPlanRow();
				rowForSave.setHeader(planForSave);
				rowForSave.setInclude(true);
				rowForSave.setViolation(violation);
				rowForSave.setDateModify(LocalDateTime.now());
				rowForSave.setUserModify(currentUser.getShortName());
				daoRowService.saveOrUpdate(rowForSave);
			}
		}
		
		return createItem(planForSave);
	}
	
	/**
	 * Soft-deletes the plan, each of its rows and each measure not yet deleted. Returns false for
	 * an unknown id or a null save result, otherwise the saved plan's deleted flag.
	 */
	public boolean deletePlan(String id) {
		ViolationPlanHeader plan = daoService.getById(id);
		if (plan==null) return false;
		
		plan.setDeleted(true);
		plan.setDateModify(LocalDateTime.now());
		
		User currentUser = userService.getCurrentUser();
		plan.setUserModify(currentUser.getShortName());
		
		for(ViolationPlanRow row: plan.getRows()) {
			row.setDeleted(true);
			row.setDateModify(LocalDateTime.now());
			row.setUserModify(currentUser.getShortName());
			for(ViolationPlanMeasure i:row.getListMeasures()) {
				// Measures already deleted keep their earlier modify date and user.
				if (i.isDeleted()) continue;
				
				i.setDeleted(true);
				i.setDateModify(LocalDateTime.now());
				i.setUserModify(currentUser.getShortName());
			}
		}
		
		plan = daoService.saveOrUpdate(plan);
		return plan != null ? plan.isDeleted() : false;
	}
	
	/**
	 * Returns null when the id is unknown. Soft-deleted rows are left out, and the remaining rows
	 * are sorted by the numOrder built in createItemPlanRow.
	 */
	public PlanInfo getPlan(String id) {
		ViolationPlanHeader data = daoService.getById(id);
		PlanInfo result = createItem(data);
		if (data != null) {
			for (ViolationPlanRow i : data.getRows()) {
				if (i.isDeleted()) continue;
				result.getRows().add(createItemPlanRow(i));
			}
		}
		if (result != null) result.getRows().sort((o1, o2) -> o1.getNumOrder().compareTo(o2.getNumOrder()));
		return result;
	}
	
	private PlanRow createItemPlanRow(ViolationPlanRow i) {
		if (i == null) return null;
		
		PlanRow row = new PlanRow();
		row.setRowId(i.getId());
		row.setPlanId(i.getHeader().getId());
		row.setViolationText(i.getViolation().getTextAct());
		row.setViolationSum(i.getViolationSum());
		row.setLinkTextAct(i.getLinkTextAct()!=null ? i.getLinkTextAct() : "");
		row.setInclude(i.isInclude());
		row.setComment(i.getComment());
		row.setCommentGrbs(i.getCommentGrbs());
		// Sort key from question number and violation order. For example, question 3 with
		// violation order 5 gives 3*10000 + 5*100 = 30500. Rows stay grouped by question only
		// while the violation order is below 100.
		row.setNumOrder((Integer)(i.getViolation().getQuestion().getNumber().intValue()*10000)+i.getViolation().getNumOrder().intValue()*100);
		for(ViolationPlanMeasure item: i.getListMeasures()) {
			if (item.isDeleted()) continue;
			
			row.getListMeasure().add(createItemPlanRowMeasure(item));
		}
		
		return row;
	}
	
	/**
	 * Null text fields become empty strings; dates and the eliminated flag are copied unchanged.
	 */
	private PlanRowMeasure createItemPlanRowMeasure(ViolationPlanMeasure i) {
		if (i == null) return null;
		
		PlanRowMeasure rowMeasure = new PlanRowMeasure();
		rowMeasure.setRowPlanId(i.getRow().getId());
		rowMeasure.setRowId(i.getId());
		rowMeasure.setTermElimination(i.getTermElimination() != null ? i.getTermElimination() : "");
		rowMeasure.setDateElimination(i.getDateElimination());
		rowMeasure.setEliminated(i.isEliminated());
		rowMeasure.setMeasures(i.getMeasures()!=null? i.getMeasures(): "");
		rowMeasure.setExecutor(i.getExecutor()!=null? i.getExecutor() : "");
		rowMeasure.setDateExecute(i.getDateExecute());
		rowMeasure.setComment(i.getComment()!=null? i.getComment() : "");
		return rowMeasure;
	}
	
	public PlanInfo findPlanByCheckup(String idCheckup) {
		ViolationPlanHeader data = daoService.findByCheckup(idCheckup);
		return createItem(data);
	}
	
	/**
	 * An unknown id yields an empty PlanRow instead of null, unlike findRowByViolation.
	 */
	public PlanRow getRowById(String id) {
		PlanRow result = new PlanRow();
		ViolationPlanRow data = daoRowService.getById(id);
		if( data != null) result = createItemPlanRow(data);
		return result;
	}
	
	public PlanRowMeasure getRowMeasureById(String id) {
		PlanRowMeasure result = new PlanRowMeasure();
		ViolationPlanMeasure data = daoRowService.getMeasureById(id);
		if( data != null) result = createItemPlanRowMeasure(data);
		return result;
	}
	
	/**
	 * Copies only the editable fields from the incoming DTO and keeps the stored violation and
	 * header links. Returns the rebuilt DTO, or null when the row id is unknown.
	 */
	public PlanRow saveRow(PlanRow row) {
		ViolationPlanHeader header = null;
		
		ViolationPlanRow rowForSave = daoRowService.getById(row.getRowId());
		if (rowForSave != null) {
			header = rowForSave.getHeader();
			
			rowForSave.setInclude(row.isInclude());
			rowForSave.setViolationSum(row.getViolationSum());
			rowForSave.setLinkTextAct(row.getLinkTextAct());
			rowForSave.setComment(row.getComment());
			rowForSave.setCommentGrbs(row.getCommentGrbs());
			rowForSave.setDateModify(LocalDateTime.now());
			
			User currentUser = userService.getCurrentUser();
			rowForSave.setUserModify(currentUser.getShortName());
			
			rowForSave = daoRowService.saveOrUpdate(rowForSave);
			row = createItemPlanRow(rowForSave);
			// Stamps the header so that the plan's modify date and user reflect this row edit.
			if (header != null) {
				header.setDateModify(LocalDateTime.now());
				header.setUserModify(currentUser.getShortName());
				daoService.saveOrUpdate(header);
			}
			return row;
		}
		return null;
	}
	
	/**
	 * A rowId means an existing measure is updated; without one, a new measure is attached to the
	 * row found by rowPlanId. An unknown id of either kind returns null. The header is stamped
	 * only when rowPlanId is supplied.
	 */
	public PlanRowMeasure saveRowMeasure(PlanRowMeasure row) {
		ViolationPlanHeader header = null;
		
		ViolationPlanRow rowPlan = null;
		if (row.getRowPlanId()!=null) {
			rowPlan = daoRowService.getById(row.getRowPlanId());
			if(rowPlan==null) return null;
			
			header = rowPlan.getHeader();
		}
		
		ViolationPlanMeasure rowForSave = new ViolationPlanMeasure();
		if (row.getRowId() != null) {
			rowForSave = daoRowService.getMeasureById(row.getRowId());
			if (rowForSave==null) return null;
			
		} else {
			rowForSave.setRow(rowPlan);
		}
		
		rowForSave.setMeasures(row.getMeasures());
		rowForSave.setEliminated(row.isEliminated());
		rowForSave.setTermElimination(row.getTermElimination());
		rowForSave.setDateElimination(row.getDateElimination());
		rowForSave.setExecutor(row.getExecutor());
		rowForSave.setDateExecute(row.getDateExecute());
		rowForSave.setComment(row.getComment());
		rowForSave.setDateModify(LocalDateTime.now());
		
		User currentUser = userService.getCurrentUser();
		rowForSave.setUserModify(currentUser.getShortName());
		
		rowForSave = daoRowService.saveOrUpdateMeasure(rowForSave);
		row = createItemPlanRowMeasure(rowForSave);
		if (header != null) {
			header.setDateModify(LocalDateTime.now());
			header.setUserModify(currentUser.getShortName());
			daoService.saveOrUpdate(header);
		}
		
		return row;
	}
	
	/**
	 * Soft-deletes one measure and stamps the plan reached through the measure's row. Returns
	 * false only when the id is unknown.
	 */
	public boolean deleteRowMeasure(String id) {
		ViolationPlanMeasure measure = daoRowService.getMeasureById(id);
		if(measure==null) return false;
		
		measure.setDeleted(true);
		measure.setDateModify(LocalDateTime.now());
		User currentUser = userService.getCurrentUser();
		measure.setUserModify(currentUser.getShortName());
		
		measure = daoRowService.saveOrUpdateMeasure(measure);
		
		ViolationPlanHeader plan = measure.getRow().getHeader();
		plan.setDateModify(LocalDateTime.now());
		plan.setUserModify(currentUser.getShortName());
		daoService.saveOrUpdate(plan);
		
		return measure != null ? measure.isDeleted() : false;
	}
	
	/**
	 * Appends an included row for the violation to an existing plan and stamps the header. Returns
	 * null when either the plan id or the violation id is unknown.
	 */
	public PlanRow addRow(String idPlan, String idViolation) {
		ViolationPlanHeader header = daoService.getById(idPlan);
		if (header == null) return null;
		
		AuditCheckupViolation violation = checkupService.getViolationById(idViolation);
		if (violation == null) return null;
		
		User currentUser = userService.getCurrentUser();
		
		ViolationPlanRow rowForSave = new ViolationPlanRow();
		rowForSave.setHeader(header);
		rowForSave.setInclude(true);
		rowForSave.setViolation(violation);
		rowForSave.setDateModify(LocalDateTime.now());
		rowForSave.setUserModify(currentUser.getShortName());
		daoRowService.saveOrUpdate(rowForSave);
		
		header.setDateModify(LocalDateTime.now());
		header.setUserModify(currentUser.getShortName());
		daoService.saveOrUpdate(header);
		
		return createItemPlanRow(rowForSave);
	}
	
	/**
	 * Finds the row through its violation id, soft-deletes it and its live measures, then stamps
	 * the header. Returns true whenever the row is found, without checking the save results.
	 */
	public boolean deleteRowByViolation(String idViolation) {
		ViolationPlanRow row = daoRowService.findByViolation(idViolation);
		if (row == null) return false;
		
		User currentUser = userService.getCurrentUser();
		row.setDeleted(true);
		row.setDateModify(LocalDateTime.now());
		row.setUserModify(currentUser.getShortName());
		for(ViolationPlanMeasure i:row.getListMeasures()) {
			if (i.isDeleted()) continue;
			
			i.setDeleted(true);
			i.setDateModify(LocalDateTime.now());
			i.setUserModify(currentUser.getShortName());
		}
		daoRowService.saveOrUpdate(row);
		
		ViolationPlanHeader header = row.getHeader();
		header.setDateModify(LocalDateTime.now());
		header.setUserModify(currentUser.getShortName());
		daoService.saveOrUpdate(header);
		
		return true;
	}
	
	/**
	 * Returns null when no row refers to the violation, because createItemPlanRow passes null
	 * through.
	 */
	public PlanRow findRowByViolation(String idViolation) {
		ViolationPlanRow data = daoRowService.findByViolation(idViolation);
		return createItemPlanRow(data);
	}
	
	/**
	 * Stores the enum's value and returns the refreshed view, or null for an unknown id. No status
	 * transition rule is checked here.
	 */
	public PlanInfo changeStatus(String id, StatusDoc status) {
		ViolationPlanHeader header = daoService.getById(id);
		if (header == null ) return null;
		
		header.setStatusDoc(status.getValue());
		header.setDateModify(LocalDateTime.now());
		
		User currentUser = userService.getCurrentUser();
		header.setUserModify(currentUser.getShortName());
		header = daoService.saveOrUpdate(header);
		
		return createItem(header);
	}
	
}
