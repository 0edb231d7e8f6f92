/*
 * Serves a JSON web API under /audit for two kinds of internal-control documents: activity heads
 * and result heads. Almost every endpoint hands its path variables or request body to one injected
 * service and returns what that service gives back. Several operations on activity heads (editing,
 * deleting and uploading) go ahead only while the document's status id is 1. getResults builds one
 * large map that joins result heads with per-department assignments for menu item "04", role rows
 * and reference lists, and it adds a number from getParol. saveChangeDepVarAgr changes or creates
 * that department's assignment, and getResults shows it again on the next call.
 */
package ru.brimelia.bis.audit.server.controllers;

import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

import ru.brimelia.bis.audit.server.domain.ActivityInnerControlHead;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_REASON;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_CONTROL_OBJECT;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem_Dep_VarAgr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusResults;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr_Role;
import ru.brimelia.bis.audit.server.domain.ResultInnerControlHead;
import ru.brimelia.bis.audit.server.services.dao.ActivityInnerControlService;
import ru.brimelia.bis.audit.server.services.dao.ChartService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_REASONService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_CONTROL_OBJECTService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_MenuItemService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_MenuItem_Dep_VarAgrService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_VarAgrService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_VarAgr_RoleService;
import ru.brimelia.bis.audit.server.services.dao.ResultInnerControlService;
import ru.brimelia.bis.audit.server.views.ActivityView;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.file.archive.domain.ArchiveFiles;
import ru.brimelia.bis.file.archive.services.dao.ArchiveFilesService;

@Controller
@RequestMapping("/audit")
public class AuditController {

	private final static Logger logger = LoggerFactory.getLogger(AuditController.class);
	
	@Inject ChartService chartService;

	/**
	 * The container injects these services. The controller keeps no per-request state in fields,
	 * so one instance can serve calls at the same time.
	 */
	@Inject ActivityInnerControlService activityService;
	@Inject ResultInnerControlService resultService;
	@Inject NVA_SPR_FK_CONTROL_OBJECTService nVA_SPR_FK_CONTROL_OBJECTService;
	@Inject NVA_SPR_FKAU_REASONService nVA_SPR_FKAU_REASONService;
	@Inject ArchiveFilesService arhiveFilesService;
	@Inject NVA_SPR_MenuItem_Dep_VarAgrService menuItem_dep_varAgrService;
	@Inject NVA_SPR_VarAgr_RoleService varAgr_roleService;
	@Inject NVA_SPR_VarAgrService varAgrService;
	@Inject NVA_SPR_MenuItemService menuItemService;
	
	/**
	 * These are menu item codes. menuItemRezult is the key that getResults and saveChangeDepVarAgr
	 * use to find a department's assignment rows for results.
	 */
	String menuItemDocument = "01";
	String menuItemMap = "02";
	String menuItemJournal = "03";
	String menuItemRezult = "04";
	
	@RequestMapping(path = {"headers/{bpCode}/{finYear}","headers/{bpCode}/{finYear}/{selectedDate}" },
			method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@JsonView(ActivityView.Base.class)
	@ResponseBody
	public Map <String, Object> getHeaders(
			@PathVariable("bpCode") String _bpCode,
			@PathVariable("finYear") int _finYear,
			@PathVariable("selectedDate") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) Optional<LocalDate> _date
			) throws Exception {
		Map <String, Object> resultMap = new HashMap();
		List <ActivityInnerControlHead> result = new ArrayList();
		// With a date, the list is filtered by that date as well as by process code and year.
		// Without one, the service overload for the whole year is used instead.
		if (_date.isPresent()) result = activityService.getList(_date.get(), _bpCode, _finYear);
		else result = activityService.getList(_bpCode, _finYear);
		resultMap.put("data",result);
		return resultMap;
	}

	/**
	 * The response always holds the same nine keys: data, menuItemDepVarAgr, varAgrRole,
	 * varAgr_allRole, statusResults, parol, varAgrRoleAdmin, departments and varAgr_all. Each list
	 * starts empty, so a key whose load was skipped or failed comes back as [] and not as null.
	 */
	@RequestMapping(path = {"results/{depId}/{bpCode}/{finYear}" },
			method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@JsonView(ActivityView.Base.class)
	@ResponseBody
	public Map <String, Object> getResults(
			@PathVariable("depId") long _depId,
			@PathVariable("bpCode") String _bpCode,
			@PathVariable("finYear") int _finYear
			) throws Exception {
		Map <String, Object> resultMap = new HashMap();
		List <ResultInnerControlHead> result = new ArrayList();
		List <NVA_SPR_MenuItem_Dep_VarAgr> menuItem_dep_varAgr  = new ArrayList();
		List <NVA_SPR_VarAgr_Role> varAgr_role = new ArrayList();
		List <NVA_SPR_VarAgr_Role> varAgr_allRole = new ArrayList();
		List <NVA_SPR_VarAgr_Role> varAgr_roleAdmin = new ArrayList();
		List <NVA_SPR_Departments> departments = new ArrayList();
		List <NVA_SPR_VarAgr> varAgr_all = new ArrayList();
		List <NVA_SPR_StatusResults> statusResults = new ArrayList();
		
		// This holds the VarAgr id of the assignment row that the loop below is handling, and it
		// is reused on each pass.
		Long idVarArg = -1L;

		// Any exception in this block is logged and swallowed. The client then still gets a full
		// map, with whatever lists were filled before the failure; for example, data can be loaded
		// while departments stays empty.
		try{
			result = resultService.getList(_depId, _bpCode, _finYear);

			// For years before 2019 only the result heads are loaded. Every other list stays
			// empty, but parol is still computed further down.
			boolean isBefore2019 = false;
			if(_finYear<2019) isBefore2019 = true;
			
			if(!isBefore2019){
				departments = resultService.getDepartments();
				String _roleId = resultService.getIdRole();
				menuItem_dep_varAgr = menuItem_dep_varAgrService.findByDepAndMenuItem(_depId, menuItemRezult);
				
				// For each assignment row, the first department whose id matches is attached to
				// the row. Then the role rows for its VarAgr are added twice over: those for the
				// current user's role go into varAgr_role, and those found with an empty role
				// argument go into varAgr_allRole. If two assignments point to the same VarAgr,
				// their role rows are added twice, because addAll appends without checking for
				// duplicates.
				for(int i=0; i<menuItem_dep_varAgr.size(); i++){
					for(int j=0; j<departments.size(); j++){
						if(departments.get(j).getId().equals(menuItem_dep_varAgr.get(i).getIdDep())){
							menuItem_dep_varAgr.get(i).setDepartments(departments.get(j));
							break;
						}
					}
					idVarArg = menuItem_dep_varAgr.get(i).getVarArgId();
					varAgr_role.addAll(varAgr_roleService.findByVarAgrAndRole(idVarArg, _roleId));
					varAgr_allRole.addAll(varAgr_roleService.findByVarAgrAndRole(idVarArg, ""));
				}
				statusResults = resultService.getStatusYear(_finYear);
		
				// _roleId now holds the admin role id. The role rows of the VarAgr with code "99"
				// for that role become varAgrRoleAdmin. If findByCode returns null, the call to
				// getId throws, and the catch leaves this list and varAgr_all empty.
				_roleId = resultService.getIdRoleAdmin();
				NVA_SPR_VarAgr varAgr = varAgrService.findByCode("99");
				varAgr_roleAdmin = varAgr_roleService.findByVarAgrAndRole(varAgr.getId(), _roleId);
				
				varAgr_all = varAgrService.findAll();
			}
		} catch (Exception ex){
			String s = "";
			logger.error("getResults failed", ex);
		}
		resultMap.put("data",result);
		resultMap.put("menuItemDepVarAgr",menuItem_dep_varAgr);
		resultMap.put("varAgrRole",varAgr_role);
		resultMap.put("varAgr_allRole",varAgr_allRole);
		resultMap.put("statusResults",statusResults);
		// This runs outside the try block, so every response carries parol, whatever the year and
		// whether or not the loads above failed.
		List <String> parol = getParol();
		resultMap.put("parol",parol);
		resultMap.put("varAgrRoleAdmin",varAgr_roleAdmin);
		resultMap.put("departments",departments);
		resultMap.put("varAgr_all",varAgr_all);
		
		return resultMap;
	}	
	
	/**
	 * This GET handler writes data. It points the department's menu-item "04" assignment at the
	 * given VarAgr and sets its status code range. That range is the smallest CodeStatusBegin and
	 * the largest CodeStatusEnd among all role rows of that VarAgr. For example, role rows with
	 * begin "02" and "01" and end "05" and "07" give the range "01" to "07". If there are no role
	 * rows, both codes stay "00".
	 */
	@RequestMapping(path = {"resultSaveChangeDepVarAgr/{depId}/{varAgrId}" },
			method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@JsonView(ActivityView.Base.class)
	@ResponseBody
	public Map <String, Object> saveChangeDepVarAgr(
			@PathVariable("depId") long _depId,
			@PathVariable("varAgrId") Long _varAgrId
			) throws Exception {
		
		Map <String, Object> resultMap = new HashMap();
		List <NVA_SPR_MenuItem_Dep_VarAgr> menuItem_dep_varAgrList  = new ArrayList();
		NVA_SPR_MenuItem_Dep_VarAgr menuItem_dep_varAgr = new NVA_SPR_MenuItem_Dep_VarAgr();
		
		try{
			menuItem_dep_varAgrList = menuItem_dep_varAgrService.findByDepAndMenuItem(_depId, menuItemRezult);
			
			String codeBegin = "00";
			String codeEnd = "00";
			
			// When assignments already exist, only the first one in the list is changed. If
			// varAgrService.find returns null, nothing is saved, and the list that comes back is
			// the same as before.
			if(menuItem_dep_varAgrList.size()>0) {
				menuItem_dep_varAgr = menuItem_dep_varAgrList.get(0);
				NVA_SPR_VarAgr varAgr = varAgrService.find(_varAgrId);
				if(varAgr!=null){
					List <NVA_SPR_VarAgr_Role> varAgr_roles = varAgr_roleService.findByVarAgrAndRole(varAgr.getId(), "");
					if(varAgr_roles.size()>0){
						codeBegin = varAgr_roles.get(0).getCodeStatusBegin();
						codeEnd = varAgr_roles.get(0).getCodeStatusEnd();
						// The codes are compared as Strings, so the order is lexicographic. For
						// digit codes of equal length, such as "03" and "12", this matches numeric
						// order, but "9" would sort after "10".
						for(int i=1; i<varAgr_roles.size(); i++){
							if(varAgr_roles.get(i).getCodeStatusBegin().compareTo(codeBegin)<0) codeBegin = varAgr_roles.get(i).getCodeStatusBegin();
							if(varAgr_roles.get(i).getCodeStatusEnd().compareTo(codeEnd)>0) codeEnd = varAgr_roles.get(i).getCodeStatusEnd();
						}
					}
					
					menuItem_dep_varAgr.setVarAgr(varAgr);
					menuItem_dep_varAgr.setCode_Begin(codeBegin);
					menuItem_dep_varAgr.setCode_End(codeEnd);
					menuItem_dep_varAgr.setDateModify(new Date());
					menuItem_dep_varAgrService.persist(menuItem_dep_varAgr);
				}
			} else{
				// No assignment exists yet, so a new one is built. It is persisted only if both
				// menu item "04" and the requested VarAgr are found. Otherwise nothing is written,
				// and the empty list comes back.
				menuItem_dep_varAgr = menuItem_dep_varAgrService.create();
				
				NVA_SPR_MenuItem menuItem = menuItemService.findByCode(menuItemRezult);
				if(menuItem!=null){
					menuItem_dep_varAgr.setMenuItem(menuItem);
					List <NVA_SPR_Departments> departments = resultService.getDepartments();
					boolean bExistsDep = false;
					for(int i=0; i<departments.size(); i++){
						// _depId is boxed to Long for equals. A match therefore needs getId() to
						// return a Long with the same value. If no department matches, the row is
						// saved without its department fields set.
						if(departments.get(i).getId().equals(_depId)){
							menuItem_dep_varAgr.setIdDep(departments.get(i).getId());
							menuItem_dep_varAgr.setDepartments(departments.get(i));
							bExistsDep = true;
							break;
						}
					}
				
					NVA_SPR_VarAgr varAgr = varAgrService.find(_varAgrId);
					if(varAgr!=null){
						menuItem_dep_varAgr.setVarAgr(varAgr);
						List <NVA_SPR_VarAgr_Role> varAgr_roles = varAgr_roleService.findByVarAgrAndRole(varAgr.getId(), "");
						if(varAgr_roles.size()>0){
							codeBegin = varAgr_roles.get(0).getCodeStatusBegin();
							codeEnd = varAgr_roles.get(0).getCodeStatusEnd();
							for(int i=1; i<varAgr_roles.size(); i++){
								if(varAgr_roles.get(i).getCodeStatusBegin().compareTo(codeBegin)<0) codeBegin = varAgr_roles.get(i).getCodeStatusBegin();
								if(varAgr_roles.get(i).getCodeStatusEnd().compareTo(codeEnd)>0) codeEnd = varAgr_roles.get(i).getCodeStatusEnd();
							}
						}
						menuItem_dep_varAgr.setCode_Begin(codeBegin);
						menuItem_dep_varAgr.setCode_End(codeEnd);
						// Date(int, int, int) takes years since 1900 and a zero-based month
						Date dateBegin = new Date(2015 - 1900, 11, 31);
						// A new row is valid from 31 December 2015 to 31 December 2099. The update
						// branch above never touches these dates, so existing rows keep their own.
						menuItem_dep_varAgr.setDateBegin(dateBegin);
						Date dateEnd = new Date(2099 - 1900, 11, 31);
						menuItem_dep_varAgr.setDateEnd(dateEnd);
						menuItem_dep_varAgr.setDateModify(new Date());
						menuItem_dep_varAgrService.persist(menuItem_dep_varAgr);
					}
				}
			}
		}catch(Exception ex){
			String s = "";
			// The error is logged and then rethrown, so the request fails and the re-read below is
			// skipped.
			logger.error("saveChangeDepVarAgr failed", ex);
			throw ex;
		}
		// The list is read again after saving, so the client sees the rows as persisted, including
		// a row that was just created.
		menuItem_dep_varAgrList = menuItem_dep_varAgrService.findByDepAndMenuItem(_depId, menuItemRezult);
		resultMap.put("menuItemDepVarAgr",menuItem_dep_varAgrList);
		
		return resultMap;
	}
	
	
	/**
	 * Loads an activity head together with its rows and control objects so it can be edited. It
	 * refuses with a ReportableException, whose message names the current status, unless the
	 * status id is 1.
	 */
	@RequestMapping(value = "header/{idHeader}", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ActivityInnerControlHead getHeader(
			@PathVariable("idHeader") String idHeader
	) throws ReportableException {
		ActivityInnerControlHead result = activityService.findWithRowsAndObjectControl(idHeader);
		if(result.getStatus().getId()!=1){
			throw new ReportableException("Документ находится в статусе \"" + result.getStatus().getName() + "\". Редактирование прервано.");
		}
		return result;
	}
	
	/**
	 * Returns a result head with its rows for any status. Unlike getHeader, it makes no status
	 * check.
	 */
	@RequestMapping(value = "result/{idResult}", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ResultInnerControlHead getResult(
			@PathVariable("idResult") String idResult
	) throws ReportableException {
		ResultInnerControlHead result = resultService.findWithRows(idResult);

		return result;
	}
	
	/**
	 * This is the 2019 form of the same lookup. It uses findWithRows2019, and the client picks
	 * which path to call.
	 */
	@RequestMapping(value = "result2019/{idResult}", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ResultInnerControlHead getResult2019(
			@PathVariable("idResult") String idResult
	) throws ReportableException {
		ResultInnerControlHead result = resultService.findWithRows2019(idResult);
		
		return result;
	}
	
	/**
	 * Same lookup as getResult, but it goes through the service's findWithRowsWithRecount method.
	 */
	@RequestMapping(value = "resultWithRecount/{idResult}", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ResultInnerControlHead getResultWithRecount(
			@PathVariable("idResult") String idResult
	) throws ReportableException {
		ResultInnerControlHead result = resultService.findWithRowsWithRecount(idResult);
		
		return result;
	}
	
	/**
	 * 2019 form of the recount lookup.
	 */
	@RequestMapping(value = "resultWithRecount2019/{idResult}", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ResultInnerControlHead getResultWithRecount2019(
			@PathVariable("idResult") String idResult
	) throws ReportableException {
		ResultInnerControlHead result = resultService.findWithRowsWithRecount2019(idResult);
		
		return result;
	}
	
	/**
	 * The single guid is wrapped in a list, so the JSON body is an array with one string and not a
	 * bare string.
	 */
	@RequestMapping(value = "guid", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public List <String> getGuid(
	) throws Exception {
		String guid = resultService.getGuid();
		List<String> result = new ArrayList();
		result.add(guid);
		return result;
	}
	
	@RequestMapping(value = "createResult/{idDepartment}", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ResultInnerControlHead createResultInnerControlHead(
			@PathVariable("idDepartment") String idDepartment) throws Exception {
		// A new guid is taken from the service and passed, together with the department, to
		// createNewForDep. The head that comes back is returned as it is.
		String guid = resultService.getGuid();
		ResultInnerControlHead resultInnerControlHead = resultService.createNewForDep(guid, idDepartment);		
		return resultInnerControlHead;
	}
	
	@RequestMapping(value = "create2019Result/{idDepartment}", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ResultInnerControlHead create2019ResultInnerControlHead(
			@PathVariable("idDepartment") String idDepartment) throws Exception {
		// Same flow as createResultInnerControlHead, but the head is built by create2019NewForDep.
		String guid = resultService.getGuid();
		ResultInnerControlHead resultInnerControlHead = resultService.create2019NewForDep(guid, idDepartment);		
		return resultInnerControlHead;
	}
	
	/**
	 * This method and the next are both named changeStatus, which is legal as a Java overload
	 * because their parameter types differ. Spring routes to each by its own path. The posted body
	 * is passed straight to the service.
	 */
	@RequestMapping(value = "header/{headerId}", method = RequestMethod.POST, consumes = "application/json")
	@ResponseStatus(HttpStatus.OK)
	public void changeStatus(
			@PathVariable("headerId") String headerId,
			@RequestBody ActivityInnerControlHead data
		) throws JsonProcessingException, ParseException, ReportableException {
		activityService.changeStatus(data);
	}
	
	@RequestMapping(value = "resultSaveChangeStatus/{resultId}", method = RequestMethod.POST, consumes = "application/json")
	@ResponseStatus(HttpStatus.OK)
	public void changeStatus(
			@PathVariable("resultId") String resultId,
			@RequestBody ResultInnerControlHead data
		) throws JsonProcessingException, ParseException, ReportableException {
		resultService.changeStatus(data);
	}
	
	/**
	 * Spring converts the bModeGod and bDelSoprovod path segments to Boolean from text such as
	 * "true" or "false", and then passes them on with the posted head.
	 */
	@RequestMapping(value = "resultSaveChangeStatus2019/{resultId}/{bModeGod}/{bDelSoprovod}", method = RequestMethod.POST, consumes = "application/json")
	@ResponseStatus(HttpStatus.OK)
	public void changeStatus2019(
			@PathVariable("resultId") String resultId,
			@PathVariable("bModeGod") Boolean bModeGod,
			@PathVariable("bDelSoprovod") Boolean bDelSoprovod,
			@RequestBody ResultInnerControlHead data
		) throws JsonProcessingException, ParseException, ReportableException {
		resultService.changeStatus2019(data, bModeGod, bDelSoprovod);
	}
	
	/**
	 * The head is looked up first. It is deleted only while its status id is 1; any other status
	 * throws a ReportableException that names the status, and nothing is removed.
	 */
	@RequestMapping(value = "header/{headerId}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public void removeHeader(@PathVariable("headerId") String headerId) throws ReportableException {
		ActivityInnerControlHead result = activityService.find(headerId);
		if(result.getStatus().getId()!=1) throw new ReportableException("Документ находится в статусе \"" + result.getStatus().getName() + "\". Удаление прервано.");
		activityService.remove(headerId);
	}
	
	/**
	 * Same status rule as removeHeader, applied to result heads.
	 */
	@RequestMapping(value = "result/{resultId}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public void removeResult(@PathVariable("resultId") String resultId) throws ReportableException {
		ResultInnerControlHead result = resultService.find(resultId);
		if(result.getStatus().getId()!=1) throw new ReportableException("Документ находится в статусе \"" + result.getStatus().getName() + "\". Удаление прервано.");
		resultService.remove(resultId);
	}

	/**
	 * Passes the posted activity head to saveOrUpdate. This handler performs no status check
	 * itself.
	 */
	@RequestMapping(value = "detail", method = RequestMethod.POST, consumes = "application/json")
	@ResponseStatus(HttpStatus.OK)
	public void saveDetail(
			@RequestBody ActivityInnerControlHead data
	) throws JsonProcessingException, ParseException, CloneNotSupportedException {
		activityService.saveOrUpdate(data);
	}
	
	/**
	 * Result-head form of saveDetail.
	 */
	@RequestMapping(value = "detailResult", method = RequestMethod.POST, consumes = "application/json")
	@ResponseStatus(HttpStatus.OK)
	public void saveDetailResult(
			@RequestBody ResultInnerControlHead data
	) throws JsonProcessingException, ParseException, CloneNotSupportedException {
		resultService.saveOrUpdate(data);
	}
	
	/**
	 * 2019 form of saveDetailResult, which uses saveOrUpdate2019.
	 */
	@RequestMapping(value = "detail2019Result", method = RequestMethod.POST, consumes = "application/json")
	@ResponseStatus(HttpStatus.OK)
	public void saveDetail2019Result(
			@RequestBody ResultInnerControlHead data
	) throws JsonProcessingException, ParseException, CloneNotSupportedException {
		resultService.saveOrUpdate2019(data);
	}
	
	/**
	 * Returns the whole control-object reference list from findAll.
	 */
	@RequestMapping(value = "objControls", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public List <NVA_SPR_FK_CONTROL_OBJECT> getObjControls(
	) throws Exception {
		List <NVA_SPR_FK_CONTROL_OBJECT> result = nVA_SPR_FK_CONTROL_OBJECTService.findAll();
		return result;
	}

	/**
	 * Returns the whole reason reference list from findAll.
	 */
	@RequestMapping(value = "reason", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public List <NVA_SPR_FKAU_REASON> getReasons(
	) throws Exception {
		List <NVA_SPR_FKAU_REASON> result = nVA_SPR_FKAU_REASONService.findAll();
		return result;
	}

	/**
	 * Attaches one file to an activity head. The head must exist and have status id 1, and the
	 * file must be non-empty. The bytes are stored as an ArchiveFiles record with doc type "AU_IC"
	 * and the head's id as its source.
	 */
	@RequestMapping(value = "/upload", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	public void upload(
			@RequestParam("file") MultipartFile file,
			@RequestParam("idHeader") String idHeader,
			@RequestParam("finYear") int finYear
			) throws IOException {

		String fileName = file.getOriginalFilename();
		// The debug line casts to CommonsMultipartFile and DiskFileItem. Any other MultipartFile
		// implementation throws ClassCastException here, before any check runs.
		logger.debug("файл сохранён в директории: " + ((DiskFileItem) ((CommonsMultipartFile) file).getFileItem()).getStoreLocation().getAbsolutePath());

		ActivityInnerControlHead head = activityService.find(idHeader);
		if (head == null)
			throw new ReportableException("Документ (\"" + idHeader + "\") не найден. Загрузка прервана.");
		if(head.getStatus().getId()!=1) throw new ReportableException("Документ находится в статусе \"" + head.getStatus().getName() + "\". Загрузка прервана.");
		if (!file.isEmpty()) {
			try {
				byte[] content = file.getBytes();
				ArchiveFiles arh = new ArchiveFiles();
				arh.setFileName(fileName);
				arh.setDocType("AU_IC");
				arh.setIdSource(idHeader);
				arh.setFinYear(finYear);
				arh.setFileContent(content);
				arhiveFilesService.persist(arh);
			} catch (Exception e) {
				// Any failure while reading or persisting is rethrown as a ReportableException
				// whose text starts with the original message.
				throw new ReportableException(e.getMessage()+". Загрузка прервана.");
			}
		} else {
			throw new ReportableException("Файл \"" + fileName +"\" пуст. Загрузка прервана.");
		}
	}
	
	/**
	 * Attaches several files to an activity head, one persist call per file. An empty array fails
	 * at files[0] before any check. The first empty or failing file stops the loop, and the files
	 * before it have already been passed to persist.
	 */
	@RequestMapping(value = "/uploads", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	public void uploads(
			@RequestParam("files") MultipartFile files[],
			@RequestParam("idHeader") String idHeader,
			@RequestParam("finYear") int finYear
			) throws IOException {
		logger.debug("файл сохранён в директории: " + ((DiskFileItem) ((CommonsMultipartFile) files[0]).getFileItem()).getStoreLocation().getAbsolutePath());
		ActivityInnerControlHead head = activityService.find(idHeader);
		if (head == null)
			throw new ReportableException("Документ (\"" + idHeader + "\") не найден. Загрузка прервана.");
		if(head.getStatus().getId()!=1) throw new ReportableException("Документ находится в статусе \"" + head.getStatus().getName() + "\". Загрузка прервана.");

		for(int i=0; i<files.length; i++){
			MultipartFile file = files[i];
			String fileName = file.getOriginalFilename();
			
			if (!file.isEmpty()) {
				try {
					byte[] content = file.getBytes();
					ArchiveFiles arh = new ArchiveFiles();
					arh.setFileName(fileName);
					arh.setDocType("AU_IC");
					arh.setIdSource(idHeader);
					arh.setFinYear(finYear);
					arh.setFileContent(content);
					arhiveFilesService.persist(arh);
				} catch (Exception e) {
					throw new ReportableException(e.getMessage()+". Загрузка прервана.");
				}
			} else {
				throw new ReportableException("Файл \"" + fileName +"\" пуст. Загрузка прервана.");
			}
		}
	}

	/**
	 * Attaches a file to a result head, with doc type "AU_RIC". This method checks only that the
	 * head exists and makes no status check.
	 */
	@RequestMapping(value = "/uploadResult", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	public void uploadResult(
			@RequestParam("file") MultipartFile file,
			@RequestParam("idHeader") String idHeader,
			@RequestParam("finYear") int finYear
			) throws IOException {

		String fileName = file.getOriginalFilename();
		logger.debug("файл сохранён в директории: " + ((DiskFileItem) ((CommonsMultipartFile) file).getFileItem()).getStoreLocation().getAbsolutePath());

		ResultInnerControlHead head = resultService.find(idHeader);
		if (head == null)
			throw new ReportableException("Документ (\"" + idHeader + "\") не найден. Загрузка прервана.");
		
		if (!file.isEmpty()) {
			try {
				byte[] content = file.getBytes();
				ArchiveFiles arh = new ArchiveFiles();
				arh.setFileName(fileName);
				arh.setDocType("AU_RIC");
				arh.setIdSource(idHeader);
				arh.setFinYear(finYear);
				arh.setFileContent(content);
				arhiveFilesService.persist(arh);
			} catch (Exception e) {
				throw new ReportableException(e.getMessage()+". Загрузка прервана.");
			}
		} else {
			throw new ReportableException("Файл \"" + fileName +"\" пуст. Загрузка прервана.");
		}
	}
	
	/**
	 * The servlet request is handed to the service, which builds the export and returns a map of
	 * strings that is sent as JSON.
	 */
	@RequestMapping(value = "export/{idHeader}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public Map <String, String> exportPrintFile(
			HttpServletRequest request,
			@PathVariable("idHeader") String _id
	) throws Exception {
		Map <String, String> result  =activityService.exportPrintFile(request, _id);

		return result;
	}
	
	/**
	 * Spring converts is089 from the path to Boolean and passes it on with the result id.
	 */
	@RequestMapping(value = "exportResult/{idResult}/{is089}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public Map <String, String> exportResultPrintFile(
			HttpServletRequest request,
			@PathVariable("idResult") String _id,
			@PathVariable("is089") Boolean _is089
	) throws Exception {
		Map <String, String> result  =resultService.exportPrintFile(request, _id, _is089);
				
		return result;
	}
	
	/**
	 * datePrint is passed to the service as the raw path text, with no date parsing here.
	 */
	@RequestMapping(value = "exportResult2019/{idResult}/{is089}/{datePrint}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public Map <String, String> exportResult2019PrintFile(
			HttpServletRequest request,
			@PathVariable("idResult") String _id,
			@PathVariable("is089") Boolean _is089,
			@PathVariable("datePrint") String _datePrint
	) throws Exception {
		Map <String, String> result  =resultService.exportPrintFile2019(request, _id, _is089, _datePrint);
				
		return result;
	}

	/**
	 * The request and response are both handed to the service, which may use the response as well
	 * as the returned map.
	 */
	@RequestMapping(value = "exportFile/{idHeader}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public Map <String, String> exportFile(
			HttpServletRequest request, HttpServletResponse response,
			@PathVariable("idHeader") String _id
	) throws Exception {

		Map <String, String> result  =activityService.exportFile(request, response,_id);
				
		return result;
	}
	
	/**
	 * Same pattern, but keyed by an archive record id instead of a head id.
	 */
	@RequestMapping(value = "exportFileById/{idArhive}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public Map <String, String> exportFileById(
			HttpServletRequest request, HttpServletResponse response,
			@PathVariable("idArhive") String _id
	) throws Exception {

		Map <String, String> result  =activityService.exportFileById(request, response,_id);
				
		return result;
	}

	/**
	 * Returns the ArchiveFiles records that the service lists for the head.
	 */
	@RequestMapping(value = "getListNameExportFiles/{idHeader}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public List<ArchiveFiles> getListNameExportFiles(
			HttpServletRequest request, HttpServletResponse response,
			@PathVariable("idHeader") String _id
	) throws Exception {

		List<ArchiveFiles> result  =activityService.getListNameExportFiles(request, response,_id);
				
		return result;
	}
	
	/**
	 * Result-head form of exportFile.
	 */
	@RequestMapping(value = "exportResultFile/{idHeader}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public Map <String, String> exportResultFile(
			HttpServletRequest request, HttpServletResponse response,
			@PathVariable("idHeader") String _id
	) throws Exception {

		Map <String, String> result  = resultService.exportFile(request, response,_id);
				
		return result;
	}
	
	/**
	 * bpCode is an empty Optional on the shorter path. Any exception from the service becomes an
	 * empty LinkedHashMap, so the client gets {} with status 200 and never an error.
	 */
	@RequestMapping(
			path = {"chart/{finYear}", "chart/{finYear}/{bpCode}"},
			method = RequestMethod.GET, produces = "application/json"
		)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public Map <String, Object> getChartData(
			@PathVariable("finYear") int _finYear,
			@PathVariable("bpCode") Optional <String> _bpCode
		) throws Exception {
		Map <String, Object> result;
		try {
			result = activityService.getChartData(_bpCode, _finYear);
		}catch(Exception ex) {
			result = new LinkedHashMap<String, Object>();
		}

		return result;
	}
	
	/**
	 * Returns each distinct reglament date of the department's result heads, in order of first
	 * appearance. For example, dates 1 Jan, 1 Feb, 1 Jan give [1 Jan, 1 Feb]. contains uses
	 * equals, so a null date is kept once.
	 */
	@RequestMapping(
			path = {"occupaitedResultDates/{depId}/{finYear}/{bpCode}"},
			method = RequestMethod.GET, produces = "application/json"
		)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public List<LocalDate> getResultDocsCount(
			@PathVariable("depId") long _depId,
			@PathVariable("finYear") int _finYear,
			@PathVariable("bpCode") String _bpCode
	) throws Exception {
		List <ResultInnerControlHead> tmpResult = resultService.getList(_depId, _bpCode, _finYear);
		List<LocalDate> result = new ArrayList<LocalDate>();
		for(ResultInnerControlHead item : tmpResult) {
			if(!result.contains(item.getReglamentDate())) {
				result.add(item.getReglamentDate());
			}
		}
		return result;
	}
	
	/**
	 * Same de-duplication for activity heads across the whole year, using the overload that takes
	 * no date.
	 */
	@RequestMapping(
			path = {"occupaitedDates/{finYear}/{bpCode}"},
			method = RequestMethod.GET, produces = "application/json"
		)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public List<LocalDate> getDocsCount(
			@PathVariable("finYear") int _finYear,
			@PathVariable("bpCode") String _bpCode
	) throws Exception {
		List <ActivityInnerControlHead> tmpResult = activityService.getList(_bpCode, _finYear);
		List<LocalDate> result = new ArrayList<LocalDate>();
		for(ActivityInnerControlHead item : tmpResult) {
			if(!result.contains(item.getReglamentDate())) {
				result.add(item.getReglamentDate());
			}
		}
		return result;
	}
	
	@RequestMapping(
			path = {"department/{userId}"},
			method = RequestMethod.GET, produces = "application/json"
		)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public long getIdDepartment(
			@PathVariable("userId") String _userId
	) throws Exception {
		// The service's long value is returned as a bare JSON number.
		long result = resultService.getIdDepartment(_userId);
		return result;
	}
	
	@RequestMapping(value = "allReasonDate", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public List<LocalDate> findAllReasonDate(
	) throws Exception {
		// Returns the service's list of reason dates as it is.
		List<LocalDate> result = activityService.findAllReasonDate();
		return result;
	}
	
	@RequestMapping(value = "allReasonNumber", method = RequestMethod.GET, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public List<String> findAllReasonNumber(
	) throws Exception {
		// Returns the service's list of reason numbers as it is.
		List<String> result = activityService.findAllReasonNumber();
		return result;
	}
	
	/**
	 * Derives one number from the current date in the JVM's default time zone. Date fields are
	 * mixed in a fixed formula, the total is folded into a range, and the result seeds
	 * java.util.Random; the first nextInt(1000000), from 0 to 999999, is returned as a one-item
	 * list. The same date gives the same value, because Random's sequence for a given seed is
	 * fixed by the platform.
	 */
	List<String> getParol() throws Exception {

		List<String> result = new ArrayList();

		long pCurrent = 0;
		Date dtLast = new Date();
		
		// These are the old Date getters. getYear counts years since 1900, getMonth runs from 0 to
		// 11, getDay from 0 (Sunday) to 6, and getDate gives the day of the month. For a date in
		// 2023, nYear is 123 - 1964 = -1841.
		int nYear = dtLast.getYear() - 1964;
		int nMonth = dtLast.getMonth();
		int nWeek = dtLast.getDay();
		int nDay = dtLast.getDate();
		// This is month times 30 plus the day. For 15 March, getMonth gives 2, so the result is
		// 2*30 + 15 = 75.
		int nDayOfYear = nMonth*30+nDay;
		
		// Each weekday adds its own offset to the shared base nDay*1964 + nDayOfYear*6 + 21.
		// Wednesday 15 March 2023 gives 15*1964 + 75*6 + 21 + 3 = 29934.
		if(Integer.valueOf(nWeek).compareTo(Integer.valueOf(1)) == 0) {
			// Понедельник
			pCurrent = nDay*1964 + nDayOfYear*6+21+1 ;
		} else if(Integer.valueOf(nWeek).compareTo(Integer.valueOf(2)) == 0) {
			// вторник
			pCurrent = nDay*1964 + nDayOfYear*6+21-2 ;
		} else if(Integer.valueOf(nWeek).compareTo(Integer.valueOf(3)) == 0) {
			// среда
			pCurrent = nDay*1964 + nDayOfYear*6+21+3 ;
		} else if(Integer.valueOf(nWeek).compareTo(Integer.valueOf(4)) == 0) {
			// четверг
			pCurrent = nDay*1964 + nDayOfYear*6+21-4 ;
		} else if(Integer.valueOf(nWeek).compareTo(Integer.valueOf(5)) == 0) {
			// пятница
			pCurrent = nDay*1964 + nDayOfYear*6+21+5 ;
		} else if(Integer.valueOf(nWeek).compareTo(Integer.valueOf(6)) == 0) {
			// суббота
			pCurrent = nDay*1964 + nDayOfYear*6+21+6 ;
		} else if(Integer.valueOf(nWeek).compareTo(Integer.valueOf(0)) == 0) {
			// воскресенье
			pCurrent = nDay*1964 + nDayOfYear*6+21-7 ;
		}		
		// Adding the year term from the example gives 29934 - 1841 = 28093.
		pCurrent = pCurrent + nYear;
		
		// Totals above 100000 lose 100000, and totals below 10000 gain 90000. The loop below then
		// takes 32000 off until the value is at most 32000. 28093 passes through all three
		// unchanged.
		if (Long.valueOf(pCurrent).compareTo(Long.valueOf(100000)) > 0) {
			pCurrent = pCurrent - 100000;
		}
		if(Long.valueOf(pCurrent).compareTo(Long.valueOf(10000)) < 0) {
			pCurrent = pCurrent + 90000;
		}
		while (Long.valueOf(pCurrent).compareTo(Long.valueOf(32000)) > 0) {
			pCurrent = pCurrent - 32000;
		}
		int r = (int) pCurrent;
		// The folded value seeds Random, so 28093 is the seed for that date.
		Random rnd = new Random(r);
		long parol = rnd.nextInt(1000000);
		result.add(Long.toString(parol));
		return result;
	}
	
}
