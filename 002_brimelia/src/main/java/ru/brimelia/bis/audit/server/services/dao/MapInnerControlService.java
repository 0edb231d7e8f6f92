/*
 * Reads, generates, deletes, re-statuses and prints rows of the internal control map
 * (MapInnerControl) for a department, a financial year and a list version. Every public method
 * requires an authenticated user and runs in a Spring transaction that rolls back on any
 * exception. Entity queries build JPQL by appending one clause per filter that is set, then attach
 * the department and division entities to each row, which the print code later reads. Map rows are
 * generated from the documents of the same version once all of those documents reach the
 * department's end status, and a version can be deleted only while every row still has the
 * department's begin status. The print methods fill Excel templates from the classpath with Apache
 * POI, insert template-row copies per procedure or per printed line, merge repeated cells, and
 * return an export URL produced by AuditReport.
 */
package ru.brimelia.bis.audit.server.services.dao;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.DocForMapControl;
import ru.brimelia.bis.audit.server.domain.MapInnerControl;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_METHOD;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_SpKontr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_TypeDoc;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_VidKontr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem_Dep_VarAgr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_OTDEL;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_Positions;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusDocument;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusMap;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr_Role;
import ru.brimelia.bis.audit.server.domain.VersionInfoControl;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.audit.shared.enums.TypeUsing;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.utils.RusSimpleDateFormat;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;

/** Служебный класс. */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class MapInnerControlService {

    /** logger. */
    private static final Logger logger = LoggerFactory
	    .getLogger(MapInnerControlService.class);
    /** Менеджер сущностей JPA. */
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Supplies the version returned by getLastOrNewVersionInfo(dep, year, false). It is the
     * default version filter, and it is the "last" version that ctrlUsing and both status-change
     * methods compare row versions against.
     */
    @Inject
    private VersionInfoControlService versionInfoControlService;

    /**
     * Provides the source documents and the usage check for createMapByListDocs, and the
     * mergeColumn and heightRow layout helpers that the print methods call on their sheets.
     */
    @Inject
    private DocForMapControlService docForMapControlService;

    /**
     * Only isExistByLastVersionJournal is called on it, from ctrlUsing, to block edits once the
     * version has dependent journal rows.
     */
    @Inject
    private InnerControlService innerControlService;

    @Inject
    NVA_SPR_StatusDocumentService statusDocumentService;
    
    /**
     * Resolves map status codes to status entities when rows are generated, when deletion is
     * checked, and whenever a status change is written.
     */
    @Inject
    NVA_SPR_StatusMapService statusService;

    /**
     * Used by setIdDepOtd to attach the department entity to each loaded row, and by
     * saveChangeDepVarAgr to find the department for a new configuration link.
     */
    @Autowired
    NVA_SPR_DepartmentsService departmentsService;

    @Autowired
    NVA_SPR_OTDELService otdelService;

    /**
     * Its findAll list of position names and levels sets the levels that order the responsible and
     * audited persons in printOffycial_089.
     */
    @Autowired
    NVA_SPR_PositionsService positionService;

    @Inject
    NVA_SPR_MenuItemService menuItemService;

    /**
     * Per-department configuration for a menu item code. Generation, deletion and
     * saveChangeDepVarAgr read only the first entry returned, taking its Code_Begin or Code_End
     * status code.
     */
    @Inject
    NVA_SPR_MenuItem_Dep_VarAgrService menuItem_dep_varAgrService;

    @Inject
    NVA_SPR_VarAgrService varAgrService;

    /**
     * Role rows of a variant, each with a begin and an end status code. saveChangeDepVarAgr takes
     * the lowest begin code and the highest end code across them.
     */
    @Inject
    NVA_SPR_VarAgr_RoleService varAgr_roleService;

    /**
     * Menu item codes. menuItemDocument and menuItemMap are passed to findByDepAndMenuItem to pick
     * the status configuration for documents and for the map, and menuItemMap is also looked up
     * through menuItemService.findByCode. These are package-private, non-final instance fields, so
     * changing them changes the lookups of this service instance.
     */
    String menuItemDocument = "01";

    String menuItemMap = "02";

    String menuItemJournal = "03";
    
    String menuItemRezult = "04";    
    
    /**
     * Enriches each element in place. The list itself is not copied or reordered, so callers see
     * the attached entities on the same objects they received from the query.
     */
    private void setIdDepOtd(List<MapInnerControl> list) {
	for (int i = 0; i < list.size(); i++) {
	    setIdDepOtd(list.get(i));
	}
    }

    /**
     * Attaches the department and division entities looked up by the row's stored ids.
     * printRowsForProcedure later dereferences getNva_spr_departments(), so rows printed by
     * printOffycial must have passed through this method or carry the entity already.
     */
    private void setIdDepOtd(MapInnerControl mapInnerControl) {
	// Запись объекта
	if (mapInnerControl != null) {
	    // The department id goes through Long.valueOf before the lookup, while the division id is
	    // passed as it is; find returns null if no such record exists.
	    mapInnerControl.setNva_spr_departments(
		    departmentsService.find(Long.valueOf(mapInnerControl.getIdDepartment())));
	    mapInnerControl.setNva_spr_otdel(
		    otdelService.find(mapInnerControl.getIdDivision()));
	}
    }

    /**
     * Находит элемент.
     * 
     * @param id
     *            - идентификатор искомого элемента
     * @return элемент по первичному ключу или null, если элемент не найден
     */
    public MapInnerControl find(final String id) {
	// A null id returns null before the lookup, because EntityManager.find rejects a null primary
	// key with IllegalArgumentException.
	if (id == null) {
	    return null;
	}
	MapInnerControl item = entityManager.find(MapInnerControl.class, id);
	// entityManager.find returns null for an unknown id, and setIdDepOtd skips a null row, so the
	// caller receives null rather than an exception.
	setIdDepOtd(item);
	return item;
    }

    /**
     * Возвращает список всех элементов.
     * 
     * @param div
     *            - идентификатор подразделения
     * @param dep
     *            - идентификатор отдела
     * @param year
     *            - год
     * @return список всех элементов
     */
    public List<MapInnerControl> findAll(final long div, final long dep,
	    final int year) {
	// A negative department is rejected, so dep is always at least 0 afterwards, bExistsDep is
	// always true, and the department clause is always added. Only div uses -1 as "all divisions".
	if (dep < 0) {
	    throw new ReportableException(
		    "Необходимо указать департамент.");
	}
	// Only rows of the version returned by versionInfoControlService are listed. If it returns
	// null, the method throws a user-facing error asking for the operation list to be filled in
	// first.
	VersionInfoControl currentVersionInfo = versionInfoControlService
		.getLastOrNewVersionInfo(dep, year, false);
	if (currentVersionInfo == null) {
	    throw new ReportableException("Необходимо заполнить перечень операций.");
	}
	List<MapInnerControl> elems = new ArrayList<MapInnerControl>();

	boolean bExistsDep = new Long(dep)
		.compareTo(new Long(-1L)) > 0;

	boolean bExistsDiv = new Long(div)
		.compareTo(new Long(-1L)) > 0;
	// The JPQL is assembled from fixed fragments and optional clauses, and the values are bound as
	// parameters, not concatenated. Rows are ordered by the responsible person's name.
	TypedQuery<MapInnerControl> query = entityManager
		.createQuery(
			" from MapInnerControl i "
				+ " where i.finYear = :finYear "
				+ " and i.versionInfo =:currentVersionInfo "
				+ (!bExistsDep ? ""
					: "and i.idDepartment = :idDep ")
				+ (!bExistsDiv ? ""
					: "and i.idDivision = :idDiv ")
				+ " order by i.fio",
			MapInnerControl.class);
	// Parameters are bound under the same conditions that added their clauses. JPA throws
	// IllegalArgumentException for a parameter name absent from the query, so a new clause must be
	// added and bound under one identical condition.
	query.setParameter("finYear", year);
	query.setParameter("currentVersionInfo", currentVersionInfo);
	if (bExistsDep) {
	    query = query.setParameter("idDep", dep);
	}
	if (bExistsDiv) {
	    query = query.setParameter("idDiv", div);
	}

	// The result replaces the empty list created above, and each row gets its department and
	// division attached before it is returned.
	elems = query.getResultList();
	setIdDepOtd(elems);
	return elems;
    }

    /**
     * Возвращает список всех элементов.
     * 
     * @param div
     *            - идентификатор подразделения
     * @param dep
     *            - идентификатор отдела
     * @param year
     *            - год
     * @return список всех элементов
     */
    public List<MapInnerControl> findAll(final long div, final long dep,
	    final int year, final String codeProcedure,
	    final String codeProcess, final String codeOperation,
	    final String codeStatusMap, final NVA_SPR_FK_METHOD methodControl,
	    final NVA_SPR_FK_SpKontr wayControl,
	    final NVA_SPR_FK_VidKontr kindControl, final String nameUser,
	    final String nameUserAudited, final String nameUserModified,
	    Date dateModified, List<Long> listIdPodrazdelenie,
	    final NVA_SPR_FK_TypeDoc typeDocControl,
	    VersionInfoControl versionInfo) {
	// As in the three-argument overload, a negative department is rejected, so the idDep clause
	// below is always present.
	if (dep < 0) {
	    throw new ReportableException(
		    "Необходимо указать департамент.");
	}
	// A caller can pass an older version to list its rows. When versionInfo is null, the current
	// one from versionInfoControlService is used. Unlike the other overload, this one does not
	// check the looked-up version for null.
	if (versionInfo == null) {
	    versionInfo = versionInfoControlService
		    .getLastOrNewVersionInfo(dep, year, false);
	}
	boolean bExistsDep = new Long(dep)
		.compareTo(new Long(-1L)) > 0;
	boolean bExistsDepF = false;
	boolean bExistsOtdF = false;
	// When present, listIdPodrazdelenie must hold at least two ids: index 0 is a department and
	// index 1 a division, and -1 leaves that filter off. For example, [5, -1] adds only
	// "i.idDepartment = :idDepF" with 5. Both idDep and idDepF may apply at once, and then a row
	// must match both.
	if (listIdPodrazdelenie != null) {
	    bExistsDepF = listIdPodrazdelenie
		    .get(0).compareTo(new Long(-1L)) > 0;
	    bExistsOtdF = listIdPodrazdelenie
		    .get(1).compareTo(new Long(-1L)) > 0;
	}
	boolean bExistsDiv = new Long(div)
		.compareTo(new Long(-1L)) > 0;
	// String filters are skipped when empty and must not be null, since isEmpty is called on them.
	// Entity and date filters are skipped when null. The three code filters walk the operation,
	// then its procedure, then that procedure's parent. The result is sorted by the audited
	// person's name, unlike the other overload.
	TypedQuery<MapInnerControl> query = entityManager
		.createQuery(
			" from MapInnerControl i "
				+ " where i.finYear = :finYear "
				+ " and i.versionInfo = :versionInfo "
				+ (codeOperation.isEmpty() ? ""
					: "and i.operationBudgetControl.code = :codeOperation ")
				+ (codeProcess.isEmpty() ? ""
					: "and i.operationBudgetControl.procedureBudgetControl.code = :codeProcess ")
				+ (codeProcedure.isEmpty() ? ""
					: "and i.operationBudgetControl.procedureBudgetControl.procedureBudgetControl.code = :codeProcedure ")
				+ (codeStatusMap.isEmpty() ? ""
					: "and i.statusMap.code = :codeStatusMap ")
				+ (methodControl == null ? ""
					: "and i.methodControl = :methodControl ")
				+ (wayControl == null ? ""
					: "and i.wayControl = :wayControl ")
				+ (kindControl == null ? ""
					: "and i.kindControl = :kindControl ")
				+ (nameUser.isEmpty() ? ""
					: "and i.fio = :nameUser ")
				+ (nameUserAudited.isEmpty() ? ""
					: "and i.fioAudited = :nameUserAudited ")
				+ (nameUserModified.isEmpty() ? ""
					: "and i.fioModifyRow = :nameUserModified ")
				+ (dateModified == null ? ""
					: "and Year(i.dateModifyRow) = Year(:dateModified) "
						+ "and Month(i.dateModifyRow) = Month(:dateModified) "
						+ "and Day(i.dateModifyRow) = Day(:dateModified) ")
				+ (typeDocControl == null ? ""
					: "and i.typeDocControl = :typeDocControl ")
				+ (!bExistsDep ? ""
					: "and i.idDepartment = :idDep ")
				+ (!bExistsDepF ? ""
					: "and i.idDepartment = :idDepF ")
				+ (!bExistsOtdF ? ""
					: "and i.idDivision = :idOtdF ")
				+ (!bExistsDiv ? ""
					: "and i.idDivision = :idDiv ")
				+ " order by i.fioAudited",
			MapInnerControl.class);
	// Each setParameter call mirrors one conditional clause above. The order of binding does not
	// matter, but a binding without its clause, or a clause without its binding, makes the query
	// fail.
	query.setParameter("versionInfo", versionInfo);
	query.setParameter("finYear", year);
	if (bExistsDep) {
	    query = query.setParameter("idDep", dep);
	}
	if (bExistsDepF) {
	    query = query.setParameter("idDepF",
		    listIdPodrazdelenie.get(0));
	}
	if (bExistsOtdF) {
	    query = query.setParameter("idOtdF",
		    listIdPodrazdelenie.get(1));
	}
	if (bExistsDiv) {
	    query = query.setParameter("idDiv", div);
	}
	if (!codeProcedure.isEmpty()) {
	    query = query.setParameter("codeProcedure", codeProcedure);
	}
	if (!codeProcess.isEmpty()) {
	    query = query.setParameter("codeProcess", codeProcess);
	}
	if (!codeOperation.isEmpty()) {
	    query = query.setParameter("codeOperation", codeOperation);
	}
	if (!codeStatusMap.isEmpty()) {
	    query = query.setParameter("codeStatusMap", codeStatusMap);
	}
	if (methodControl != null) {
	    query = query.setParameter("methodControl", methodControl);
	}
	if (wayControl != null) {
	    query = query.setParameter("wayControl", wayControl);
	}
	if (kindControl != null) {
	    query = query.setParameter("kindControl", kindControl);
	}
	if (!nameUser.isEmpty()) {
	    query = query.setParameter("nameUser", nameUser);
	}
	if (!nameUserAudited.isEmpty()) {
	    query = query.setParameter("nameUserAudited", nameUserAudited);
	}
	if (!nameUserModified.isEmpty()) {
	    query = query.setParameter("nameUserModified",
		    nameUserModified);
	}
	// The modification date is compared on its year, month and day separately, so the time of day
	// is ignored. A row changed at 14:30 matches a dateModified from 09:00 on the same day.
	if (dateModified != null) {
	    query = query.setParameter("dateModified", dateModified);
	}
	if (typeDocControl != null) {
	    query = query.setParameter("typeDocControl", typeDocControl);
	}
	// A list of pre-2019 or 2019 rows alike comes back with department and division entities
	// attached, ready for the grid and for printing.
	List<MapInnerControl> elems = query.getResultList();
	setIdDepOtd(elems);
	return elems;
    }

    /**
     * Возвращает список всех элементов.
     * 
     * @param dep
     *            - идентификатор отдела
     * @param year
     *            - год
     * @return список всех элементов
     */
    public List<String> getUsers(final long dep, final int year,
	    Integer typeField) {
	// A department of -1 or lower returns names across all departments. Rows are not restricted to
	// a version, so names from every version of the year are included.
	boolean bExistsDep = new Long(dep)
		.compareTo(new Long(-1L)) > 0;
	// typeField picks the column: 0 is the responsible person, 1 the audited person, and 2 the
	// last modifier. Any other index throws ArrayIndexOutOfBoundsException, and a null typeField
	// throws on unboxing. Grouping by the same column returns each distinct name once.
	String[] fio = { "i.fio", "i.fioAudited", "i.fioModifyRow" };

	TypedQuery<String> query = entityManager
		.createQuery("Select " + fio[typeField] + " from MapInnerControl i "
			+ " where i.finYear = :finYear "
			+ (!bExistsDep ? "" : "and i.idDepartment = :idDep ")
			+ "group by " + fio[typeField], String.class)
		.setParameter("finYear", year);
	if (bExistsDep) {
	    query = query.setParameter("idDep", dep);
	}
	List<String> items = query.getResultList();
	return items;
    }

    /**
     * Возвращает список всех элементов.
     * 
     * @param dep
     *            - идентификатор отдела
     * @param year
     *            - год
     * @return список всех элементов
     */
    public List<String> getMFWorkers(final long dep, final int year, Integer typeField) {
	boolean bExistsDep = new Long(dep)
		.compareTo(new Long(-1L)) > 0;
	
	// Only indexes 0 (responsible) and 1 (audited) are valid here. The query is otherwise the same
	// as getUsers: distinct names for the year, optionally within one department.
	String[] fio = { "i.fio", "i.fioAudited"};
	
	TypedQuery<String> query = entityManager
		.createQuery("Select " + fio[typeField]
			+ " from MapInnerControl i "
			+ " where i.finYear = :finYear "
			+ (!bExistsDep ? ""
				: "and i.idDepartment = :idDep ")
			+ "group by " + fio[typeField], String.class);
	query.setParameter("finYear", year);
	if (bExistsDep) {
	    query = query.setParameter("idDep", dep);
	}
	List<String> items = query.getResultList();
	return items;
    }

    /**
     * Возвращает список всех элементов.
     * 
     * @param dep
     *            - идентификатор отдела
     * @param year
     *            - год
     * @return список всех элементов
     */
    public List<String> getPodrazdelenies(final long dep, final int year) {
	boolean bExistsDep = new Long(dep)
		.compareTo(new Long(-1L)) > 0;
	List<String> podrazdelenie = new ArrayList<String>();
	List<NVA_SPR_OTDEL> nva_spr_otdels = new ArrayList<NVA_SPR_OTDEL>();

	// First collects the distinct division ids used by map rows of the year, across all versions,
	// optionally within one department.
	TypedQuery<Long> query = entityManager
		.createQuery("Select i.idDivision "
			+ " from MapInnerControl i "
			+ " where i.finYear = :finYear "
			+ (!bExistsDep ? ""
				: "and i.idDepartment = :idDep ")
			+ "group by i.idDivision ", Long.class);
	query.setParameter("finYear", year);
	if (bExistsDep) {
	    query = query.setParameter("idDep", dep);
	}
	List<Long> items = query.getResultList();
	// When no rows exist, the division lookup is skipped and an empty list is returned.
	if (items.size() > 0) {
	    // The ids are joined with commas into a literal IN list. They are Long values read from
	    // the database, so only digits and commas enter the query text. For ids 12, 15 and 20 the
	    // clause becomes "i.id in (12,15,20)".
	    String s = Long.toString(items.get(0));
	    for (int i = 1; i < items.size(); i++) {
		s += "," + Long.toString(items.get(i));
	    }
	    TypedQuery<NVA_SPR_OTDEL> query11 = entityManager.createQuery(
		    "from NVA_SPR_OTDEL i where i.id in (" + s
			    + ") order by i.codeDep, i.code ",
		    NVA_SPR_OTDEL.class);
	    nva_spr_otdels = query11.getResultList();
	    for (NVA_SPR_OTDEL nvaSprOtdel : nva_spr_otdels) {
		// Each entry has the form department code, slash, division code, underscore, department
		// id, slash, division id. A division with codeDep "01", code "03", department id 5 and id
		// 12 gives "01/03_5/12". The list is ordered by department code, then division code.
		podrazdelenie.add(nvaSprOtdel.getCodeDep() + '/'
			+ nvaSprOtdel.getCode() + '_' + nvaSprOtdel.getDep().getId()
			+ '/' + nvaSprOtdel.getId());

	    }
	}
	return podrazdelenie;
    }

    /**
     * Находит элемент, являющийся последним, при условии что он не пустой.
     * 
     * @param dep
     *            - идентификатор отдела
     * @param year
     *            - год
     * @return true, если MapInnerControl существует по последней версии
     */
    public Boolean isExistByLastVersionMap(final long dep, final int year,
	    VersionInfoControl versionInfo) {
	// Rejects a negative department, the same way the findAll overloads do.
	if (dep < 0) {
	    throw new ReportableException(
		    "Необходимо указать департамент.");
	}
	// With versionInfo null, the current version is checked, as in the long findAll.
	if (versionInfo == null) {
	    versionInfo = versionInfoControlService
		    .getLastOrNewVersionInfo(dep, year, false);
	}
	boolean bExistsDep = new Long(dep)
		.compareTo(new Long(-1L)) > 0;
	TypedQuery<MapInnerControl> query = entityManager
		.createQuery(" from MapInnerControl i "
			+ " where i.finYear = :finYear "
			+ " and i.versionInfo = :versionInfo "
			+ (!bExistsDep ? ""
				: "and i.idDepartment = :idDep "),
			MapInnerControl.class)
		.setParameter("versionInfo", versionInfo)
		.setParameter("finYear", year);
	if (bExistsDep) {
	    query = query.setParameter("idDep", dep);
	}
	// All matching rows are loaded only to count them. The result is true when at least one row of
	// the department and year exists in the version.
	int size = query.getResultList().size();
	if (size > 0) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Удаляет выбранный элемент.
     * 
     * @param mapInnerControl
     *            - удаляемый элемент
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void remove(MapInnerControl mapInnerControl) {
	// The row is merged first because it may come from a client request detached from this
	// persistence context, and remove accepts only managed instances. The delete is flushed with
	// the surrounding transaction.
	entityManager.remove(entityManager.merge(mapInnerControl));
    }

    /**
     * Контролирует использование строки/списка строк.
     * 
     * @param typeUsing
     *            тип использования
     */
    public void ctrlUsing(final long dep, final int year,
	    VersionInfoControl item, final TypeUsing typeUsing) {
	// Two independent checks follow. The first is a version-age check, the second a
	// dependent-journal check, and either one throws a user-facing ReportableException.
	VersionInfoControl currentVersionInfo = versionInfoControlService
		.getLastOrNewVersionInfo(dep, year, false);
	// Skipped when there is no current version or no item, so a null item passes straight to the
	// journal check.
	if ((currentVersionInfo != null) && (item != null)) {
	    // Version ids grow with newer versions. An item whose version id is lower than the current
	    // one belongs to an older version. For example, item 7 against current 9 blocks every
	    // listed TypeUsing, each with its own message; any other TypeUsing value passes.
	    if (currentVersionInfo.getId() > item.getId()) {
		if (typeUsing == TypeUsing.Add) {
		    throw new ReportableException(
			    "Добавление элементов в предыдущую версию перечня операций закрыто.");
		} else if (typeUsing == TypeUsing.AddMap) {
		    throw new ReportableException(
			    "Добавление элементов в предыдущую версию карты внутреннего контроля закрыто.");
		} else if (typeUsing == TypeUsing.Edit) {
		    throw new ReportableException(
			    "Редактируемый элемент входит в предыдущую версию перечня операций.");
		} else if (typeUsing == TypeUsing.Delete) {
		    throw new ReportableException(
			    "Удаляемый элемент входит в предыдущую версию перечня операций.");
		} else if (typeUsing == TypeUsing.DeleteMap) {
		    throw new ReportableException(
			    "Удаляемый элемент входит в предыдущую версию карты внутреннего контроля.");
		} else if (typeUsing == TypeUsing.ChangeStatus) {
		    throw new ReportableException(
			    "Элемент входит в предыдущую версию перечня операций. Смена статуса невозможна.");
		} else if (typeUsing == TypeUsing.ChangeStatusMap) {
		    throw new ReportableException(
			    "Элемент входит в предыдущую версию карты внутреннего контроля. Смена статуса невозможна.");
		}
	    }
	}
	// Runs even after the first check passes. If the journal service reports dependent rows for
	// this version, each listed TypeUsing throws a message asking the user to delete the dependent
	// rows first; unlisted values return normally.
	if (innerControlService.isExistByLastVersionJournal(dep, year, item)) {
	    if (typeUsing == TypeUsing.Add) {
		throw new ReportableException(
			"По данной версии перечня операций сформированы подчиненные элементы  (карта внутреннего контроля), добавление элементов невозможно. Пожалуйста сначала удалите подчиненные элементы.");
	    } else if (typeUsing == TypeUsing.AddMap) {
		throw new ReportableException(
			"По данной версии карты внутреннего контроля сформированы подчиненные элементы  (журнал внутреннего контроля), добавление элементов невозможно. Пожалуйста сначала удалите подчиненные элементы.");
	    } else if (typeUsing == TypeUsing.Edit) {
		throw new ReportableException(
			"По данной версии перечня операций сформированы подчиненные элементы  (карта внутреннего контроля), редактирование элементов невозможно. Пожалуйста сначала удалите подчиненные элементы.");
	    } else if (typeUsing == TypeUsing.Delete) {
		throw new ReportableException(
			"По данной версии перечня операций сформированы подчиненные элементы  (карта внутреннего контроля), удаление элементов невозможно. Пожалуйста сначала удалите подчиненные элементы.");
	    } else if (typeUsing == TypeUsing.DeleteMap) {
		throw new ReportableException(
			"По данной версии перечня операций сформированы подчиненные элементы  (журнал внутреннего контроля), удаление элементов невозможно. Пожалуйста сначала удалите подчиненные элементы.");
	    } else if (typeUsing == TypeUsing.ChangeStatus) {
		throw new ReportableException(
			"По данной версии перечня операций сформированы подчиненные элементы  (карта внутреннего контроля), смена статуса элементов невозможна. Пожалуйста сначала удалите подчиненные элементы.");
	    } else if (typeUsing == TypeUsing.ChangeStatusMap) {
		throw new ReportableException(
			"По данной версии перечня операций сформированы подчиненные элементы  (журнал внутреннего контроля), смена статуса элементов невозможна. Пожалуйста сначала удалите подчиненные элементы.");
	    }
	}
    }

    /**
     * Формирует КВК по списку бюджетных процессов.
     * 
     * @param dep
     *            - идентификатор отдела
     * @param year
     *            - год
     * @return количество непринятых строк и наименование конечного статуса
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public List<String> createMapByListDocs(final long dep, final int year,
	    VersionInfoControl versionInfo) {

	// The usage check on the document list runs before any read, so an older or already-used
	// version stops generation before anything is counted or inserted.
	docForMapControlService.ctrlUsing(dep, year, versionInfo,
		TypeUsing.AddMap);

	// Loads every document of the version for the department across all divisions (-1L), with all
	// filters empty, so the count below covers the whole version.
	List<DocForMapControl> items = docForMapControlService.findAll(
		-1L, dep, year,
		new String(), new String(), new String(),
		new String(), null, null, null,
		new String(), new String(), new String(),
		null, null, null, versionInfo);
	Long noPrinyato = new Long(0);

	// Years before 2019 keep the fixed defaults: end status "04" and the name set above. From 2019
	// on, the end status code comes from the department's document configuration.
	boolean isBefore2019 = false;
	String nameEndDoc = "Принято";
	String codeEndDoc = "04";
	if (year < 2019) {
	    isBefore2019 = true;
	}
	if (!isBefore2019) {
	    List<NVA_SPR_MenuItem_Dep_VarAgr> menuItem_dep_varAgr = menuItem_dep_varAgrService
		    .findByDepAndMenuItem(dep, menuItemDocument);
	    // Only the first configuration entry is read. With none, the default code "04" stays in
	    // place.
	    if (menuItem_dep_varAgr.size() > 0) {
		codeEndDoc = menuItem_dep_varAgr.get(0).getCode_End();

	    }
	    NVA_SPR_StatusDocument statusDocument = statusDocumentService
		    .findByCode(codeEndDoc);
	    // Only the display name depends on the status lookup. If no status has that code, the
	    // default name is kept, but the configured code is still used for counting.
	    if (statusDocument != null) {
		nameEndDoc = statusDocument.getName();
	    }
	}

	// Every document of the version is counted, including ones not included in the map. Generation
	// therefore waits until every document reaches the end status.
	for (DocForMapControl item : items) {
	    if (!item.getStatus().getCode().equals(codeEndDoc)) {
		noPrinyato++;
	    }
	}

	// The result always has two entries: the number of documents not yet in the end status, as a
	// string, and the end status name. For example, 3 pending documents return ["3", name] before
	// anything is created, and a successful run returns "0" first.
	List<String> listNoPrinyato = new ArrayList<String>();
	listNoPrinyato.add(noPrinyato.toString());
	listNoPrinyato.add(nameEndDoc);

	if (noPrinyato > 0) {
	    return listNoPrinyato;
	}

	// Статус по умолчанию Черновик
	String codeBeginMap = "00";
	// From 2019 on, new rows start in the begin status that the department configures for the map.
	// Before 2019, or without configuration, they start in "00".
	if (!isBefore2019) {
	    List<NVA_SPR_MenuItem_Dep_VarAgr> menuItem_dep_varAgr = menuItem_dep_varAgrService
		    .findByDepAndMenuItem(dep, menuItemMap);
	    if (menuItem_dep_varAgr.size() > 0) {
		codeBeginMap = menuItem_dep_varAgr.get(0).getCode_Begin();
	    }
	}
	NVA_SPR_StatusMap statusMapChernovik = statusService
		.findByCode(codeBeginMap);

	// Формирование инициалов
	String usrFullName = ((User) SecurityContextHolder.getContext()
		.getAuthentication().getPrincipal()).getFullname();
	// A three-word full name is shortened to surname plus two initials, so "Abcd Efgh Ijkl"
	// becomes "Abcd E. I.". Names with any other word count are stored whole.
	String[] userInitArray = usrFullName.split(" ");
	String userName = "";
	if (userInitArray.length == 3) {
	    userName = userInitArray[0] + " " + userInitArray[1].charAt(0) + "."
		    + userInitArray[2].charAt(0) + ".";
	} else {
	    userName = usrFullName;
	}
	
	// Only documents flagged for inclusion become map rows. The pending count above still
	// considered all of them.
	for (DocForMapControl item : items) {
	    if (!item.getIsIncludeInMap()) {
		continue;
	    }
	    MapInnerControl mapInnerControl = new MapInnerControl();

	    mapInnerControl.setInstitute(item.getInstitute());
	    mapInnerControl.setInstituteAudited(item.getInstitute());
	    mapInnerControl
		    .setNva_spr_departments(item.getNva_spr_departments());
	    // The document must carry non-null department and division entities, since their ids are
	    // read here to fill the numeric columns used by the findAll filters.
	    mapInnerControl
		    .setIdDepartment(item.getNva_spr_departments().getId());
	    mapInnerControl.setNva_spr_otdel(item.getNva_spr_otdel());
	    mapInnerControl.setIdDivision(item.getNva_spr_otdel().getId());
	    mapInnerControl.setTypeDocControl(item.getTypeDocControl());
	    mapInnerControl.setActionControl(item.getActionControl());
	    mapInnerControl
		    .setOperationBudgetControl(item.getOperationBudgetControl());
	    mapInnerControl.setStatus(statusMapChernovik);
	    mapInnerControl.setMethodControl(item.getMethodControl());
	    mapInnerControl.setWayControl(item.getWayControl());
	    mapInnerControl.setKindControl(item.getKindControl());
	    mapInnerControl.setRegulationControl(item.getRegulationControl());
	    mapInnerControl.setDurationControl(item.getDurationControl());
	    mapInnerControl.setFio(item.getFio());
	    mapInnerControl.setPost(item.getPost());
	    mapInnerControl.setFioAudited(item.getFioAudited());
	    mapInnerControl.setPostAudited(item.getPostAudited());
	    mapInnerControl.setPeriodExec(item.getPeriodExec());

	    // Creator and last modifier are both the current user, with the current time. Director
	    // fields start empty and the confirmation date starts unset, as a newly generated row has
	    // not been confirmed.
	    mapInnerControl.setFioCreateRow(userName);
	    mapInnerControl.setFioDirector("");
	    mapInnerControl.setFioDirectorSubdivision("");
	    mapInnerControl.setDateConfirm(null);
	    mapInnerControl.setDateCreateRow(Date.from(Instant.now()));
	    mapInnerControl.setFioModifyRow(userName);
	    mapInnerControl.setDateModifyRow(Date.from(Instant.now()));

	    // The version is copied from each document, not from the parameter. The documents were
	    // filtered by that version, so the two normally agree.
	    mapInnerControl.setVersionInfo(item.getVersionInfo());
	    mapInnerControl.setFinYear(year);
	    // Each row is persisted in the surrounding transaction. An exception later in the loop
	    // rolls back every row inserted so far.
	    persist(mapInnerControl);
	}

	return listNoPrinyato;
    }

    /**
     * Удаляет версию карты внутреннего контроля.
     * 
     * @param dep
     *            - идентификатор отдела
     * @param year
     *            - год
     * @param versionInfo
     *            - версия перечня
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteMapByListDocs(final long dep, final int year,
	    VersionInfoControl versionInfo) {
	// The usage check runs first, so an older version or one with dependent journal rows throws
	// before any row is read or removed.
	ctrlUsing(dep, year, versionInfo, TypeUsing.DeleteMap);
	int kNoChernovik = 0;
	// Loads all rows of the version across divisions with no other filters, through the same long
	// findAll the grid uses.
	List<MapInnerControl> items = findAll(
		-1L, dep, year,
		new String(), new String(), new String(),
		new String(), null, null, null, new String(),
		new String(), new String(), null, null, null, versionInfo);

	boolean isBefore2019 = false;
	String nameBeginMap = "Черновик";
	String codeBeginMap = "00";
	if (year < 2019) {
	    isBefore2019 = true;
	}
	// From 2019 on, the department's map configuration gives the begin status code and the lookup
	// gives its name for the message. Before 2019, "00" and the default name apply.
	if (!isBefore2019) {
	    List<NVA_SPR_MenuItem_Dep_VarAgr> menuItem_dep_varAgr = menuItem_dep_varAgrService
		    .findByDepAndMenuItem(dep, menuItemMap);
	    if (menuItem_dep_varAgr.size() > 0) {
		codeBeginMap = menuItem_dep_varAgr.get(0).getCode_Begin();
	    }
	    
	    NVA_SPR_StatusMap statusMap = statusService.findByCode(codeBeginMap);
	    if (statusMap != null) {
		nameBeginMap = statusMap.getName();
	    }
	}

	// Counts rows that have left the begin status. A single such row blocks deletion of the whole
	// version.
	for (MapInnerControl item : items) {
	    if (!item.getStatus().getCode().equals(codeBeginMap)) {
		++kNoChernovik;
	    }
	}

	// Deletion is all or nothing: the exception is thrown before any row is removed, and the
	// message reports how many rows are outside the begin status.
	if (kNoChernovik > 0) {
	    throw new ReportableException(
		    "Удаление версии карты невозможно. Строк версии карты внутреннего контроля не в статусе "
				    + nameBeginMap + ": " + kNoChernovik);
	    
	}
	// Each row goes through remove, which merges and then deletes it within this transaction.
	for (MapInnerControl item : items) {
	    remove(item);
	}
    }

    /**
     * Сохраняет сущность JPA в базу данных.
     * 
     * @param item
     *            - сущность
     * @return - сохраненная сущность
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public MapInnerControl persist(MapInnerControl item) {
	// The same instance is returned, now managed. Its generated id becomes available once the
	// persistence provider assigns it.
	entityManager.persist(item);
	return item;
    }

    /**
     * Печать карты внутреннего контроля.
     * 
     * @param year
     *            финансовый год
     * @param rows
     *            строки карты
     * @return результат формирования
     * @throws InvalidFormatException
     * @throws ParserConfigurationException
     * @throws TransformerException
     * @throws IOException
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public String printOffycial(final int year,
	    final List<MapInnerControl> rows, final String codeProcedure,
	    final String codeProcess, final String codeOperation,
	    final String codeStatusDocument,
	    final NVA_SPR_FK_METHOD methodControl,
	    final NVA_SPR_FK_SpKontr wayControl,
	    final NVA_SPR_FK_VidKontr kindControl, final String nameUser,
	    final String nameUserAudited,
	    final NVA_SPR_FK_TypeDoc typeDocControl,
	    VersionInfoControl versionInfo,
	    NVA_SPR_Departments department)
	    throws IOException, TransformerException,
	    ParserConfigurationException, InvalidFormatException {
	logger.debug("загрузка файла шаблона");
	// The day, month and year strings built here are used in the output file name.
	Locale ruLocale = new Locale("ru", "RU");
	Date reportDate = new Date();
	String reportDay = new SimpleDateFormat("dd", ruLocale)
		.format(reportDate);
	String reportMonth = new RusSimpleDateFormat("MMMM")
		.format(reportDate);
	String reportShortMonth = new SimpleDateFormat("MM", ruLocale)
		.format(reportDate);
	String reportYear = new SimpleDateFormat("yyyy", ruLocale)
		.format(reportDate);
	String reportYY = reportYear.substring(2, 4);
	// The authenticated principal must be the application's User type; the cast fails otherwise.
	// Its institute supplies the upper-level budget holder code and full name for the header.
	String codeGrbs = ((User) SecurityContextHolder.getContext()
		.getAuthentication().getPrincipal()).getInstitute()
			.getCodeGrbs();
	String nameGrbs = ((User) SecurityContextHolder.getContext()
		.getAuthentication().getPrincipal()).getInstitute()
			.getNameFull();
	// rows must not be empty. This call sits before the try block, so an empty list raises
	// IndexOutOfBoundsException without being wrapped in a ReportableException.
	MapInnerControl docForMapControl = rows.get(0);
	String codeOrg = docForMapControl.getOrgCode();
	String nameOrg = docForMapControl.getDepartmentName();
	String yearFin = String.valueOf(year);
	AuditReport rep = new AuditReport();
	Workbook workbook = null;
	// The template is read from the classpath. If it is missing, the stream is null and the
	// failure surfaces inside the try as a ReportableException.
	InputStream templateStream = getClass().getClassLoader()
		.getResourceAsStream("templates/MapInnerControl.xlsx");
	Sheet sheet;
	try {
	    OPCPackage pkg = OPCPackage.open(templateStream);
	    XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
	    sheet = xssfwb.getSheetAt(0);
	    // Header cells sit at fixed coordinates of the template's first sheet. Here the "YYYY"
	    // placeholder in row 3, column 2 is replaced with the financial year.
	    String cellText = sheet.getRow(3).getCell(2).getStringCellValue();
	    cellText = cellText.replace("YYYY", yearFin);
	    sheet.getRow(3).getCell(2).setCellValue(cellText);

	    String dateCur = new SimpleDateFormat("dd.MM.yyyy", ruLocale)
		.format(reportDate);
	    sheet.getRow(4).getCell(9).setCellValue(dateCur);
	    sheet.getRow(5).getCell(3).setCellValue(nameGrbs);
	    sheet.getRow(5).getCell(9).setCellValue(codeGrbs);
	    sheet.getRow(6).getCell(3).setCellValue("Федеральный бюджет");
	    sheet.getRow(7).getCell(3).setCellValue(nameOrg);
	    sheet.getRow(7).getCell(9).setCellValue(codeOrg);

	    // Procedure headings are labelled from this list of 100 symbols, indexed by procedure
	    // position. A 101st distinct procedure would throw IndexOutOfBoundsException.
	    List<String> listSymbols = rep.getListRim(100);

	    // Sorts the caller's list in place by one concatenated string: procedure, process and
	    // operation codes followed by the four-character post and method code from getCodeSort.
	    // Within one operation, rows are ordered by post rank, then by control method.
	    Collections.sort(rows,
		    new Comparator<MapInnerControl>() {
			public int compare(MapInnerControl item1,
				MapInnerControl item2) {
			    return ((item1.getProcedureBudgetCode()
				    + item1.getProcessBudgetCode()
				    + item1.getOperationBudgetCode()
				    + getCodeSort(item1))
					    .compareTo(item2
						    .getProcedureBudgetCode()
					    + item2.getProcessBudgetCode()
					    + item2.getOperationBudgetCode()
					    + getCodeSort(item2)));
			}
		    });

	    // Distinct procedure names, in the order they first appear in the sorted list, decide the
	    // order of the printed blocks.
	    List<String> listProcedures = new ArrayList<String>();
	    for (MapInnerControl rowBS : rows) {
		String nameProcedure = rowBS.getProcedureBudgetName();
		if (!listProcedures.contains(nameProcedure)) {
		    listProcedures.add(nameProcedure);
		}
	    }
	    int indCurProcedure = 0;
	    String nameProcedure = listProcedures.get(indCurProcedure);

	    String strValue = listSymbols.get(indCurProcedure) + ". "
		    + nameProcedure;
	    // The first procedure heading goes into template row 9, and its data rows start at
	    // template row 14.
	    sheet.getRow(9).getCell(0).setCellValue(strValue);
	    rep.setHeightRow(sheet.getRow(9), strValue, 100);

	    // Block bounds are recorded for merging. For example, with 3 rows in the first procedure
	    // and 2 in the second, the first block is rows 14–16, and the second heading is copied to
	    // row 17 and its data starts at row 22, giving listPos1 [14, 22] and listPos2 [16, 23].
	    int Pos = 14;
	    List<Integer> listPos1 = new ArrayList<Integer>();
	    List<Integer> listPos2 = new ArrayList<Integer>();
	    listPos1.add(Pos);
	    Pos = printRowsForProcedure(Pos, nameProcedure, sheet, workbook,
		    rows);
	    listPos2.add(Pos);

	    // For each further procedure, template rows 9 to 14 are copied one at a time below the
	    // previous block. Each copy first shifts the rest of the sheet down by one row, so later
	    // template content, such as footers, stays below the table.
	    for (int cicl = 1; cicl < listProcedures.size(); cicl++) {
		nameProcedure = listProcedures.get(cicl);
		Pos = Pos + 1;
		Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();

		sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		PoiReportHelper.CopyRowCount(sheet, 9, Pos, 1, styleMap);
		strValue = listSymbols.get(cicl) + ". " + nameProcedure;
		sheet.getRow(Pos).getCell(0).setCellValue(strValue);
		rep.setHeightRow(sheet.getRow(Pos), strValue, 100);
		Pos = Pos + 1;

		sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		PoiReportHelper.CopyRowCount(sheet, 10, Pos, 1, styleMap);
		Pos = Pos + 1;

		sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		PoiReportHelper.CopyRowCount(sheet, 11, Pos, 1, styleMap);
		Pos = Pos + 1;

		sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		PoiReportHelper.CopyRowCount(sheet, 12, Pos, 1, styleMap);
		Pos = Pos + 1;

		sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		PoiReportHelper.CopyRowCount(sheet, 13, Pos, 1, styleMap);
		Pos = Pos + 1;

		sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		PoiReportHelper.CopyRowCount(sheet, 14, Pos, 1, styleMap);

		listPos1.add(Pos);
		Pos = printRowsForProcedure(Pos, nameProcedure, sheet, workbook,
			rows);
		listPos2.add(Pos);
	    }
	    // Each call merges runs of equal values in one column within every block. The last
	    // argument names a column whose value must also be unchanged, or -1 for none. Column 1
	    // merges only where column 0 also repeats, so equal operations under different processes
	    // stay separate.
	    docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
		    sheet.getColumnWidth(0), 0, -1);
	    docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
		    sheet.getColumnWidth(1), 1, 0);
	    docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
		    sheet.getColumnWidth(2), 2, 1);
	    docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
		    sheet.getColumnWidth(3), 3, 2);
	    docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
		    sheet.getColumnWidth(4), 4, 3);
	    docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
		    sheet.getColumnWidth(9), 9, 4);

	    // The filled XSSF workbook is wrapped in a streaming SXSSFWorkbook for writing. It is
	    // assigned only on success, so the workbook passed to printRowsForProcedure above is still
	    // null.
	    workbook = new SXSSFWorkbook(xssfwb);
	} catch (Exception e) {
	    logger.debug(e.toString());
	    throw new ReportableException(e.getMessage());
	}
	// Запись созданной книги
	StringBuffer fileName = new StringBuffer();
	// The file name is the prefix, the report date as ddMMyyyy, an underscore, and the time to
	// milliseconds. For example, "MapInnerControl_05032024_142501123.xlsx", so two exports seconds
	// apart get different names.
	fileName.append("MapInnerControl_");
	fileName.append(reportDay);
	fileName.append(reportShortMonth);
	fileName.append(reportYear);
	fileName.append("_");
	fileName.append(new SimpleDateFormat("HHmmssSSS")
		.format(Calendar.getInstance().getTime()));
	fileName.append(".xlsx");
	// AuditReport writes the workbook under that name, and the export URL of the written file is
	// returned to the caller.
	return new AuditReport()
		.getExportUrl(rep.writeXlsx(workbook, fileName.toString()));
    }

    /**
     * Same block layout as printOffycial, but with the 2016 template. It tolerates an empty list:
     * the header is filled and the table is left as in the template.
     */
    public String printOffycial2016(long div, final int year,
	    final List<MapInnerControl> rows) throws IOException,
	    TransformerException, ParserConfigurationException,
	    InvalidFormatException {
	logger.debug("загрузка файла шаблона");
	Locale ruLocale = new Locale("ru", "RU");
	Date reportDate = new Date();
	String reportDay = new SimpleDateFormat("dd", ruLocale)
		.format(reportDate);
	String reportMonth = new RusSimpleDateFormat("MMMM")
		.format(reportDate);
	String reportShortMonth = new SimpleDateFormat("MM", ruLocale)
		.format(reportDate);
	String reportYear = new SimpleDateFormat("yyyy", ruLocale)
		.format(reportDate);
	String reportYY = reportYear.substring(2, 4);
	String codeGrbs = ((User) SecurityContextHolder.getContext()
		.getAuthentication().getPrincipal()).getInstitute()
			.getCodeGrbs();
	String nameGrbs = ((User) SecurityContextHolder.getContext()
		.getAuthentication().getPrincipal()).getInstitute()
			.getNameFull();
	String codeOrg = "";
	String nameOrg = "";
	if (rows.size() > 0) {
	    MapInnerControl mapInnerControl = rows.get(0);
	    codeOrg = mapInnerControl.getOrgCode();
	    nameOrg = mapInnerControl.getDepartmentName();
	    // When a single division is requested (div not -1), its name is appended to the department
	    // name in the header, for example "Department. Division".
	    if (div > -1L) {
		nameOrg = nameOrg + ". " + mapInnerControl.getDivisionName();
	    }
	}
	String yearFin = String.valueOf(year);
	AuditReport rep = new AuditReport();
	Workbook workbook = null;
	InputStream templateStream = getClass().getClassLoader()
		.getResourceAsStream("templates/MapInnerControl2016.xlsx");
	Sheet sheet;
	try {
	    OPCPackage pkg = OPCPackage.open(templateStream);
	    XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
	    sheet = xssfwb.getSheetAt(0);
	    // In this template the year placeholder is in row 5, column 0, and the organisation line
	    // is in row 6.
	    String cellText = sheet.getRow(5).getCell(0).getStringCellValue();
	    cellText = cellText.replace("YYYY", yearFin);
	    sheet.getRow(5).getCell(0).setCellValue(cellText);

	    String dateCur = new SimpleDateFormat("dd.MM.yyyy", ruLocale)
		.format(reportDate);
	    sheet.getRow(6).getCell(0).setCellValue(nameOrg);

	    List<String> listSymbols = rep.getListRim(100);

	    // The sort key adds the responsible person's name, padded or cut to 20 characters, before
	    // the post and method code, and the audited person's name after it. Padding keeps each
	    // part at a fixed offset, so a short name cannot run into the next part of the key.
	    Collections.sort(rows,
		    new Comparator<MapInnerControl>() {
			public int compare(MapInnerControl item1,
				MapInnerControl item2) {
			    return ((item1.getProcedureBudgetCode()
				    + item1.getProcessBudgetCode()
				    + item1.getOperationBudgetCode() + getFIO20(item1.getFio()) +
				    getCodeSort(item1) + getFIO20(item1.getFioAudited()))
					    .compareTo(item2
						    .getProcedureBudgetCode()
					    + item2.getProcessBudgetCode()
					    + item2.getOperationBudgetCode() + getFIO20(item2.getFio()) + 
					    getCodeSort(item2) + getFIO20(item2.getFioAudited())));
			}
		    });

	    List<String> listProcedures = new ArrayList<String>();
	    if (rows.size() > 0) {
		for (MapInnerControl rowBS : rows) {
		    String nameProcedure = rowBS.getProcedureBudgetName();
		    if (!listProcedures.contains(nameProcedure)) {
			listProcedures.add(nameProcedure);
		    }
		}
		int indCurProcedure = 0;
		String nameProcedure = listProcedures.get(indCurProcedure);

		String strValue = listSymbols.get(indCurProcedure) + ". "
			+ nameProcedure;
		sheet.getRow(9).getCell(0).setCellValue(strValue);
		rep.setHeightRow(sheet.getRow(9), strValue, 100);

		int Pos = 14;
		List<Integer> listPos1 = new ArrayList<Integer>();
		List<Integer> listPos2 = new ArrayList<Integer>();
		listPos1.add(Pos);
		Pos = printRowsForProcedure(Pos, nameProcedure, sheet, workbook,
			rows);
		listPos2.add(Pos);

		for (int cicl = 1; cicl < listProcedures.size(); cicl++) {
		    nameProcedure = listProcedures.get(cicl);
		    Pos = Pos + 1;
		    Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();

		    sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		    PoiReportHelper.CopyRowCount(sheet, 9, Pos, 1, styleMap);
		    strValue = listSymbols.get(cicl) + ". " + nameProcedure;
		    sheet.getRow(Pos).getCell(0).setCellValue(strValue);
		    rep.setHeightRow(sheet.getRow(Pos), strValue, 100);
		    Pos = Pos + 1;

		    sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		    PoiReportHelper.CopyRowCount(sheet, 10, Pos, 1, styleMap);
		    Pos = Pos + 1;

		    sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		    PoiReportHelper.CopyRowCount(sheet, 11, Pos, 1, styleMap);
		    Pos = Pos + 1;

		    sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		    PoiReportHelper.CopyRowCount(sheet, 12, Pos, 1, styleMap);
		    Pos = Pos + 1;

		    sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		    PoiReportHelper.CopyRowCount(sheet, 13, Pos, 1, styleMap);
		    Pos = Pos + 1;

		    sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
		    PoiReportHelper.CopyRowCount(sheet, 14, Pos, 1, styleMap);

		    listPos1.add(Pos);
		    Pos = printRowsForProcedure(Pos, nameProcedure, sheet,
			    workbook, rows);
		    listPos2.add(Pos);
		}
		docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
			sheet.getColumnWidth(0), 0, -1);
		docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
			sheet.getColumnWidth(1), 1, 0);
		docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
			sheet.getColumnWidth(2), 2, 1);
		docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
			sheet.getColumnWidth(3), 3, 2);
		docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
			sheet.getColumnWidth(4), 4, 3);
		docForMapControlService.mergeColumn(sheet, listPos1, listPos2,
			sheet.getColumnWidth(9), 9, 4);
		// After merging, heightRow from the document service adjusts row heights in the same
		// blocks for columns 3, 4, 5 and 9, the columns that hold the longest texts.
		docForMapControlService.heightRow(sheet, listPos1, listPos2, 3);
		docForMapControlService.heightRow(sheet, listPos1, listPos2, 4);
		docForMapControlService.heightRow(sheet, listPos1, listPos2, 5);
		docForMapControlService.heightRow(sheet, listPos1, listPos2, 9);
	    }
	    workbook = new SXSSFWorkbook(xssfwb);

	} catch (Exception e) {
	    logger.debug(e.toString());
	    throw new ReportableException(e.getMessage());
	}
	// Запись созданной книги
	StringBuffer fileName = new StringBuffer();
	fileName.append("MapInnerControl_");
	fileName.append(reportDay);
	fileName.append(reportShortMonth);
	fileName.append(reportYear);
	fileName.append("_");
	fileName.append(new SimpleDateFormat("HHmmssSSS")
		.format(Calendar.getInstance().getTime()));
	fileName.append(".xlsx");
	return new AuditReport()
		.getExportUrl(rep.writeXlsx(workbook, fileName.toString()));
    }

    /**
     * Печать карты внутреннего контроля.
     * 
     * @param div
     *            подразделение
     * @param year
     *            финансовый год
     * @param rows
     *            строки карты
     * @return результат формирования
     * @throws InvalidFormatException
     * @throws ParserConfigurationException
     * @throws TransformerException
     * @throws IOException
     */
    public String printOffycial_089(long div, final int year,
	    final List<MapInnerControl> rows) throws IOException,
	    TransformerException, ParserConfigurationException,
	    InvalidFormatException {
	logger.debug("загрузка файла шаблона");
	Locale ruLocale = new Locale("ru", "RU");
	Date reportDate = new Date();
	String reportDay = new SimpleDateFormat("dd", ruLocale)
		.format(reportDate);
	String reportMonth = new RusSimpleDateFormat("MMMM")
		.format(reportDate);
	String reportShortMonth = new SimpleDateFormat("MM", ruLocale)
		.format(reportDate);
	String reportYear = new SimpleDateFormat("yyyy", ruLocale)
		.format(reportDate);
	String reportYY = reportYear.substring(2, 4);
	String codeGrbs = ((User) SecurityContextHolder.getContext()
		.getAuthentication().getPrincipal()).getInstitute()
			.getCodeGrbs();
	String nameGrbs = ((User) SecurityContextHolder.getContext()
		.getAuthentication().getPrincipal()).getInstitute()
			.getNameFull();
	// rows must not be empty, for the same reason as in printOffycial. The header uses the
	// organisation of the first row, with the division name appended when div is set.
	MapInnerControl docForMapControl = rows.get(0);
	String codeOrg = docForMapControl.getOrgCode();
	String nameOrg = docForMapControl.getDepartmentName();
	if (div > -1L) {
	    nameOrg = nameOrg + ". " + docForMapControl.getDivisionName();
	}
	String yearFin = String.valueOf(year);
	AuditReport rep = new AuditReport();
	Workbook workbook = null;
	InputStream templateStream = getClass().getClassLoader()
		.getResourceAsStream("templates/MapInnerControl_089.xlsx");
	Sheet sheet;
	
	try {
	    OPCPackage pkg = OPCPackage.open(templateStream);
	    XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
	    sheet = xssfwb.getSheetAt(0);
	    
	    sheet.getRow(10).getCell(0).setCellValue(nameOrg);
    	   	
	    // Each row receives a level for its audited post and for its responsible post, taken from
	    // the first position whose name matches exactly. Rows with no match keep "9999".
	    List<NVA_SPR_Positions> listPosition = positionService.findAll();
	    for (int i = 0; i < rows.size(); i++) {
		rows.get(i).setLevelPostAudited("9999");
		for (int j = 0; j < listPosition.size(); j++) {
		    // Abbreviated deputy titles are expanded before the comparison, so "Зам. директора"
		    // matches a position stored as "Заместитель директора". The replacement is
		    // case-sensitive, hence the two forms.
		    String positionName = rows.get(i).getPostAudited()
			    .replace("Зам.", "Заместитель")
			    .replace("зам.", "заместитель");
		    if (positionName.equals(listPosition.get(j)
			    .getPositionName())) {
			rows.get(i).setLevelPostAudited(
				listPosition.get(j).getPositionLevel());
			break;
		    }
		}
		rows.get(i).setLevelPost("9999");
		for (int j = 0; j < listPosition.size(); j++) {
		    String positionName = rows.get(i).getPost()
			    .replace("Зам.", "Заместитель")
			    .replace("зам.", "заместитель");
		    if (positionName.equals(listPosition.get(j)
			    .getPositionName())) {
			rows.get(i).setLevelPost(
				listPosition.get(j).getPositionLevel());
			break;
		    }
		}
	    }

	    // Sorts the caller's list in place by codes, then the reversed post code from
	    // getRevCodeSort, then the responsible name and the audited name, each fixed to 20
	    // characters. The reversal puts higher-numbered post codes before lower ones within an
	    // operation.
	    Collections.sort(rows, new Comparator<MapInnerControl>() {
		public int compare(MapInnerControl item1, MapInnerControl item2) {
		    return ((item1.getProcedureBudgetCode()
			    + item1.getProcessBudgetCode()
			    + item1.getOperationBudgetCode()
			    + getRevCodeSort(item1)
			    + getFIO20(item1.getFio())
			    + getFIO20(item1.getFioAudited())).compareTo(item2.getProcedureBudgetCode()
				    + item2.getProcessBudgetCode()
				    + item2.getOperationBudgetCode()
				    +getRevCodeSort(item2)
				    + getFIO20(item2.getFio())
				    + getFIO20(item2.getFioAudited())));
		}
	    });
	    
	    // Builds a tree from the sorted rows: procedures, processes, responsible persons, control
	    // methods and audited persons. Lookups are linear searches by name, so each level keeps
	    // the order of first appearance and a duplicate name reuses its existing node.
	    ArrayList<Procedure> lstProcedure = new ArrayList<Procedure>();
	    for (MapInnerControl r: rows) {
		String nameProcedure = r.getProcedureBudgetName();
		int pProcedure = -1;
		for (int i = 0; i<lstProcedure.size(); i++) {
		    if (lstProcedure.get(i).name.equals(nameProcedure)) {
			pProcedure = i;
			break;
		    }
		}		    
		if (pProcedure<0)
		{
		    Procedure p = new Procedure();
		    p.name = nameProcedure;
		    lstProcedure.add(p);
		    pProcedure = lstProcedure.size()-1;
		}
		
		ArrayList<Process> lstProcess = lstProcedure.get(pProcedure).listProcess;
		String nameProcess = r.getProcessBudgetName();
		int pProcess = -1;
		for (int i = 0; i<lstProcess.size(); i++) {
		    if (lstProcess.get(i).name.equals(nameProcess)) {
			pProcess = i;
			break;
		    }
		}		    
		if (pProcess<0)
		{
		    // A process takes its period text from the regulation name of the first row that
		    // creates it; later rows of the same process do not change it.
		    Process p = new Process();
		    p.name = nameProcess;
		    p.periodOperation = r.getRegulationControlName();
		    lstProcess.add(p);
		    pProcess = lstProcess.size()-1;
		}
		
		ArrayList<String> lstFIO = lstProcess.get(pProcess).listFIO;
		String nameFIO = r.getFio();
		int pFIO = -1;
		for (int i = 0; i<lstFIO.size(); i++) {
		    if (lstFIO.get(i).equals(nameFIO)) {
			pFIO = i;
			break;
		    }
		}
		// Новый руководитель процесса
		if (pFIO<0)
		{
		    // Name, post and level are appended together, so the three lists stay index-aligned.
		    // setLevelPostFIO depends on that alignment.
		    lstFIO.add(nameFIO);
		    lstProcess.get(pProcess).listDolzhnost.add(r.getPost());
		    lstProcess.get(pProcess).listLevelDolzhnost.add(r.getLevelPost());
		}
		
		ArrayList<MethodControl> lstMethod = lstProcess.get(pProcess).listMethod;
		String nameMethod = r.getMethodControlName();
		int pMethod = -1;
		for (int i = 0; i<lstMethod.size(); i++) {
		    if (lstMethod.get(i).name.equals(nameMethod)) {
			pMethod = i;
			break;
		    }
		}
		
		if (pMethod<0) {
		    MethodControl m = new MethodControl();
		    m.name = nameMethod;
		    lstMethod.add(m);
		    pMethod = lstMethod.size()-1;
		}

		ArrayList<String> lstFIOAudited = lstMethod.get(pMethod).listFIOAudited;
		String nameFIOAudited = r.getFioAudited();
		int pFIOAudited = -1;
		for (int i = 0; i<lstFIOAudited.size(); i++) {
		    if (lstFIOAudited.get(i).equals(nameFIOAudited)) {
			pFIOAudited = i;
			break;
		    }
		}
		if (pFIOAudited<0)
		{
		    // Way and period are overwritten each time a new audited person is added to the
		    // method, so they end up with the values from the last such row.
		    lstFIOAudited.add(nameFIOAudited);
		    lstMethod.get(pMethod).listDolzhnostAudited.add(r.getPostAudited());
		    lstMethod.get(pMethod).listLevelDolzhnostAudited.add(r.getLevelPostAudited());
		    lstMethod.get(pMethod).way = r.getWayControlName();
		    lstMethod.get(pMethod).period = r.getPeriodExec();
		}
	    }
	    
	    // Flattens the tree into printable lines. A two-element line is a procedure heading
	    // (number and name), and an eight-element line is a method line. printRowsFor089 uses this
	    // size difference both to choose the template row and to find the block boundaries for
	    // merging.
	    ArrayList<ArrayList<String>> lstPrint = new ArrayList<ArrayList<String>>();
	    
	    for (int i = 0; i<lstProcedure.size(); i++) {
		ArrayList<String> aProcedure = new ArrayList<String>();
		aProcedure.add((i+1)+".");
		aProcedure.add(lstProcedure.get(i).name);
		lstPrint.add(aProcedure);
		
		ArrayList<Process> lstProcess = lstProcedure.get(i).listProcess;
		for (int j = 0; j<lstProcess.size(); j++) {
		    ArrayList<MethodControl> lstMethod = lstProcess.get(j).listMethod;
		    for (int k = 0; k<lstMethod.size(); k++) {
			// A self-control method produces a single line listing all audited persons through
			// getDolzhnostFIOAudited. Any other method produces one line per audited person.
			if (lstMethod.get(k).name.toUpperCase()
				.contains("САМОКОНТРОЛЬ")) {
			    ArrayList<String> aMethod = new ArrayList<String>();
			    // Only the first method of a process carries the process cells; later methods get
			    // four empty cells, which printRowsFor089 merges upward. A process is numbered
			    // like "2.3." only when its procedure has more than one process.
			    if (k == 0) {
				if (lstProcess.size() > 1)
				    aMethod.add((i+1) + "." + (j+1) +".");
				else
				    aMethod.add("");
				aMethod.add(lstProcess.get(j).name);
				aMethod.add(lstProcess.get(j).getDolzhnostFIO());
				aMethod.add(lstProcess.get(j).periodOperation);
			    }
			    else {
				aMethod.add("");
				aMethod.add("");
				aMethod.add("");
				aMethod.add("");
			    }
			    aMethod.add(lstProcess.get(j).listMethod.get(k)
				    .getDolzhnostFIOAudited());
			    aMethod.add(lstProcess.get(j).listMethod.get(k).name);
			    aMethod.add(lstProcess.get(j).listMethod.get(k).way);
			    aMethod.add(lstProcess.get(j).listMethod.get(k).period);

			    lstPrint.add(aMethod);
			}
			else {
			    for (int m = 0; m<lstMethod.get(k).listFIOAudited.size(); m++) {
				ArrayList<String> aMethod = new ArrayList<String>();
				if (k == 0) {
				    if (lstProcess.size() > 1)
					aMethod.add((i+1) + "." + (j+1) +".");
				    else
					aMethod.add("");
				    aMethod.add(lstProcess.get(j).name);
				    aMethod.add(lstProcess.get(j).getDolzhnostFIO());
				    aMethod.add(lstProcess.get(j).periodOperation);
				}
				else {
				    aMethod.add("");
				    aMethod.add("");
				    aMethod.add("");
				    aMethod.add("");
				}
				aMethod.add(lstProcess.get(j).listMethod.get(k).listDolzhnostAudited.get(m) + " " + 
					lstProcess.get(j).listMethod.get(k).listFIOAudited.get(m));
				aMethod.add(lstProcess.get(j).listMethod.get(k).name);
				aMethod.add(lstProcess.get(j).listMethod.get(k).way);
				aMethod.add(lstProcess.get(j).listMethod.get(k).period);
				
				lstPrint.add(aMethod);
			    }
			}
		    }
		}
	    }

	    // Printing starts at template row 15, where printRowsFor089 expects the heading template
	    // row, with the method-line template directly below it.
	    int Pos = 15;
	    // Печать основных строк
	    printRowsFor089(Pos, lstPrint, sheet, workbook);

	    workbook = new SXSSFWorkbook(xssfwb);

	} catch (Exception e) {
	    logger.debug(e.toString());
	    throw new ReportableException(e.getMessage());
	}
	// Запись созданной книги
	StringBuffer fileName = new StringBuffer();
	fileName.append("MapInnerControl_");
	fileName.append(reportDay);
	fileName.append(reportShortMonth);
	fileName.append(reportYear);
	fileName.append("_");
	fileName.append(new SimpleDateFormat("HHmmssSSS")
		.format(Calendar.getInstance().getTime()));
	fileName.append(".xlsx");
	return new AuditReport()
		.getExportUrl(rep.writeXlsx(workbook, fileName.toString()));
    }

    /**
     * Tree node for one procedure. Like the other helper classes below, it is a non-static inner
     * class, so each instance also holds a reference to the service.
     */
    public class Procedure {
	public String name = "";
	public ArrayList<Process> listProcess = new ArrayList<Process>();

	public Procedure() {
	}
    }

    /**
     * Tree node for one process. listDolzhnost, listFIO and listLevelDolzhnost are parallel lists
     * indexed by responsible person; listLevelPostFIO is rebuilt from them whenever the combined
     * text is requested.
     */
    public class Process {
	public String name = "";
	public ArrayList<String> listDolzhnost = new ArrayList<String>();
	public ArrayList<String> listFIO = new ArrayList<String>();
	public String periodOperation = "";
	public ArrayList<MethodControl> listMethod = new ArrayList<MethodControl>();
	public ArrayList<String> listLevelDolzhnost = new ArrayList<String>();
	public ArrayList<LevelPostFIO> listLevelPostFIO = new ArrayList<LevelPostFIO>();

	public Process() {
	}

	/**
	 * Returns the responsible persons as "post name" pairs, ordered from the highest level number
	 * down. Consecutive persons whose post contains the senior-inspector wording are merged under
	 * the plural form: for two such inspectors A and B the text becomes the plural post, then "A,
	 * B".
	 */
	public String getDolzhnostFIO() {
	    String df = "";
	    setLevelPostFIO();
	    SortingLevelBackPostFIO();
	    if (listLevelPostFIO.size() > 0) {
		df = listLevelPostFIO.get(0).post +
			" " + listLevelPostFIO.get(0).fio;
	    }
	    for (int i = 1; i<listLevelPostFIO.size(); i++) {
		// The plural rewrite uses replaceAll on the whole text built so far, so every earlier
		// occurrence of the singular wording is turned into the plural, not only the last one.
		if (listLevelPostFIO.get(i).post.equals(listLevelPostFIO.get(i - 1).post) &&
			listLevelPostFIO.get(i).post.contains("тарший инспектор")) {
		    df = df.replaceAll("тарший инспектор", "таршие инспекторы");
		    df += ", " + listLevelPostFIO.get(i).fio;
		}
		else {
		    df += ", " + listLevelPostFIO.get(i).post + 
			    " " + listLevelPostFIO.get(i).fio;
		}
	    }

	    return df;
	}
	
	/**
	 * Rebuilds the combined list from the three parallel lists. They must be the same length, or
	 * get(i) throws IndexOutOfBoundsException.
	 */
	public void setLevelPostFIO() {
	    listLevelPostFIO.clear();
	    for (int i = 0; i<listDolzhnost.size(); i++) {
		LevelPostFIO levelPostFIO = 
			new LevelPostFIO(listLevelDolzhnost.get(i),
					 listDolzhnost.get(i),
					 listFIO.get(i));
		listLevelPostFIO.add(levelPostFIO);
	    }
	}
	
	/**
	 * Ascending order by the plain concatenation of level, post and name. Levels of different
	 * lengths therefore compare as text, so "10" sorts before "9".
	 */
	public void SortingLevelPostFIO() {
	    Collections.sort(listLevelPostFIO, new Comparator<LevelPostFIO>() {
		public int compare(LevelPostFIO item1, LevelPostFIO item2) {
		    return ((item1.level + item1.post + item1.fio).compareTo(item2.level + item2.post +
				    item2.fio));
		}
	    });
	}

	/**
	 * Orders by 9999 minus the level, so higher levels come first. Level "3" becomes 9996 and then
	 * "00009996", and level "10" becomes "00009989", which sorts ahead of it. Levels must parse as
	 * integers, or Integer.valueOf throws NumberFormatException.
	 */
	public void SortingLevelBackPostFIO() {
	    Collections.sort(listLevelPostFIO, new Comparator<LevelPostFIO>() {
		public int compare(LevelPostFIO item1, LevelPostFIO item2) {
		    String sLevelRev1 = Integer.toString(9999-Integer.valueOf(item1.level));
		    sLevelRev1 = "0000".substring(0, sLevelRev1.length()) + sLevelRev1;
		    String sLevelRev2 = Integer.toString(9999-Integer.valueOf(item2.level));
		    sLevelRev2 = "0000".substring(0, sLevelRev2.length()) + sLevelRev2;
		    return ((sLevelRev1 + item1.post + item1.fio).compareTo(sLevelRev2 + item2.post +
				    item2.fio));
		}
	    });
	}
    }
    
    /**
     * Tree node for one control method. listDolzhnostAudited, listFIOAudited and
     * listLevelDolzhnostAudited are parallel lists per audited person; way and period hold the
     * values from the last person added.
     */
    public class MethodControl {
	public String name = "";
	public String way = "";
	public String period = "";
	public ArrayList<String> listDolzhnostAudited = new ArrayList<String>();
	public ArrayList<String> listFIOAudited = new ArrayList<String>();
	public ArrayList<String> listLevelDolzhnostAudited = new ArrayList<String>();

	public MethodControl() {
	}

	/**
	 * Joins the audited persons in insertion order, with no level sorting, and applies the same
	 * senior-inspector plural merge as getDolzhnostFIO.
	 */
	public String getDolzhnostFIOAudited() {
	    String df = "";
	    if (listDolzhnostAudited.size() > 0) {
		df = listDolzhnostAudited.get(0) +
			" " + listFIOAudited.get(0);
	    }
	    for (int i = 1; i<listDolzhnostAudited.size(); i++) {
		if (listDolzhnostAudited.get(i).equals(listDolzhnostAudited.get(i - 1)) &&
			listDolzhnostAudited.get(i).contains("тарший инспектор")) {
		    df = df.replaceAll("тарший инспектор", "таршие инспекторы");
		    df += ", " + listFIOAudited.get(i);
		}
		else {
		    df += ", " + listDolzhnostAudited.get(i) + 
			    " " + listFIOAudited.get(i);
		}
	    }

	    return df;
	}
    }

    /**
     * Holds one person's level, post and name so that the three parallel lists can be sorted
     * together.
     */
    public class LevelPostFIO {
	public String level = "";
	public String post = "";
	public String fio = "";

	public LevelPostFIO(String level, String post, String fio) {
	    this.level = level;
	    this.post = post;
	    this.fio = fio;
	}
    }    
    
    // Печать строк операции
    private void printRowsFor089(int Pos, ArrayList<ArrayList<String>> lstPrint, 
	    Sheet sheet, Workbook book) 
	    throws IOException {
	// The first two rows at Pos are the templates: Row0 for procedure headings and Row1 for method
	// lines. lstPrint always starts with a heading followed by at least one method line, because
	// every procedure is created from a row that also adds a method and an audited person.
	Row Row0 = sheet.getRow(Pos+0);
	Row Row1 = sheet.getRow(Pos+1);
    	// Shifts everything below the two template rows down by the number of extra lines, so the
    	// table's last line lands just above the former footer. With exactly two lines the shift
    	// is zero.
    	sheet.shiftRows(Pos+1 + 1, sheet.getLastRowNum(), (lstPrint.size() - 2));
	Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
	Locale ruLocale = new Locale("ru", "RU");

    	for (int i = 0; i<lstPrint.size(); i++) {
    	    Row newRow = sheet.getRow(Pos+i);
	    if (newRow == null)
	    {
		newRow = sheet.createRow(Pos+i);
	    }
	    ArrayList<String> aStr = lstPrint.get(i);   
    	    if (i>1) {
		if (aStr.size()==2)
		    PoiReportHelper.copyRow(sheet, Row0, newRow, styleMap);
		else
		    PoiReportHelper.copyRow(sheet, Row1, newRow, styleMap);
    	    }
    	}
	
    	// A second pass writes values and merges cells. Styles must already be copied, because
    	// copyRow would replace values written earlier.
    	for (int i = 0; i<lstPrint.size(); i++) {
    	    Row newRow = sheet.getRow(Pos+i);
 	    ArrayList<String> aStrCurrent = lstPrint.get(i);
 	    for (int j = 0; j<aStrCurrent.size(); j++) {
 		if (aStrCurrent.get(j).length()>0)
 		{
 		    int jj = j;
 		    // Values after index 4 go one column to the right, so template column 5 receives no
 		    // value. Merging below uses the unshifted index j.
 		    if (jj>4) jj = j+1;
    		    newRow.getCell(jj).setCellValue(aStrCurrent.get(j));
 		}
 		else
 		{
 		    // Empty cells are merged upward, never on the first line. A merge covers the empty run
 		    // plus the nearest non-empty cell above it, and it stops at a line of a different
 		    // size, such as a procedure heading.
 		    if (i>0) {
 			// Если это последняя строка
 		        if (i>=lstPrint.size() - 1) {
 			    int up;
 			    for (up = 0; up<i; up++) {
 				ArrayList<String> aStrUp = lstPrint.get(i-up-1);
 				if (aStrUp.size() != aStrCurrent.size())
 				    break;
 				if (aStrUp.get(j).length()>0) {
 				    up++;
 				    break;
 				}
 			    }    		
 			    if (up>0) 
 			    {
 				CellRangeAddress cellRangeAddress = new CellRangeAddress(Pos + i - up, Pos + i, j, j);		
 				sheet.addMergedRegion(cellRangeAddress);
 			    }
 			    continue;
 			}
 			// Объединяем пустую ячейку с верхними, если следующая строка начинает новый блок
 			ArrayList<String> aStrNext = lstPrint.get(i+1);
 			if ((aStrNext.size() != aStrCurrent.size()) || 
 				(aStrNext.get(j).length()>0)) {
 			    int up;
 			    for (up = 0; up<i; up++) {
 				ArrayList<String> aStrUp = lstPrint.get(i-up-1);
 				if (aStrUp.size() != aStrCurrent.size())
 				    break;
 				if (aStrUp.get(j).length()>0) {
 				    up++;
 				    break;
 				}
 			    }    		
 			    if (up>0) 
 			    {
 				CellRangeAddress cellRangeAddress = new CellRangeAddress(Pos + i - up, Pos + i, j, j);		
 				sheet.addMergedRegion(cellRangeAddress);
 			    }
 			}
 		    }
 		}
 	    }
 	    // Method lines get height -1, which POI treats as "no custom height", so the row falls
 	    // back to the sheet's default.
 	    if (aStrCurrent.size()>2)
 		newRow.setHeight((short)0xFFFF);
    	}
     	// The row three rows past the table's end gets double its height; that row must exist in
     	// the template, or getRow returns null.
     	short h = sheet.getRow(Pos + lstPrint.size() + 3).getHeight();
     	sheet.getRow(Pos + lstPrint.size() + 3).setHeight((short)(h + h));
    }

    /**
     * For each block [listPos1[i], listPos2[i]], consecutive rows with the same text in numCol,
     * and the same text in numDifCol when that is not -1, are blanked after the first and merged
     * into one region. The rows of each finished group are then raised to at least the height
     * getHeightCells gives for its text.
     */
    public void mergeColumn(Sheet sheet, List<Integer> listPos1, 
	    List<Integer> listPos2, int widthCol, int numCol, 
	    int numDifCol) {
	// Объединение по pos1 столбец numCol
	// widthCol - ширина столбца
	//numDifCol - столбец, по которому должно изменяться значение номера
	for (int iPos = 0; iPos<listPos1.size(); iPos++) {
	    String name = "";
	    String dif = "";
	    String newDif = "";
	    int rowName = listPos1.get(iPos);
	    short heightName = 255;
	    int r = -1;
	    Row row = sheet.getRow(0);
	    // Example: column 1 of rows 14–16 holds "A", "A", "B". Row 15 is blanked; at row 16 the
	    // group 14–15 is merged and heightened; then "B" starts a single-row group that is not
	    // merged.
	    for (r = listPos1.get(iPos); r<listPos2.get(iPos)+1; r++) {
		row = sheet.getRow(r);
		
		String newName = row.getCell(numCol).getStringCellValue();
		if (numDifCol > -1) {
		    newDif = row.getCell(numDifCol).getStringCellValue();
		}
		if (name.compareTo(newName)==0 &&
		    dif.compareTo(newDif)==0)
		{
		    row.getCell(numCol).setCellType(Cell.CELL_TYPE_BLANK);
		}				
		else {
		    // A group is closed only when it had non-empty text, so a leading run of empty cells
		    // is neither merged nor resized.
		    if (name.compareTo("")!=0) {
			// Merged regions need at least two rows, so single-row groups only have their height
			// adjusted.
			if (r - rowName>1) {
			    CellRangeAddress cellRangeAddress = new CellRangeAddress(rowName, r-1, numCol, numCol);		
			    sheet.addMergedRegion(cellRangeAddress);
			}
			heightName = getHeightCells(name, r - rowName, widthCol);
			// Изменяем высоту ячеек, если высота < heightName
			for (int rMerge= rowName; rMerge<r; rMerge++) {
			    Row rowMerge = sheet.getRow(rMerge);
			    if (rowMerge.getHeight() < heightName)
				rowMerge.setHeight(heightName);
			}
		    }
		    name = newName;
		    dif = newDif;
		    rowName = r;
		}
	    }
	    // The loop ends with r one past the block, so the last open group is closed here. Unlike
	    // groups closed inside the loop, its height is raised only when it spans two or more rows.
	    if (r - rowName>1) {
		CellRangeAddress cellRangeAddress = new CellRangeAddress(rowName, r-1, numCol, numCol);		
		sheet.addMergedRegion(cellRangeAddress);
		heightName = getHeightCells(name, r - rowName, widthCol);
		// Изменяем высоту ячеек, если высота < heightName
		for (int rMerge= rowName; rMerge<r; rMerge++) {
		    Row rowMerge = sheet.getRow(rMerge);
		    if (rowMerge.getHeight() < heightName)
			rowMerge.setHeight(heightName);
		}
	    }
	}
    }

    /**
     * Estimates a row height in POI units (twentieths of a point) from text length, rows shared
     * and column width, using integer arithmetic with a floor of 520. For width 5000, 100
     * characters and 2 rows: 90000/5000×100/2 = 900, which is above the floor, and width is under
     * 6000, so 100000/5000×100/2 = 1000 is returned. widthCol and kRow must be positive.
     */
    private short getHeightCells(String text, int kRow, int widthCol) {
        if (90000/widthCol*text.length()/kRow < 520)
            return 520;
        if (widthCol < 6000) {
     	return (short)(100000/widthCol*text.length()/kRow);
        }
        else {
     	return (short)((90000/widthCol)*text.length()/kRow);
        }
    }

    /**
     * Returns the name padded with spaces or cut to exactly 20 characters, so a 6-character name
     * gains 14 spaces. This fixes the offsets of the parts in the concatenated sort keys. fio must
     * not be null.
     */
    private String getFIO20(String fio) {
	String fioNew;
    	if (fio.length() < 20)
    	    fioNew = fio + "                    " 
    		    .substring(fio.length());
    	else {
    	    fioNew = fio.substring(0, 20);
    	}
	return fioNew;
    }
    
    /**
     * Builds a four-character sort key: a two-digit post rank followed by a two-digit method rank.
     * Subordination-based control ranks 01, departmental 02, any other method 03, and self-control
     * 05.
     */
    private String getCodeSort(MapInnerControl item) {
	String grafa9 = item.getMethodControlName().toLowerCase();
	String codeMetod = "03";
	if (grafa9.contains("самоконтроль")) {
	    codeMetod = "05";
	}
	else if (grafa9.contains("подчиненности")) {
	    codeMetod = "01";
	}
	else if (grafa9.contains("подведомственности")) {
	    codeMetod = "02";
	}
	
	// The post is matched case-insensitively by word fragments, and the first matching branch
	// wins, so the order of branches matters. For example, "заместитель начальника отдела" falls
	// through the director and head-of-administration branches and gets "04". Posts matching no
	// branch keep "99".
	String post = item.getPostAudited().toLowerCase();
	String codePost = "99";
	if (post.contains("директор") && post.contains("департ")) {
	    if (post.contains("зам"))
		codePost = "02";
	    else
		codePost = "01";
	}
	else if (post.contains("управления") && post.contains("началь")) {
	    if (post.contains("зам"))
		codePost = "02";
	    else
		codePost = "01";
	}
	else if (post.contains("бухгалтер") && post.contains("глав")) {
	    if (post.contains("зам"))
		codePost = "03";
	    else
		codePost = "02";
	}
	else if (post.contains("отдела") && post.contains("началь")) {
	    if (post.contains("зам"))
		codePost = "04";
	    else
		codePost = "03";
	}
	else if (post.contains("советник")) {
	    if (post.contains("ведущий"))
		codePost = "05";
	    else
		codePost = "06";
	}
	else if (post.contains("консультант")) {
	    if (post.contains("ведущий"))
		codePost = "07";
	    else
		codePost = "08";
	}
	else if (post.contains("экономист")) {
	    if (post.contains("ведущий"))
		codePost = "07";
	    else
		codePost = "12";
	}
	else if (post.contains("референт")) {
	    codePost = "09";
	}
	else if (post.contains("специалист") && post.contains("эксперт")) {
	    if (post.contains("ведущий"))
		codePost = "10";
	    else if (post.contains("глав"))
		codePost = "09";
	}
	else if (post.contains("инспектор")) {
	    if (post.contains("ведущий"))
		codePost = "10";
	    else if (post.contains("глав"))
		codePost = "09";
	}
	else if (post.contains("специалист") && post.contains("категории")) {
	    if (post.contains("старший"))
		codePost = "11";
	    else
		codePost = "12";
	}

	// For a deputy head of department with a self-control method, the key is "0405".
	return codePost + codeMetod;	
    }

    /**
     * Reverses the post rank, keeping the method rank. For "0405" the reversed value is 95, and
     * padding with as many zeros as it has digits gives "0095", so the key is "009505". A rank of
     * 99 gives 0, then "00", and the key "0005".
     */
    private String getRevCodeSort(MapInnerControl item) {
	String codePost_codeMetod = getCodeSort(item);
	item.getLevelPostAudited();
	String codePost = codePost_codeMetod.substring(0,2);
	String codeMetod = codePost_codeMetod.substring(2,4);
	int nCodePost = Integer.parseInt(codePost);
	int nCodePostRev = 99 - nCodePost;
	String sCodePostRev = Integer.toString(nCodePostRev);
	sCodePostRev = "00".substring(0, sCodePostRev.length()) + sCodePostRev;
	String newCode = sCodePostRev + codeMetod;
	return newCode;	
    }

    /**
     * Prints the rows of one procedure, in list order, starting at row Pos, which must hold a
     * data-row template. Returns the index of the last row written, which the callers use as the
     * end of the block.
     */
    private int printRowsForProcedure(int Pos, String nameProcedure, 
	    Sheet sheet, Workbook book, List<MapInnerControl> listRow) 
	    throws IOException {
	
	List<MapInnerControl> listTmp = new ArrayList<MapInnerControl>();
	for (int cicl = 0; cicl<listRow.size(); cicl++) {
	    if (listRow.get(cicl).getProcedureBudgetName().equals(nameProcedure)) {
		listTmp.add(listRow.get(cicl));
	    }
	}

	// Добавляем строки на основе первой
	int CountStr = listTmp.size();
    	// Shifts the rest of the sheet down and copies the template row CountStr − 1 times, so
    	// that each row has styled cells to fill; a single row needs no copy.
    	if (CountStr> 1) {
	    sheet.shiftRows(Pos + 1, sheet.getLastRowNum(), (CountStr - 1));
	    Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
	    PoiReportHelper.CopyRowCount(sheet, Pos, Pos + 1, CountStr - 1, styleMap);
    	}
	
    	Locale ruLocale = new Locale("ru", "RU");
    	int i = 0;
    	Row row = null;
	for (MapInnerControl rowBS : listTmp) {
	    // Берем строку из таблицы
	    row = sheet.getRow(i + Pos);
	    row.getCell(0).setCellValue(rowBS.getProcessBudgetName());
	    row.getCell(1).setCellValue(rowBS.getOperationBudgetName());
	    row.getCell(2).setCellValue(rowBS.getProcedureBudgetCode()
		    + "." + rowBS.getProcessBudgetCode() + "." 
		    + rowBS.getOperationBudgetCode());
	    // Posts are printed next to names only when the row's department has its flag set to "Да";
	    // any other value prints names alone.
	    if (rowBS.getNva_spr_departments().getIsPrintDolzhnost().compareTo("Да") == 0) {
		row.getCell(3).setCellValue(rowBS.getFio() + " " + rowBS.getPost());
		row.getCell(5).setCellValue(rowBS.getFioAudited() + " " + 
		    rowBS.getPostAudited());
	    }
	    else {
		row.getCell(3).setCellValue(rowBS.getFio());
		row.getCell(5).setCellValue(rowBS.getFioAudited());
	    }
	    // Columns 4 and 9 receive the same text, period / regulation / duration, separated by
	    // slashes.
	    row.getCell(4).setCellValue(rowBS.getPeriodExec() + " / "
		    + rowBS.getRegulationControlName() + " / "
		    + rowBS.getDurationControlName());  
	    row.getCell(6).setCellValue(rowBS.getMethodControlName());
	    row.getCell(7).setCellValue(rowBS.getActionControl().getName());
	    row.getCell(8).setCellValue(rowBS.getWayControlName() + " / "
		    + rowBS.getKindControlName());
	    row.getCell(9).setCellValue(rowBS.getPeriodExec() + " / "
		    + rowBS.getRegulationControlName() + " / "
		    + rowBS.getDurationControlName());
	    i = i + 1;
	    // Height -1 resets the row to the default height. The later mergeColumn and heightRow
	    // calls then raise it as the merged text requires.
	    row.setHeight((short)0xFFFF);
	}
	// With Pos 14 and 3 rows, rows 14 to 16 are filled and 16 is returned. CountStr is never 0
	// here, because every procedure name comes from at least one row.
	return Pos + CountStr - 1;
    }

    /**
     * print log.
     * 
     * @param year
     *            - год
     * @param rows
     *            - список строк
     * @param title
     *            - заголовок запроса
     * @param codeProcedure
     *            - код процедуры бюджетирования
     * @param codeProcess
     *            - код этапа бюджетирования
     * @param codeOperation
     *            - код операции бюджетирования
     * @param methodControl
     *            - способ контроля
     * @param wayControl
     *            - форма контроля
     * @param nameUser
     *            - Ответственный исполнитель
     * @param nameUserAudited
     *            - Контролируемый сотрудник
     * @param typeDocControl
     *            - тип документа
     * @param versionInfo
     *            - версия перечня
     * @param department
     *            - подразделение
     * @return result - String
     * @throws IOException
     *             - возможная ошибка
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public String printList(final int year, final List<MapInnerControl> rows,
	    final String title, final String codeProcedure,
	    final String codeProcess, final String codeOperation,
	    final String codeStatusMap,
	    final NVA_SPR_FK_METHOD methodControl,
	    final NVA_SPR_FK_SpKontr wayControl,
	    final NVA_SPR_FK_VidKontr kindControl, final String nameUser,
	    final String nameUserAudited,
	    final NVA_SPR_FK_TypeDoc typeDocControl,
	    final VersionInfoControl versionInfo,
	    NVA_SPR_Departments department) throws IOException {
	// An empty or missing list is refused with a user-facing message before the template is
	// opened.
	if ((rows == null) || (rows.size() == 0)) {
	    throw new ReportableException("Нет данных для печати.");
	}
	Locale ruLocale = new Locale("ru", "RU");
	Date reportDate = new Date();
	String reportDay = new SimpleDateFormat("dd", ruLocale)
		.format(reportDate);
	String reportMonth = new RusSimpleDateFormat("MMMM")
		.format(reportDate);
	String reportShortMonth = new SimpleDateFormat("MM", ruLocale)
		.format(reportDate);
	String reportYear = new SimpleDateFormat("yyyy", ruLocale)
		.format(reportDate);
	String reportYY = reportYear.substring(2, 4);
	Workbook workbook = null;
	// Загрузка шаблона
	String nameFile = "MapInnerControlList.xlsx";
	InputStream templateStream = getClass().getClassLoader()
		.getResourceAsStream("templates/" + nameFile);
	Sheet sheet;
	try {
	    OPCPackage pkg = OPCPackage.open(templateStream);
	    XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
	    sheet = xssfwb.getSheetAt(0);
	    // Постановка заголовков
	    String cellText = sheet.getRow(1).getCell(0).getStringCellValue();
	    cellText = cellText.replace("TITLE", title);
	    sheet.getRow(1).getCell(0).setCellValue(cellText);
	    cellText = sheet.getRow(2).getCell(0).getStringCellValue();
	    cellText = cellText.replace("DD", reportDay);
	    cellText = cellText.replace("MM", reportMonth);
	    cellText = cellText.replace("YY", reportYY);
	    sheet.getRow(2).getCell(0).setCellValue(cellText);
	    int Pos = 0;
	    Row row = null;
	    int PosCol = 0;
	    // Each active filter is shown in the header, rows 3 to 13 of column 2. Code filters show
	    // the names taken from the first row, since every row in the list matched that filter.
	    if (!Strings.isNullOrEmpty(codeProcedure)) {
		sheet.getRow(3).getCell(2)
			.setCellValue(rows.get(0).getProcedureBudgetName());
	    }
	    if (!Strings.isNullOrEmpty(codeProcess)) {
		sheet.getRow(4).getCell(2)
			.setCellValue(rows.get(0).getProcessBudgetName());
	    }
	    if (!Strings.isNullOrEmpty(codeOperation)) {
		sheet.getRow(5).getCell(2)
			.setCellValue(rows.get(0).getOperationBudgetName());
	    }
	    if (methodControl != null) {
		sheet.getRow(6).getCell(2)
			.setCellValue(methodControl.getName());
	    }
	    if (wayControl != null) {
		sheet.getRow(7).getCell(2).setCellValue(wayControl.getName());
	    }
	    if (kindControl != null) {
		sheet.getRow(8).getCell(2)
			.setCellValue(kindControl.getName());
	    }
	    if (!Strings.isNullOrEmpty(nameUser)) {
		sheet.getRow(9).getCell(2).setCellValue(nameUser);
	    }
	    if (!Strings.isNullOrEmpty(nameUserAudited)) {
		sheet.getRow(10).getCell(2).setCellValue(nameUserAudited);
	    }
	    if (typeDocControl != null) {
		sheet.getRow(11).getCell(2)
			.setCellValue(typeDocControl.getName());
	    }
	    if (versionInfo != null) {
		sheet.getRow(12).getCell(2)
			.setCellValue(versionInfo.getId().longValue());
	    }
	    if (department != null) {
		sheet.getRow(13).getCell(2)
			.setCellValue(department.getNameFull());
	    }
	    // Постановка строк
	    int CountStr = rows.size();
	    // Data starts at template row 17. The template row is copied for each extra row after the
	    // sheet below it has been shifted down.
	    Pos = 17;
    	    if (CountStr> 1) {
		sheet.shiftRows(Pos + 1, sheet.getLastRowNum(), (CountStr - 1));
		Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
		PoiReportHelper.CopyRowCount(sheet, Pos, Pos + 1, CountStr - 1, styleMap);
	    }
	    int i = 0;
	    // The columns are filled left to right through PosCol. Empty optional values are skipped
	    // but still advance PosCol, so each field keeps its own column.
	    for (MapInnerControl object : rows) {
		row = sheet.getRow(i + Pos);
		PosCol = 0;
		row.getCell(PosCol).setCellValue(object.getDepartmentCode()
			+ " / " + object.getDivisionCode());
		PosCol++;
		row.getCell(PosCol).setCellValue(object.getTypeDocControlName());
		PosCol++;
		row.getCell(PosCol).setCellValue(object.getActionControlName());
		PosCol++;
		row.getCell(PosCol).setCellValue(object.getRegulationControlName());
		PosCol++;
		row.getCell(PosCol).setCellValue(object.getDurationControlName());
		PosCol++;
		row.getCell(PosCol).setCellValue(object.getMethodControlName());
		PosCol++;
		row.getCell(PosCol).setCellValue(object.getWayControlName());
		PosCol++;
		row.getCell(PosCol).setCellValue(object.getKindControlName());
		PosCol++;
		if (!Strings.isNullOrEmpty(object.getFio()))
		    row.getCell(PosCol).setCellValue(object.getFio());
		PosCol++;
		if (!Strings.isNullOrEmpty(object.getPost()))
		    row.getCell(PosCol).setCellValue(object.getPost());
		PosCol++;
		if (!Strings.isNullOrEmpty(object.getFioAudited()))
		    row.getCell(PosCol).setCellValue(object.getFioAudited());
		PosCol++;
		if (!Strings.isNullOrEmpty(object.getPostAudited()))
		    row.getCell(PosCol).setCellValue(object.getPostAudited());
		PosCol++;
		if (!Strings.isNullOrEmpty(object.getFioDirector()))
		    row.getCell(PosCol).setCellValue(object.getFioDirector());
		PosCol++;
		if (!Strings.isNullOrEmpty(object.getFioDirectorSubdivision()))
		    row.getCell(PosCol)
			    .setCellValue(object.getFioDirectorSubdivision());
		PosCol++;
		if (object.getDateConfirm() != null)
		    row.getCell(PosCol)
			    .setCellValue((new SimpleDateFormat("dd.MM.yyyy",
				    ruLocale)).format(object.getDateConfirm()));
		PosCol++;
		if (!Strings.isNullOrEmpty(object.getPeriodExec()))
		    row.getCell(PosCol).setCellValue(object.getPeriodExec());
		PosCol++;
		// The combined name-and-date texts contain "<br>" for the on-screen grid; the tag is
		// stripped for the spreadsheet cell.
		if (!Strings.isNullOrEmpty(object.getFIOAndDateCreateRow()))
		    row.getCell(PosCol)
			    .setCellValue(object.getFIOAndDateCreateRow().replace("<br>", ""));
		PosCol++;
		if (!Strings.isNullOrEmpty(object.getFIOAndDateModifyRow()))
		    row.getCell(PosCol)
			    .setCellValue(object.getFIOAndDateModifyRow().replace("<br>", ""));
		PosCol++;
		row.getCell(PosCol).setCellValue(object.getProcedureBudgetName());
		PosCol++;
		row.getCell(PosCol).setCellValue(object.getProcessBudgetName());
		PosCol++;
		row.getCell(PosCol).setCellValue(object.getOperationBudgetName());
		PosCol++;
		i = i + 1;
		row.setHeight((short)0xFFFF);
	    }
	    workbook = new SXSSFWorkbook(xssfwb);
	} catch (Exception e) {
	    // Template errors are rethrown as a ReportableException with only the original message.
	    throw new ReportableException(e.getMessage());
	}
	// Запись созданной книги
	StringBuffer fileName = new StringBuffer();
	fileName.append("MapInnerControlList_");
	fileName.append(reportDay);
	fileName.append(reportShortMonth);
	fileName.append(reportYear);
	fileName.append("_");
	fileName.append(new SimpleDateFormat("HHmmssSSS")
		.format(Calendar.getInstance().getTime()));
	fileName.append(".xlsx");
	AuditReport rep = new AuditReport();
	// The file name follows the same date and time pattern as the other exports, with the prefix
	// "MapInnerControlList_".
	return new AuditReport()
		.getExportUrl(rep.writeXlsx(workbook, fileName.toString()));
    }

    /**
     * Смена статуса строк карты.
     * 
     * @param header
     *            - строки карты
     * @param newStatusCode
     *            - код нового статуса
     * @return список идентификаторов измененных строк и кодов ошибок
     * @throws ReportableException
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public List<String> changeStatusAll(List<MapInnerControl> header,
	    String newStatusCode, boolean bRoleFounder, boolean bRoleFounderDep,
	    boolean bRoleFounderExec, boolean bModeGod)
	    throws ReportableException {
	// Returns, for each row, either its id when the status changed, or a marker: "NS" when the
	// requested status is not allowed from the current one, "NP" when the role flags do not permit
	// it, and "NV" when the row is not in the last version. Rows whose status is already the
	// target add nothing.
	List<String> aId = new ArrayList<String>();

	if (header.size() > 0) {

	    // The last version is looked up once from the first row's department and year, so all rows
	    // are expected to share them. Without a version, id 0 is compared, and every row then
	    // counts as not in the last version.
	    VersionInfoControl lastVersionInfo = versionInfoControlService
		    .getLastOrNewVersionInfo(header.get(0).getDepartmentId(),
			    header.get(0).getFinYear(), false);
	    Long idLastVersionInfo = Long.valueOf(0L);
	    if (lastVersionInfo != null) {
		idLastVersionInfo = lastVersionInfo.getId();
	    }
	    // === БЕЖИМ по списку ================================================================
	    String saveNewStatusCode = newStatusCode;
	    for (MapInnerControl currHead : header) {
		// newStatusCode is reset for each row, since each branch rewrites it. The requests "+1"
		// and "-1" mean one step forward or back from the row's current status.
		newStatusCode = saveNewStatusCode;
		// The row's version must not be null. A row from an earlier version can still be changed
		// in god mode, which skips all the checks below.
		boolean bIsNoLastVersion = (!idLastVersionInfo
			.equals(currHead.getVersionInfo().getId()));

		// From "00" outside god mode, only "01" is accepted (directly or through "+1"), and only
		// with the department or executor founder role. "-1" stays "00" and gets "NS". In god
		// mode, "--" becomes "00" and any other code passes unchanged.
		if (currHead.getStatus().getCode().equals("00")) {
		    if (newStatusCode.equals("+1")) {
			newStatusCode = "01";
		    }
		    else if (newStatusCode.equals("-1")) {
			newStatusCode = "00";
		    }

		    // Each block below tests the stored status, which is changed only at the end of the
		    // loop body, so at most one block applies to a row. Statuses outside 00 to 04 skip
		    // every block and go straight to the change.
		    if (bModeGod) { 
			if (newStatusCode.equals("--")) {
			    newStatusCode = "00";
			}
		    } else if (!newStatusCode.equals("01")) {
			aId.add("NS");
			continue;
		    } else {
			if (!bRoleFounderDep && !bRoleFounderExec) {
			    aId.add("NP");
			    continue;
			} else {
			    if (bIsNoLastVersion) {
				aId.add("NV");
				continue;
			    }
			}
		    }
		}

		// From "01", moving to "02" needs the department founder role, and moving back to "00"
		// needs the executor or the department founder role. Both require the last version.
		if (currHead.getStatus().getCode().equals("01")) {
		    if (newStatusCode.equals("+1")) {
			newStatusCode = "02";
		    }
		    else if (newStatusCode.equals("-1")) {
			newStatusCode = "00";
		    }

		    if (bModeGod) {
			if (newStatusCode.equals("--")) {
			    newStatusCode = "00";
			}
		    } else if (newStatusCode.equals("02")) {
			if (!bRoleFounderDep) {
			    aId.add("NP");
			    continue;
			}
			// Если не последняя версия
			if (bIsNoLastVersion) {
			    aId.add("NV");
			    continue;
			}
		    } else if (!newStatusCode.equals("00")) {
			aId.add("NS");
			continue;
		    } else {
			if (!bRoleFounderExec && !bRoleFounderDep) {
			    aId.add("NP");
			    continue;
			}
			// Если не последняя версия
			if (bIsNoLastVersion) {
			    aId.add("NV");
			    continue;
			}
		    }
		}

		// From "02", "03" and "04" need the founder role and the last version. A request for "00"
		// needs the department founder role and is turned into "01". "-1" becomes "01", which is
		// none of these, so outside god mode the row gets "NS".
		if (currHead.getStatus().getCode().equals("02")) {
		    if (newStatusCode.equals("+1")) {
			newStatusCode = "03";
		    }
		    else if (newStatusCode.equals("-1")) {
			newStatusCode = "01";
		    }

		    if (bModeGod) {
			if (newStatusCode.equals("00")) {
			    newStatusCode = "01";
			}
			else if (newStatusCode.equals("--")) {
			    newStatusCode = "00";
			}
		    } else if (newStatusCode.equals("03")) {
			if (!bRoleFounder) {
			    aId.add("NP");
			    continue;
			}
			// Если не последняя версия
			if (bIsNoLastVersion) {
			    aId.add("NV");
			    continue;
			}
		    } else if (newStatusCode.equals("04")) {
			if (!bRoleFounder) {
			    aId.add("NP");
			    continue;
			}
			// Если не последняя версия
			if (bIsNoLastVersion) {
			    aId.add("NV");
			    continue;
			}
		    } else if (!newStatusCode.equals("00")) {
			aId.add("NS");
			continue;
		    } else {
			if (!bRoleFounderDep) {
			    aId.add("NP");
			    continue;
			}
			// Если не последняя версия
			if (bIsNoLastVersion) {
			    aId.add("NV");
			    continue;
			}
			newStatusCode = "01";
		    }
		}

		// From "03", only "00" is accepted outside god mode. The executor founder role is refused.
		// With the department founder role the row goes back to "00", otherwise to "02". "+1" and
		// "-1" both end in "NS".
		if (currHead.getStatus().getCode().equals("03")) {
		    if (newStatusCode.equals("+1")) {
			newStatusCode = "04";
		    }
		    else if (newStatusCode.equals("-1")) {
			newStatusCode = "02";
		    }

		    if (bModeGod) {
			if (newStatusCode.equals("00")) {
			    newStatusCode = "02";
			}
		    } else if (!newStatusCode.equals("00")) {
			aId.add("NS");
			continue;
		    } else {
			if (bRoleFounderExec) {
			    aId.add("NP");
			    continue;
			}
			// Если не последняя версия
			if (bIsNoLastVersion) {
			    aId.add("NV");
			    continue;
			}
			if (bRoleFounderDep) {
			    newStatusCode = "00";
			} else {
			    newStatusCode = "02";
			}
		    }
		}

		// From "04", "+1" keeps "04", which is then not written because nothing changes. A request
		// for "00" with the founder role and the last version moves the row to "02".
		if (currHead.getStatus().getCode().equals("04")) {
		    if (newStatusCode.equals("+1")) {
			newStatusCode = "04";
		    }
		    else if (newStatusCode.equals("-1")) {
			newStatusCode = "03";
		    }

		    if (bModeGod) {
			if (newStatusCode.equals("00")) {
			    newStatusCode = "02";
			}
			else if (newStatusCode.equals("--")) {
			    newStatusCode = "00";
			}
		    } else if (!newStatusCode.equals("00")) {
			aId.add("NS");
			continue;
		    } else {
			if (!bRoleFounder) {
			    aId.add("NP");
			    continue;
			}
			// Если не последняя версия
			if (bIsNoLastVersion) {
			    aId.add("NV");
			    continue;
			}
			newStatusCode = "02";
		    }
		}

		// Меняем статус, только если он реально меняется
		if ((currHead.getStatus() == null)
			|| (!currHead.getStatus().getCode().equals(newStatusCode))) {
		    NVA_SPR_StatusMap status = statusService.findByCode(newStatusCode);
		    currHead.setStatus(status);
		    entityManager.merge(currHead);
		    aId.add(currHead.getId());
		}

		newStatusCode = saveNewStatusCode;
	    }
	}
	return aId;
    }


    /**
    *
    * Смена статуса строк карты для 2019 года.
    *
    * @param header - строки карты
    * @param buttonText - наименование кнопки
    * @return список идентификаторов измененных строк и кодов ошибок
    * @throws ReportableException
    */
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public List<String> changeStatusAll2019(List<MapInnerControl> header,
	String buttonText, List<NVA_SPR_VarAgr_Role> nva_spr_varAgr_roleList, boolean bModeGod,
	String newStatusCodeSave)
	throws ReportableException {

	// Status changes driven by a role table rather than fixed rules. The first entry whose button
	// name equals buttonText and whose begin status equals the row's status gives the new status.
	// Rows without such an entry get "BS", and rows outside the last version get "NV".
	List<String> aId = new ArrayList<String>();

	if (header.size() > 0) {

	    VersionInfoControl lastVersionInfo = versionInfoControlService
		    .getLastOrNewVersionInfo(header.get(0).getDepartmentId(),
			    header.get(0).getFinYear(), false);
	    Long idLastVersionInfo = Long.valueOf(0L);
	    if (lastVersionInfo != null) {
		idLastVersionInfo = lastVersionInfo.getId();
	    }
   	    // === БЕЖИМ по списку ================================================================
	    for (MapInnerControl currHead : header) {
		String newStatusCode = "";
		String oldStatusCode = currHead.getStatusCode();
		boolean bIsNoLastVersion = (!idLastVersionInfo
			.equals(currHead.getVersionInfo().getId()));
		boolean bEqualStatus = false;
		boolean bBeginStatus = false;

		for (int i=0; i<nva_spr_varAgr_roleList.size();i++) {
		    NVA_SPR_VarAgr_Role nva_spr_varAgr_role = nva_spr_varAgr_roleList.get(i);
		    if (nva_spr_varAgr_role.getNameButton().equals(buttonText)) {
			if (nva_spr_varAgr_role.getCodeStatusBegin().equals(oldStatusCode)) {
			    bBeginStatus = true;
			    newStatusCode = nva_spr_varAgr_role.getCodeStatusEnd();
			    break;
			}
		    }
		}

		// In god mode, a non-empty newStatusCodeSave replaces the table result and skips both the
		// "BS" and the "NV" checks. With an empty override, god mode follows the table like any
		// other user.
		if (bModeGod && newStatusCodeSave.length()>0)
		    newStatusCode = newStatusCodeSave;
		else {
		    if (!bBeginStatus) {
			aId.add("BS");
			continue;
		    }
		    else {
			if (bIsNoLastVersion) {
			    aId.add("NV");
			    continue;
			}
		    }
		}
		// Меняем статус, только если он реально меняется
		if ((currHead.getStatus() == null)
			|| (!currHead.getStatus().getCode().equals(newStatusCode))) {
		    NVA_SPR_StatusMap status = statusService.findByCode(newStatusCode);
		    currHead.setStatus(status);
		    entityManager.merge(currHead);
		    aId.add(currHead.getId());
		}
	    }
	}
	return aId;
   }
    
    /**
     * Links the department's map configuration to a variant and derives its begin and end status
     * codes from the variant's role rows. An existing link is updated; otherwise a new one is
     * created.
     */
    public NVA_SPR_MenuItem_Dep_VarAgr saveChangeDepVarAgr(long _depId, Long _varAgrId) throws Exception{
  	List<NVA_SPR_MenuItem_Dep_VarAgr> menuItem_dep_varAgrList = new ArrayList<NVA_SPR_MenuItem_Dep_VarAgr>();
  	NVA_SPR_MenuItem_Dep_VarAgr menuItem_dep_varAgr = new NVA_SPR_MenuItem_Dep_VarAgr();
  	
  	  try {
  	      // Only the first configuration entry for the department and map menu item is updated, as
  	      // with every other read of this configuration in the class.
  	      menuItem_dep_varAgrList = menuItem_dep_varAgrService.findByDepAndMenuItem(_depId, menuItemMap);

  	      // Изменение варианта соглашения
  	      // Находим код первого статуса и последнего статуса
  	      
  	      String codeBegin = "00";
  	      String codeEnd = "00";
  	      
  	      if (menuItem_dep_varAgrList.size()>0) {

  		  menuItem_dep_varAgr = menuItem_dep_varAgrList.get(0);  		  

  		  NVA_SPR_VarAgr varAgr = varAgrService.find(_varAgrId);
  		  // If the variant id is unknown, nothing is changed and the existing link is returned
  		  // unsaved.
  		  if (varAgr != null){
  		      
    		      // Role rows are fetched with an empty role argument. When none are returned,
    		      // both codes stay "00".
    		      List<NVA_SPR_VarAgr_Role> varAgr_roles = varAgr_roleService.findByVarAgrAndRole(varAgr.getId(), "");
   		      if (varAgr_roles.size()>0) {
   			  // Takes the lowest begin code and the highest end code, compared as strings. Rows
   			  // with begin codes "01" and "00" and end codes "02" and "04" give "00" and "04";
   			  // two-digit codes compare like numbers.
   			  codeBegin = varAgr_roles.get(0).getCodeStatusBegin(); 
   			  codeEnd = varAgr_roles.get(0).getCodeStatusEnd();
   			  for (int i=1; i<varAgr_roles.size();i++) {
   			      if (varAgr_roles.get(i).getCodeStatusBegin().compareTo(codeBegin)<0)
   				  codeBegin = varAgr_roles.get(i).getCodeStatusBegin();
   			      if (varAgr_roles.get(i).getCodeStatusEnd().compareTo(codeEnd)>0)
   				  codeEnd = varAgr_roles.get(i).getCodeStatusEnd();
   			  }
   		      }
   		      
     		      menuItem_dep_varAgr.setVarAgr(varAgr);
  		      menuItem_dep_varAgr.setCode_Begin(codeBegin);
  		      menuItem_dep_varAgr.setCode_End(codeEnd);

  		      menuItem_dep_varAgr.setDateModify(new Date());
       		      menuItem_dep_varAgrService.persist(menuItem_dep_varAgr);
  		      
  		  }
  	      }
  	      else {
  		  // The new link is saved only when both the map menu item and the variant exist.
  		  // Otherwise the unsaved new instance is returned.
  		  menuItem_dep_varAgr = menuItem_dep_varAgrService.create();
    		  NVA_SPR_MenuItem menuItem = menuItemService.findByCode(menuItemMap);
    		  if (menuItem != null) {
    		      menuItem_dep_varAgr.setMenuItem(menuItem);
    		      
    		      List<NVA_SPR_Departments> departments = departmentsService.getAll();
    		      boolean bExistsDep = false;
    		      // The department is attached only when getAll contains the given id; otherwise
    		      // the new link is saved without one.
    		      for (int i=0; i<departments.size(); i++) {
    			  if (departments.get(i).getId().equals(_depId)) {
    			      menuItem_dep_varAgr.setIdDep(departments.get(i).getId());
    			      menuItem_dep_varAgr.setDepartments(departments.get(i));
    			      bExistsDep = true;
    			      break;
    			  }
    		      }
    		      
     		      NVA_SPR_VarAgr varAgr = varAgrService.find(_varAgrId);
     		      if (varAgr != null){
     	 		  menuItem_dep_varAgr.setVarAgr(varAgr);
      		      
            		  List<NVA_SPR_VarAgr_Role> varAgr_roles = varAgr_roleService.findByVarAgrAndRole(varAgr.getId(), "");
           		  if (varAgr_roles.size()>0) {
           		      codeBegin = varAgr_roles.get(0).getCodeStatusBegin(); 
           		      codeEnd = varAgr_roles.get(0).getCodeStatusEnd();
           		      for (int i=1; i<varAgr_roles.size();i++) {
           			  if (varAgr_roles.get(i).getCodeStatusBegin().compareTo(codeBegin)<0)
           			      codeBegin = varAgr_roles.get(i).getCodeStatusBegin();
           			  if (varAgr_roles.get(i).getCodeStatusEnd().compareTo(codeEnd)>0)
           			      codeEnd = varAgr_roles.get(i).getCodeStatusEnd();
           		      }
           		  }
         		  menuItem_dep_varAgr.setCode_Begin(codeBegin);
         		  menuItem_dep_varAgr.setCode_End(codeEnd);

         		  // Год в Date отсчитывается от 1900, месяц - от 0
          		  Date dateBegin = new Date(2015 - 1900, 11, 31); 
        		  menuItem_dep_varAgr.setDateBegin(dateBegin);
         		  Date dateEnd = new Date(2099 - 1900, 11, 31);
        		  menuItem_dep_varAgr.setDateEnd(dateEnd);	 		      
         		  
      		      menuItem_dep_varAgr.setDateModify(new Date());
           		  menuItem_dep_varAgrService.persist(menuItem_dep_varAgr);
     		      }   		      
    		  }
  		  
  	      }

  	  }
  	  catch (final Exception ex) {
  	      String s = "";
  	      throw ex;
  	  }
  	// Returns the updated or created link, or the unsaved instance when nothing was stored.
  	return menuItem_dep_varAgr;
        }

}
