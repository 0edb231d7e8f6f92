/*
 * Reads, versions, copies, re-statuses and exports to Excel the DocForMapControl rows, which are
 * kept per department, division, financial year and VersionInfoControl, all through one JPA
 * EntityManager. Each finder builds a JPQL string whose optional clauses depend on -1 id
 * sentinels, empty strings and nulls. It binds exactly the parameters those clauses need, then
 * attaches department and division entities to the results through setIdDepOtd. The version
 * operations read rows from a department's latest version through findAll, clone them as draft
 * rows into a new version or year, fill missing risk levels from lookup tables, and save them
 * through persist. ctrlUsing, remove and the status methods refuse work when a map exists on the
 * version or the version is not the latest. The print methods open an xlsx template from the
 * classpath, fill header cells, shift and copy template rows for the data, merge repeated cells
 * and return an export URL from AuditReport.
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
import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelAfter;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelAfter2019;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelChance;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelChance2019;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelRisk;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_LevelRisk2019;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_METHOD;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_MatrixRisk;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_MatrixRisk2019;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_SpKontr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_TypeDoc;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_VidKontr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem_Dep_VarAgr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_OTDEL;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusDocument;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_User_Departments;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr_Role;
import ru.brimelia.bis.audit.server.domain.VersionInfoControl;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.audit.shared.enums.TypeUsing;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.utils.RusSimpleDateFormat;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;

/**
 * Every public method called through the Spring proxy requires an authenticated caller and runs in
 * a REQUIRED transaction on "jpaTransactionManager". That transaction rolls back on any Exception,
 * including checked ones such as IOException or CloneNotSupportedException. Calls between methods
 * of this class, such as copyDataFromOldYear calling persist, go past the proxy and share the
 * caller's transaction. So a ReportableException thrown midway undoes every row written earlier in
 * the same call.
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
public class DocForMapControlService {

    // Written to only by printOfficial and printOfficial2019, at debug level, when the template is
    // loaded and when an exception is caught before it is rewrapped.
    private static final Logger logger = LoggerFactory.getLogger(DocForMapControlService.class);

    // Container-managed context of the "appPersistenceUnit" unit. Every query, persist, merge and
    // remove in this class goes through it and joins the surrounding transaction, so entities
    // returned by the finders stay managed while that transaction lasts.
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    // Turns the type-document code passed to findAll(div, dep, year, nameUser, codeTypeDoc) into
    // the entity that query compares against.
    @Inject
    private NVA_SPR_FK_TypeDocService typeDocControlService;

    // Supplies the version that a department and year work on. getLastOrNewVersionInfo is called
    // with false everywhere here except in persist, which passes true. getNewVersionInfo is used
    // whenever a copy needs a fresh version. Several methods throw when the lookup yields null.
    @Inject
    private VersionInfoControlService versionInfoControlService;

    // isExistByLastVersionMap answers whether a map already exists for a version. That answer
    // blocks ctrlUsing operations, remove and the status changes, and createNewVersionDocs
    // requires it to be true.
    @Inject
    private MapInnerControlService mapInnerControlService;

    // Resolves status codes such as "00" to NVA_SPR_StatusDocument entities, for new copies and
    // for status changes.
    @Inject
    NVA_SPR_StatusDocumentService statusService;

    // Used by setIdDepOtd to attach the department entity to each loaded row, by
    // copyAllDataFromOldYear to list departments, and by saveChangeDepVarAgr to find the
    // department for a new setting.
    @Autowired
    NVA_SPR_DepartmentsService departmentsService;

    // Resolves a row's idDivision to its NVA_SPR_OTDEL entity inside setIdDepOtd.
    @Autowired
    NVA_SPR_OTDELService otdelService;

    // The level and matrix services from here down are read only by the two year-copy methods.
    // Each list is loaded once, before the row loop. The tables without the 2019 suffix serve
    // target years before 2019; the "2019" tables serve later years.
    @Inject
    NVA_SPR_FK_LevelAfterService nvaSprFkLevelAfterService;

    @Inject
    NVA_SPR_FK_LevelAfter2019Service nvaSprFkLevelAfter2019Service;

    @Inject
    NVA_SPR_FK_LevelChanceService nvaSprFkLevelChanceService;

    @Inject
    NVA_SPR_FK_LevelChance2019Service nvaSprFkLevelChance2019Service;

    @Inject
    NVA_SPR_FK_LevelRiskService nvaSprFkLevelRiskService;

    @Inject
    NVA_SPR_FK_LevelRisk2019Service nvaSprFkLevelRisk2019Service;

    @Inject
    NVA_SPR_FK_MatrixRiskService nvaSprFkMatrixRiskService;

    @Inject
    NVA_SPR_FK_MatrixRisk2019Service nvaSprFkMatrixRisk2019Service;

    // Staff-to-department assignments with begin and end dates. The copy methods match them on the
    // user's short name against a row's fio, to move the copy to the person's current department
    // and division.
    @Inject
    NVA_SPR_User_DepartmentsService nvaSprUserDepartmentsService;

    @Inject
    NVA_SPR_MFWorkersService nvaSprMfWorkersService;

    // This service and the three after it carry the per-department status settings, which remove
    // reads and saveChangeDepVarAgr writes.
    @Inject
    NVA_SPR_MenuItemService menuItemService;
    @Inject
    NVA_SPR_MenuItem_Dep_VarAgrService menuItem_dep_varAgrService;
    @Inject
    NVA_SPR_VarAgrService varAgrService;
    @Inject
    NVA_SPR_VarAgr_RoleService varAgr_roleService;

    // menuItemDocument ("01") is the key that remove and saveChangeDepVarAgr use for
    // per-department status settings. These are mutable package-private instance fields on a
    // default singleton Spring bean, so a change made from elsewhere in the package affects every
    // later call.
    String menuItemDocument = "01";
    String menuItemMap = "02";
    String menuItemJournal = "03";
    String menuItemRezult = "04";

    // Enriches every row of a query result in place, with one department lookup and one division
    // lookup per row, so a result of n rows costs 2n service calls. Callers then return the same
    // list.
    private void setIdDepOtd(List<DocForMapControl> list) {
        for (int i = 0; i < list.size(); i++) {
            setIdDepOtd(list.get(i));
        }
    }

    // Tolerates null so that find can pass a missing entity straight through.
    // printRowsForProcedure reads its print-post flag from the department entity stored here, so
    // rows printed there must have passed through this method.
    private void setIdDepOtd(DocForMapControl docForMapControl) {
        if (docForMapControl != null) {
            docForMapControl.setNva_spr_departments(departmentsService.find(Long.valueOf(docForMapControl.getIdDepartment())));
            docForMapControl.setNva_spr_otdel(otdelService.find(docForMapControl.getIdDivision()));
        }
    }

    // Looks the row up by its String primary key. It returns null both for a null id, without
    // touching the database, and for an id that has no row.
    public DocForMapControl find(String id) {
        if (id == null) return null;

        DocForMapControl item = entityManager.find(DocForMapControl.class, id);
        // Fills the department and division references before returning; a null item passes
        // through unchanged.
        setIdDepOtd(item);

        return item;
    }

    // Returns the rows of the department's latest version for one financial year, operation,
    // division and control method, sorted by fio, with references attached.
    public List<DocForMapControl> findAllByOtdel(long dep, int year, long idDivision, long idOperation, NVA_SPR_FK_METHOD methodControl_02) {
        VersionInfoControl currentVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(dep, year, false);

        // Past this check dep is zero or more, so the department clause below is always present
        // and idDep is always bound.
        if (dep < 0)
            throw new ReportableException("Необходимо указать департамент.");
        // A null version means the department has no operation list for the year yet; the message
        // asks the user to fill one in first.
        if (currentVersionInfo == null)
            throw new ReportableException("Необходимо заполнить перечень операций.");

        List<DocForMapControl> elems = new ArrayList<>();

        // Same test as dep > -1. Throughout this class, -1 or lower is the sentinel for "no
        // filter".
        boolean bExistsDep = ((new Long(dep)).compareTo(new Long(-1)) > 0);

        // The clause text and the setParameter calls must stay in step. JPA rejects binding a name
        // that does not occur in the query, and fails at execution when a named parameter in the
        // query is left unbound.
        TypedQuery<DocForMapControl> query = entityManager
                .createQuery(" from DocForMapControl i " +
                                " where i.finYear = :finYear " +
                                "  and i.versionInfo =:currentVersionInfo " +
                                ((bExistsDep) ? "and i.idDepartment = :idDep " : "") +
                                " and i.operationBudgetControl.id = :idOperation " +
                                " and i.idDivision = :idDivision " +
                                " and i.methodControl = :methodControl " +
                                " order by i.fio",
                        DocForMapControl.class)
                .setParameter("finYear", year)
                .setParameter("currentVersionInfo", currentVersionInfo)
                .setParameter("idOperation", idOperation)
                .setParameter("idDivision", idDivision)
                .setParameter("methodControl", methodControl_02);
        // Bound only when the conditional clause above was emitted.
        if (bExistsDep)
            query = query.setParameter("idDep", dep);

        elems = query.getResultList();

        setIdDepOtd(elems);

        return elems;
    }

    // Returns all rows of the latest version for the department and year, sorted by fio, narrowed
    // to one division when div is above -1. The copy methods call it with year - 1 to read the
    // previous year.
    public List<DocForMapControl> findAll(long div, long dep, int year) {
        VersionInfoControl currentVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(dep, year, false);

        if (dep < 0)
            throw new ReportableException("Необходимо указать департамент.");

        // Unlike the filter-form findAll, this overload never falls back to all versions; a year
        // with no version is an error here.
        if (currentVersionInfo == null)
            throw new ReportableException("Отсутствует версия для данного департамента.");

        List<DocForMapControl> elems = new ArrayList<>();

        boolean bExistsDep = ((new Long(dep)).compareTo(new Long(-1)) > 0);
        // For example, div = -1 leaves the division clause out, and the result spans every
        // division of the department. div = 7 adds "and i.idDivision = :idDiv", bound to 7.
        boolean bExistsDiv = ((new Long(div)).compareTo(new Long(-1)) > 0);

        TypedQuery<DocForMapControl> query = entityManager
                .createQuery(" from DocForMapControl i " +
                                " where i.finYear = :finYear " +
                                "  and i.versionInfo =:currentVersionInfo " +
                                ((!bExistsDep) ? "" : "and i.idDepartment = :idDep ") +
                                ((!bExistsDiv) ? "" : "and i.idDivision = :idDiv ") +
                                " order by i.fio",
                        DocForMapControl.class)
                .setParameter("finYear", year)
                .setParameter("currentVersionInfo", currentVersionInfo);
        if (bExistsDep)
            query = query.setParameter("idDep", dep);
        if (bExistsDiv)
            query = query.setParameter("idDiv", div);

        elems = query.getResultList();

        setIdDepOtd(elems);

        return elems;
    }

    // Same selection as findAll(div, dep, year), but limited to rows with isAutoWrite true,
    // optionally to one control method, and sorted by fioAudited instead of fio.
    public List<DocForMapControl> findAll(long div, long dep, int year, NVA_SPR_FK_METHOD methodControl) {
        VersionInfoControl currentVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(dep, year, false);

        if (dep < 0)
            throw new ReportableException("Необходимо указать департамент.");
        if (currentVersionInfo == null)
            throw new ReportableException("Необходимо заполнить перечень операций.");

        List<DocForMapControl> elems = new ArrayList<>();

        boolean bExistsDep = ((new Long(dep)).compareTo(new Long(-1)) > 0);
        boolean bExistsDiv = ((new Long(div)).compareTo(new Long(-1)) > 0);

        TypedQuery<DocForMapControl> query = entityManager
                .createQuery("from DocForMapControl i " +
                                " where i.finYear = :finYear " +
                                "  and i.versionInfo =:currentVersionInfo " +
                                "and i.isAutoWrite = true " +
                                ((methodControl == null) ? "" : "and i.methodControl = :methodControl ") +
                                ((!bExistsDep) ? "" : "and i.idDepartment = :idDep ") +
                                ((!bExistsDiv) ? "" : "and i.idDivision = :idDiv ") +
                                " order by i.fioAudited",
                        DocForMapControl.class)
                .setParameter("finYear", year)
                .setParameter("currentVersionInfo", currentVersionInfo);

        // A null methodControl turns the method filter off; both the clause and this binding are
        // skipped.
        if (methodControl != null)
            query = query.setParameter("methodControl", methodControl);
        if (bExistsDep)
            query = query.setParameter("idDep", dep);
        if (bExistsDiv)
            query = query.setParameter("idDiv", div);

        elems = query.getResultList();

        setIdDepOtd(elems);

        return elems;

    }

    // Search behind the filter form. Every String argument must be non-null, because each is
    // tested with isEmpty(). An empty string, a null object or a -1 id switches that filter off.
    // When given, listIdPodrazdelenie needs at least two entries: department id first, division id
    // second, each ignored when -1 or lower. The internal callers pass -1, empty strings and
    // nulls, so only year, version and department apply for them.
    public List<DocForMapControl> findAll(long div, long dep, int year,
                                          String codeProcedure, String codeProcess, String codeOperation, String codeStatusDocument,
                                          NVA_SPR_FK_METHOD methodControl, NVA_SPR_FK_SpKontr wayControl, NVA_SPR_FK_VidKontr kindControl,
                                          String nameUser, String nameUserAudited, String nameUserModified, Date dateModified,
                                          List<Long> listIdPodrazdelenie, NVA_SPR_FK_TypeDoc typeDocControl,
                                          VersionInfoControl versionInfo) {
        if (dep < 0)
            throw new ReportableException("Необходимо указать департамент.");

        // A null version is replaced by the latest one. If that is also null, the version clause
        // is dropped and rows of every version in the year match.
        if (versionInfo == null)
            versionInfo = versionInfoControlService.getLastOrNewVersionInfo(dep, year, false);

        boolean bExistsDep = ((new Long(dep)).compareTo(new Long(-1)) > 0);
        boolean bExistsDepF = false;
        boolean bExistsOtdF = false;
        // dep and the first list entry both filter idDepartment. When both are set and differ, no
        // row can satisfy the query.
        if (listIdPodrazdelenie != null) {
            bExistsDepF = ((new Long(listIdPodrazdelenie.get(0))).compareTo(new Long(-1)) > 0);
            bExistsOtdF = ((new Long(listIdPodrazdelenie.get(1))).compareTo(new Long(-1)) > 0);
        }
        boolean bExistsDiv = ((new Long(div)).compareTo(new Long(-1)) > 0);

        // The date filter compares year, month and day separately with the dialect's Year, Month
        // and Day functions. So a row modified at any time on the same calendar day as
        // dateModified matches, whatever the time parts.
        TypedQuery<DocForMapControl> query = entityManager.
                createQuery(" from DocForMapControl i " +
                                " where i.finYear = :finYear " +
                                ((versionInfo == null) ? "" :
                                        "and i.versionInfo = :versionInfo ") +
                                ((codeOperation.isEmpty()) ? "" :
                                        "and i.operationBudgetControl.code = :codeOperation ") +
                                ((codeProcess.isEmpty()) ? "" :
                                        "and i.operationBudgetControl.procedureBudgetControl.code = :codeProcess ") +
                                ((codeProcedure.isEmpty()) ? "" :
                                        "and i.operationBudgetControl.procedureBudgetControl.procedureBudgetControl.code = :codeProcedure ") +
                                ((codeStatusDocument.isEmpty()) ? "" :
                                        "and i.statusDocument.code = :codeStatusDocument ") +
                                ((wayControl == null) ? "" : "and i.wayControl = :wayControl ") +
                                ((methodControl == null) ? "" : "and i.methodControl = :methodControl ") +
                                ((kindControl == null) ? "" : "and i.kindControl = :kindControl ") +
                                ((nameUser.isEmpty()) ? "" : "and i.fio = :nameUser ") +
                                ((nameUserAudited.isEmpty()) ? "" : "and i.fioAudited = :nameUserAudited ") +
                                ((nameUserModified.isEmpty()) ? "" : "and i.fioModifyRow = :nameUserModified ") +
                                ((dateModified == null) ? "" :
                                        "and Year(i.dateModifyRow) = Year(:dateModified) " +
                                                "and Month(i.dateModifyRow) = Month(:dateModified) " +
                                                "and Day(i.dateModifyRow) = Day(:dateModified) "
                                ) +
                                ((typeDocControl == null) ? "" : "and i.typeDocControl = :typeDocControl ") +
                                ((!bExistsDep) ? "" : "and i.idDepartment = :idDep ") +
                                ((!bExistsDepF) ? "" : "and i.idDepartment = :idDepF ") +
                                ((!bExistsOtdF) ? "" : "and i.idDivision = :idOtdF ") +
                                ((!bExistsDiv) ? "" : "and i.idDivision = :idDiv ") +
                                " order by i.fio",
                        DocForMapControl.class).
                setParameter("finYear", year);
        // Each binding mirrors one optional clause above. A new filter needs both its clause and
        // its binding, under the same condition.
        if (versionInfo != null)
            query = query.setParameter("versionInfo", versionInfo);
        if (bExistsDep)
            query = query.setParameter("idDep", dep);
        if (bExistsDepF)
            query = query.setParameter("idDepF", listIdPodrazdelenie.get(0));
        if (bExistsOtdF)
            query = query.setParameter("idOtdF", listIdPodrazdelenie.get(1));
        if (bExistsDiv)
            query = query.setParameter("idDiv", div);
        if (!codeProcedure.isEmpty())
            query = query.setParameter("codeProcedure", codeProcedure);
        if (!codeProcess.isEmpty())
            query = query.setParameter("codeProcess", codeProcess);
        if (!codeOperation.isEmpty())
            query = query.setParameter("codeOperation", codeOperation);
        if (!codeStatusDocument.isEmpty())
            query = query.setParameter("codeStatusDocument", codeStatusDocument);
        if (methodControl != null)
            query = query.setParameter("methodControl", methodControl);
        if (wayControl != null)
            query = query.setParameter("wayControl", wayControl);
        if (kindControl != null)
            query = query.setParameter("kindControl", kindControl);
        if (!nameUser.isEmpty())
            query = query.setParameter("nameUser", nameUser);
        if (!nameUserAudited.isEmpty())
            query = query.setParameter("nameUserAudited", nameUserAudited);
        if (!nameUserModified.isEmpty())
            query = query.setParameter("nameUserModified", nameUserModified);
        if (dateModified != null)
            query = query.setParameter("dateModified", dateModified);
        if (typeDocControl != null)
            query = query.setParameter("typeDocControl", typeDocControl);

        // Results come back in fio order, with department and division references attached.
        List<DocForMapControl> elems = query.getResultList();

        setIdDepOtd(elems);

        return elems;
    }

    // Variant for the rows whose numPost equals 5, optionally narrowed to one fio and one document
    // type. nameUser and codeTypeDoc must be non-null. An empty codeTypeDoc switches the type
    // filter off, although the code is still looked up first.
    public List<DocForMapControl> findAll(long div, long dep, int year, String nameUser, String codeTypeDoc) {
        // Resolved before the department check, so even a call that later throws performs this
        // lookup.
        NVA_SPR_FK_TypeDoc typeDocControl = typeDocControlService.findByCode(codeTypeDoc);

        if (dep < 0)
            throw new ReportableException("Необходимо указать департамент.");
        // A missing version stops the call with the same message as findAllByOtdel.
        VersionInfoControl currentVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(dep, year, false);
        if (currentVersionInfo == null)
            throw new ReportableException("Необходимо заполнить перечень операций.");

        boolean bExistsDep = ((new Long(dep)).compareTo(new Long(-1)) > 0);
        boolean bExistsDiv = ((new Long(div)).compareTo(new Long(-1)) > 0);

        TypedQuery<DocForMapControl> query = entityManager
                .createQuery(" from DocForMapControl i " +
                                " where i.finYear = :finYear " +
                                "and i.versionInfo = :versionInfo " +
                                "and i.numPost = 5 " +
                                ((nameUser.isEmpty()) ? "" : "and i.fio = :nameUser ") +
                                ((codeTypeDoc.isEmpty()) ? "" : "and i.typeDocControl = :typeDocControl ") +
                                ((!bExistsDep) ? "" : "and i.idDepartment = :idDep ") +
                                ((!bExistsDiv) ? "" : "and i.idDivision = :idDiv ") +
                                " order by i.fio",
                        DocForMapControl.class)
                .setParameter("finYear", year)
                .setParameter("versionInfo", currentVersionInfo);

        if (bExistsDep)
            query = query.setParameter("idDep", dep);
        if (bExistsDiv)
            query = query.setParameter("idDiv", div);
        if (!nameUser.isEmpty())
            query = query.setParameter("nameUser", nameUser);
        // The entity resolved from codeTypeDoc is bound, not the code string, so JPQL compares the
        // entity by its key.
        if (!codeTypeDoc.isEmpty())
            query = query.setParameter("typeDocControl", typeDocControl);

        List<DocForMapControl> elems = query.getResultList();

        setIdDepOtd(elems);

        return elems;
    }

    // Returns the rows of the latest version for one year, operation, division and method whose
    // fio column equals the fioAudited argument. dep only selects the version; no department
    // clause is added. Unlike the findAll variants, the rows come back without department and
    // division references attached.
    public List<DocForMapControl> getListFIOAudited_02(long dep, int year, String fioAudited, long idDivision, long idOperation, NVA_SPR_FK_METHOD methodControl_02) {
        VersionInfoControl currentVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(dep, year, false);

        List<DocForMapControl> items = new ArrayList<>();

        TypedQuery<DocForMapControl> query = entityManager.createQuery(" from DocForMapControl i " +
                        " where i.finYear = :finYear " +
                        " and i.operationBudgetControl.id = :idOperation " +
                        " and i.idDivision = :idDivision " +
                        " and i.methodControl = :methodControl " +
                        " and i.fio = :fioAudited " +
                        " and i.versionInfo = :currentVersionInfo ",
                DocForMapControl.class)
                .setParameter("finYear", year)
                .setParameter("idOperation", idOperation)
                .setParameter("idDivision", idDivision)
                .setParameter("methodControl", methodControl_02)
                .setParameter("fioAudited", fioAudited)
                .setParameter("currentVersionInfo", currentVersionInfo);

        items = query.getResultList();

        return items;
    }

    // Lists the distinct document types of rows included in the map (isIncludeInMap = 1) in the
    // latest version, optionally narrowed to one division. When no version exists it returns an
    // empty list instead of throwing.
    public List<NVA_SPR_FK_TypeDoc> getListTypeDocExist(long div, long dep, int year) {
        List<NVA_SPR_FK_TypeDoc> items = new ArrayList<>();

        if (dep < 0)
            throw new ReportableException("Необходимо указать департамент.");
        VersionInfoControl versionInfo = versionInfoControlService.getLastOrNewVersionInfo(dep, year, false);
        if (versionInfo == null)
            return items;

        boolean bExistsDep = ((new Long(dep)).compareTo(new Long(-1)) > 0);
        boolean bExistsDiv = ((new Long(div)).compareTo(new Long(-1)) > 0);

        TypedQuery<NVA_SPR_FK_TypeDoc> query = entityManager
                .createQuery("Select distinct i.typeDocControl from DocForMapControl i " +
                                "where i.finYear = :finYear " +
                                "and i.versionInfo = :versionInfo " +
                                "and i.isIncludeInMap = 1 " +
                                ((!bExistsDep) ? "" : "and i.idDepartment = :idDep ") +
                                ((!bExistsDiv) ? "" : "and i.idDivision = :idDiv ") +
                                "",
                        NVA_SPR_FK_TypeDoc.class)
                .setParameter("finYear", year);

        if (bExistsDep)
            query = query.setParameter("idDep", dep);
        if (bExistsDiv)
            query = query.setParameter("idDiv", div);

        // The version parameter is bound last. Binding order does not matter as long as every
        // named parameter is bound before getResultList.
        items = query.setParameter("versionInfo", versionInfo).getResultList();

        return items;
    }

    // Returns the distinct names found in one person column for the year, across every version:
    // typeField 0 reads fio, 1 fioAudited, 2 fioModifyRow. A null typeField fails on unboxing, and
    // any other index throws ArrayIndexOutOfBoundsException before a query is built.
    public List<String> getUsers(long div, long dep, int year, Integer typeField) {
        boolean bExistsDep = ((new Long(dep)).compareTo(new Long(-1)) > 0);
        boolean bExistsDiv = ((new Long(div)).compareTo(new Long(-1)) > 0);

        // The column name is spliced into the JPQL text only from this fixed array. The group by
        // on that column removes duplicates, and with no order by the database decides the order.
        String[] fio = {"i.fio", "i.fioAudited", "i.fioModifyRow"};

        TypedQuery<String> query = entityManager
                .createQuery("Select " + fio[typeField] + " from DocForMapControl i " +
                                "where i.finYear = :finYear " +
                                ((!bExistsDep) ? "" : "and i.idDepartment = :idDep ") +
                                ((!bExistsDiv) ? "" : "and i.idDivision = :idDiv ") +
                                "group by " + fio[typeField],
                        String.class)
                .setParameter("finYear", year);

        if (bExistsDep)
            query = query.setParameter("idDep", dep);
        if (bExistsDiv)
            query = query.setParameter("idDiv", div);

        List<String> items = query.getResultList();

        return items;
    }

    // Like getUsers, but limited to fio (0) and fioAudited (1), with an optional version filter in
    // place of the division filter. A null versionInfoControl searches all versions of the year.
    public List<String> getMFWorkers(VersionInfoControl versionInfoControl, long dep, int year, Integer typeField) {

        boolean bExistsVer = versionInfoControl != null;
        boolean bExistsDep = ((new Long(dep)).compareTo(new Long(-1)) > 0);

        String[] fio = {"i.fio", "i.fioAudited"};

        TypedQuery<String> query = entityManager
                .createQuery("Select " + fio[typeField] + " from DocForMapControl i " +
                                "where i.finYear = :finYear " +
                                ((!bExistsVer) ? "" : " and i.versionInfo =:currentVersionInfo ") +
                                ((!bExistsDep) ? "" : "and i.idDepartment = :idDep ") +
                                "group by " + fio[typeField],
                        String.class);
        query.setParameter("finYear", year);
        if (bExistsVer)
            query = query.setParameter("currentVersionInfo", versionInfoControl);
        if (bExistsDep)
            query = query.setParameter("idDep", dep);

        List<String> items = query.getResultList();

        return items;
    }


    // Returns one formatted entry per division that has rows in the year, optionally for one
    // department. A grouped query over DocForMapControl yields the division ids; the divisions
    // themselves are then loaded, sorted by department code and code.
    public List<String> getPodrazdelenies(long dep, int year) {
        boolean bExistsDep = ((new Long(dep)).compareTo(new Long(-1)) > 0);
        List<String> podrazdelenie = new ArrayList<>();
        List<NVA_SPR_OTDEL> nva_spr_otdels = new ArrayList<>();

        TypedQuery<Long> query = entityManager
                .createQuery("Select i.idDivision from DocForMapControl i " +
                                "where i.finYear = :finYear " +
                                ((!bExistsDep) ? "" : "and i.idDepartment = :idDep ") +
                                "group by i.idDivision ",
                        Long.class);
        query.setParameter("finYear", year);
        if (bExistsDep)
            query = query.setParameter("idDep", dep);

        List<Long> items = query.getResultList();
        // With no ids the second query is skipped, since an empty "in ()" list would not be valid
        // JPQL, and an empty list is returned.
        if (items.size() > 0) {
            // The ids are joined into literal text for the IN clause; for example 3, 8 and 15
            // become "3,8,15". They come from a Long-typed query through Long.toString, so only
            // digits, minus signs and commas reach the query text.
            String s = Long.toString(items.get(0));
            for (int i = 1; i < items.size(); i++)
                s = s + "," + Long.toString(items.get(i));

            TypedQuery<NVA_SPR_OTDEL> query1 = entityManager
                    .createQuery("from NVA_SPR_OTDEL i " +
                                    "where i.id in (" + s + ") " +
                                    "order by i.codeDep, i.code ",
                            NVA_SPR_OTDEL.class);
            nva_spr_otdels = query1.getResultList();
            for (NVA_SPR_OTDEL nvaSprOtdel : nva_spr_otdels) {
                // Each entry is built from the division's department code, its own code, its
                // department's id and its own id, in that order, with the separators shown.
                podrazdelenie.add(nvaSprOtdel.getCodeDep() + '/' + nvaSprOtdel.getCode() + '_' + nvaSprOtdel.getDep().getId() + '/' + nvaSprOtdel.getId());
            }
        }

        return podrazdelenie;
    }

    // Returns the distinct periodExec values of the year, sorted, across all departments and
    // versions. typeField must be 0, the only index of the array.
    public List<String> getListPeriodExec(int year, Integer typeField) {
        String[] typeF = {"i.periodExec"};

        List<String> items = entityManager
                .createQuery("Select " + typeF[typeField] + "  from DocForMapControl i " +
                                " where i.finYear = :finYear " +
                                " group by " + typeF[typeField] +
                                " order by " + typeF[typeField]
                        , String.class)
                .setParameter("finYear", year)
                .getResultList();
        return items;
    }

    /**
     * @param nowVersionInfo - исходная версия
     * @param dep            - департамент
     * @param year           - год
     * @return - новая версия документа
     * @throws CloneNotSupportedException
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public VersionInfoControl createNewVersionDocs(VersionInfoControl nowVersionInfo, long dep, int year) throws CloneNotSupportedException {
        // Rejects a missing department before any version work.
        if (dep < 0)
            throw new ReportableException("Необходимо указать департамент.");
        // The version that rows are copied from: the department's latest for the year, which may
        // be null when none exists yet.
        VersionInfoControl oldVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(dep, year, false);

        // A caller-supplied version must already have a map, and must not be older than the latest
        // version; a lower id counts as older. With a null nowVersionInfo both checks are skipped.
        if (nowVersionInfo != null) {
            if (!isExistsMap(dep, year, nowVersionInfo))
                throw new ReportableException("Новую версию создать нельзя: отсутствует карта на текущую версию перечня.");
            if ((oldVersionInfo != null) && (nowVersionInfo.getId() < oldVersionInfo.getId()))
                throw new ReportableException("Новую версию создать нельзя: выберите последнюю версию перечня.");
        }

        // Creates the target version. A null result ends the call with null and nothing copied.
        VersionInfoControl newVersionInfo = versionInfoControlService.getNewVersionInfo(dep, year);

        if (newVersionInfo == null)
            return null;

        // Assignments and the current time are read once for the whole loop, so all rows are
        // matched against the same moment.
        List<NVA_SPR_User_Departments> nvaSprUserDepartmentsList = nvaSprUserDepartmentsService.findAll();
        Date currentDate = Date.from(Instant.now());

        // Every copy starts in the status that the existing comment marks as draft.
        String newStatusCode = "00";   //== Черновик
        NVA_SPR_StatusDocument status = statusService.findByCode(newStatusCode);

        // All rows of the old version, in every division of the department. With a null
        // oldVersionInfo, findAll retries the lookup and, if it still finds none, drops the
        // version clause.
        List<DocForMapControl> items = findAll(-1, dep, year, new String(), new String(), new String(), new String(),
                null, null, null, new String(), new String(), new String(), null, null, null, oldVersionInfo);
        for (DocForMapControl item : items) {
            // fio must be non-null, since it is the receiver of equals in the match below.
            String itemFio = item.getFio();

            Long idDep = (long) -1;
            Long idDiv = (long) -1;
            // Scans all assignments whose user short name equals the row's fio. Each match
            // overwrites idDep and idDiv, and the scan stops at the first whose begin and end
            // dates strictly enclose now; if none is current, the last match in list order wins.
            // For example, an ended assignment followed by a current one gives the current one.
            // Matching assignments need non-null dates, since Date.after and Date.before throw on
            // null.
            for (NVA_SPR_User_Departments userDepartments:  nvaSprUserDepartmentsList) {
                String shortname = userDepartments.getUser().getShortName();
                if (!itemFio.equals(shortname))
                    continue;

                idDep = userDepartments.getIdDep();
                idDiv = userDepartments.getIdOtdel();

                // подобрать текущие
                Date dateBegin = userDepartments.getDateBegin();
                Date dateEnd = userDepartments.getDateEnd();

                if (currentDate.after(dateBegin) && currentDate.before(dateEnd))
                    break;
            }

            // новая запись в списке перечня
            DocForMapControl newDocForMap = item.clone();
            newDocForMap.setVersionInfo(newVersionInfo);
            // новые даты добавления и изменения
            newDocForMap.setId(null);
            newDocForMap.setDateCreateRow(Date.from(Instant.now()));
            newDocForMap.setDateModifyRow(Date.from(Instant.now()));

            newDocForMap.setStatus(status);

            // dep is non-negative here, so departmentId is always set to dep. idDepartment, which
            // the queries filter on, is changed only by the staff match below.
            boolean bExistsDep = ((new Long(dep)).compareTo(new Long(-1)) > 0);
            if (bExistsDep)
                newDocForMap.setDepartmentId(dep);

            // Only a complete match, with both ids found, moves the copy; otherwise it keeps the
            // idDepartment and idDivision of its source row.
            if ((!idDep.equals((long) -1)) && (!idDiv.equals((long) -1))) {
                // Департамент сотрудника
                newDocForMap.setIdDepartment(idDep);
                // Подразделение сотрудника
                newDocForMap.setIdDivision(idDiv);
            }

            // When the copy's idDepartment differs from the new version's department, the copy
            // goes into that other department's latest version for the year, or into a newly
            // created one if none exists. A failure to create one aborts the whole call, and the
            // transaction rolls back.
            idDep = newDocForMap.getIdDepartment();
            if (!idDep.equals(newVersionInfo.getIdDep())) {
                boolean bExistsVersion = false;
                VersionInfoControl anotherNewVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(idDep, year, false);
                if (anotherNewVersionInfo != null) {
                    newDocForMap.setVersionInfo(anotherNewVersionInfo);
                } else {
                    anotherNewVersionInfo = versionInfoControlService.getNewVersionInfo(idDep, year);
                    if (anotherNewVersionInfo == null)
                        throw new ReportableException("Не удалось создать новую версию перечня документов.");

                    newDocForMap.setVersionInfo(anotherNewVersionInfo);
                }
            }

            // The version is already set, so persist stores the copy without a version lookup.
            persist(newDocForMap);
        }

        // Only the version for dep is returned, although copies moved to other departments sit in
        // those departments' versions.
        return newVersionInfo;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void deleteVersionDocs(long dep, int year, VersionInfoControl versionInfoControl) {
        // Throws before anything is read if the version is older than the latest, or if a map
        // already exists on it.
        ctrlUsing(dep, year, versionInfoControl, TypeUsing.Delete);

        List<DocForMapControl> items = findAll(-1, dep, year,
                new String(), new String(), new String(), new String(),
                null, null, null, new String(), new String(), new String(), null, null, null, versionInfoControl);
        // Counts rows not in status "00". One or more such rows block the deletion before any row
        // is removed; for example, 10 rows with 2 in "01" fail with a message ending in 2.
        int kNoChernovik = 0;
        for (DocForMapControl doc : items) {
            if (!doc.getStatus().getCode().equals("00"))
                kNoChernovik++;
        }
        if (kNoChernovik > 0)
            throw new ReportableException("Удаление версии операций невозможно. " +
                    "Строк версии операций внутреннего контроля не в статусе ЧЕРНОВИК: " +
                    kNoChernovik);

        // The return codes of remove are not inspected. A row that remove declines stays, and
        // removeVersion below then keeps the version because rows remain.
        for (DocForMapControl doc : items) {
            remove(doc.getId(), false);
        }

        removeVersion(dep, year, versionInfoControl);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public Integer remove(String id, boolean bModeGod) {
        // Returns 1 after deleting the row, or a negative code without deleting: -1 no such row,
        // -2 status differs from the department's start status, -3 a map exists on the row's
        // version, -4 the row's version is not the latest. The checks run in that order, and the
        // first that fails decides the code.
        DocForMapControl item = find(id);

        if (item == null) return -1;

        VersionInfoControl lastVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(item.getDepartmentId(), item.getFinYear(), false);
        // With no latest version the id stays 0, so any row whose version id is not 0 yields -4.
        Long idLastVersionInfo = Long.valueOf(0L);
        if (lastVersionInfo != null)
            idLastVersionInfo = lastVersionInfo.getId();
        boolean bIsExistByLastVersionMap = mapInnerControlService.isExistByLastVersionMap(item.getDepartmentId(), item.getFinYear(), item.getVersionInfo());
        boolean bIsNoLastVersion = !idLastVersionInfo.equals(item.getVersionInfo().getId());
        boolean isBefore2019 = false;
        String nameBeginDoc = "Черновик";
        String codeBeginDoc = "00";
        int year = item.getFinYear();
        // From 2019 on, the start status is the Code_Begin of the first per-department setting for
        // menu item "01", when one exists. Before 2019, or without a setting, it stays "00".
        if (year < 2019) {
            isBefore2019 = true;
        }
        long dep = item.getDepartmentId();
        if (!isBefore2019) {
            List<NVA_SPR_MenuItem_Dep_VarAgr> menuItem_dep_varAgr = menuItem_dep_varAgrService.findByDepAndMenuItem(dep, menuItemDocument);
            if (menuItem_dep_varAgr.size() > 0) {
                codeBeginDoc = menuItem_dep_varAgr.get(0).getCode_Begin();
            }
        }
        if (!item.getStatus().getCode().equals(codeBeginDoc))     //== Черновик
            return -2;
        if (bIsExistByLastVersionMap)
            return -3;
        if (bIsNoLastVersion)
            return -4;

        // EntityManager.remove needs a managed instance. merge returns the managed one, so this
        // works whether or not item is still attached.
        entityManager.remove(entityManager.merge(item));

        return 1;
    }

    /**
     * @param dep              - департамент
     * @param finYear          - год
     * @param versionInfoControl - версия
     * @return
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public Boolean removeVersion(long dep, int finYear, VersionInfoControl versionInfoControl) {
        // Deletes the version only when it holds no rows for the department and year, and reports
        // that with true; otherwise it leaves the version and returns false.
        Boolean bRemove = false;

        List<DocForMapControl> items = findAll(-1, dep, finYear,
                new String(), new String(), new String(), new String(),
                null, null, null, new String(), new String(), new String(), null, null, null, versionInfoControl);
        if (items.size() == 0) {
            versionInfoControlService.remove(versionInfoControl);

            bRemove = true;
        }

        return bRemove;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public DocForMapControl persist(DocForMapControl item) {

        // A row saved without a version gets the department's latest version for its financial
        // year, looked up with the flag set to true. Callers that set the version beforehand skip
        // this lookup.
        if (item.getVersionInfo() == null) {
            VersionInfoControl versionInfoControl = versionInfoControlService.getLastOrNewVersionInfo(item.getDepartmentId(), item.getFinYear(), true);

            item.setVersionInfo(versionInfoControl);
        }

        entityManager.persist(item);

        return item;
    }

    // Pass-through used by createNewVersionDocs.
    public boolean isExistsMap(long dep, int year, VersionInfoControl item) {
        return mapInnerControlService.isExistByLastVersionMap(dep, year, item);
    }

    // Runs two independent checks and either throws a message matching typeUsing or returns
    // silently. First, when both versions exist and item's id is lower than the latest version's
    // id, every TypeUsing value in that branch is refused. Second, when a map exists on item, Add,
    // AddMap, Edit, Delete and ChangeStatus are refused, while DeleteMap and ChangeStatusMap pass.
    // For example, latest id 12 and item id 9 with Edit throw at the first check.
    public void ctrlUsing(long dep, int year, VersionInfoControl item, TypeUsing typeUsing) {

        VersionInfoControl currentVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(dep, year, false);
        if (currentVersionInfo != null) {
            if (item != null) {
                // Compares the boxed Long ids numerically after unboxing; version age is judged
                // only by id order.
                if (currentVersionInfo.getId() > item.getId()) {
                    if (typeUsing == TypeUsing.Add)
                        throw new ReportableException("Добавление элементов в предыдущую версию перечня операций закрыто.");
                    if (typeUsing == TypeUsing.AddMap)
                        throw new ReportableException("Добавление элементов в предыдущую версию карты внутреннего контроля закрыто.");
                    if (typeUsing == TypeUsing.Edit)
                        throw new ReportableException("Редактируемый элемент входит в предыдущую версию перечня операций.");
                    if (typeUsing == TypeUsing.Delete)
                        throw new ReportableException("Удаляемый элемент входит в предыдущую версию перечня операций.");
                    if (typeUsing == TypeUsing.DeleteMap)
                        throw new ReportableException("Удаляемый элемент входит в предыдущую версию карты внутреннего контроля.");
                    if (typeUsing == TypeUsing.ChangeStatus)
                        throw new ReportableException("Элемент входит в предыдущую версию перечня операций. Смена статуса невозможна.");
                    if (typeUsing == TypeUsing.ChangeStatusMap)
                        throw new ReportableException("Элемент входит в предыдущую версию карты внутреннего контроля. Смена статуса невозможна.");
                }
            }
        }

        // Runs even for a null item, or when the first check passed; a null item goes to the map
        // service as it is.
        boolean bIsExistByLastVersionMap = mapInnerControlService.isExistByLastVersionMap(dep, year, item);
        if (bIsExistByLastVersionMap) {
            if (typeUsing == TypeUsing.Add)
                throw new ReportableException("По данной версии перечня операций сформированы подчиненные элементы  (карта внутреннего контроля), добавление элементов невозможно. Пожалуйста сначала удалите подчиненные элементы.");
            if (typeUsing == TypeUsing.AddMap)
                throw new ReportableException("По данной версии перечня операций карта внутреннего контроля уже сформирована, добавление элементов невозможно. Пожалуйста сначала удалите данную карту.");
            if (typeUsing == TypeUsing.Edit)
                throw new ReportableException("По данной версии перечня операций сформированы подчиненные элементы  (карта внутреннего контроля), редактирование элементов невозможно. Пожалуйста сначала удалите подчиненные элементы.");
            if (typeUsing == TypeUsing.Delete)
                throw new ReportableException("По данной версии перечня операций сформированы подчиненные элементы  (карта внутреннего контроля), удаление элементов невозможно. Пожалуйста сначала удалите подчиненные элементы.");
            if (typeUsing == TypeUsing.ChangeStatus)
                throw new ReportableException("По данной версии перечня операций сформированы подчиненные элементы  (карта внутреннего контроля), смена статуса элементов невозможна. Пожалуйста сначала удалите подчиненные элементы.");
        }
    }

    /**
     * @param dep  - номер департамента
     * @param year - год
     * @return ИСТИНА, если за год пусто
     */
    public Boolean isEmptyYear(long dep, int year) {
        // Loads every row of the year, across all versions (and across all departments when dep is
        // -1), and reports whether there are none.
        List<DocForMapControl> elems = new ArrayList<>();

        boolean bExistsDep = ((new Long(dep)).compareTo(new Long(-1)) > 0);

        TypedQuery<DocForMapControl> query = entityManager
                .createQuery(" from DocForMapControl i " +
                                " where i.finYear = :finYear " +
                                ((!bExistsDep) ? "" : "and i.idDepartment = :idDep ") +
                                " order by i.fio",
                        DocForMapControl.class)
                .setParameter("finYear", year);
        if (bExistsDep)
            query = query.setParameter("idDep", dep);

        elems = query.getResultList();

        return (elems.size() == 0);
    }

    /**
     * Копировать данные из перечня за прошлый (last) год
     *
     * @param div
     * @param dep  - департамент
     * @param year - текущий год
     * @return VersionInfoControl
     * @throws CloneNotSupportedException
     */
    public VersionInfoControl copyDataFromOldYear(long div, long dep, int year) throws CloneNotSupportedException {
        // Preconditions: no rows for the department in the target year, and a non-negative dep.
        // Both are checked before anything is changed.
        if (!isEmptyYear(dep, year))
            throw new ReportableException("Перечень документов был создан ранее.");

        if (dep < 0)
            throw new ReportableException("Необходимо указать департамент.");
        // Leftover versions of the target year are dropped, so the version created next is the
        // department's only one for that year.
        versionInfoControlService.removeAllVersionByYear(dep, year);

        // 1. Создать новую версию текущего года
        VersionInfoControl newVersionInfo = versionInfoControlService.getNewVersionInfo(dep, year);
        // A null new version aborts the call. The previous-year read that follows throws when that
        // year has no version, which rolls back the version just created.
        if (newVersionInfo == null) throw new ReportableException("Не удалось создать новую версию перечня документов.");

        // 2. Найти список строк для предыдущего года
        List<DocForMapControl> items = findAll(div, dep, year - 1);

        // The target year selects the risk scheme: the original level tables before 2019, the 2019
        // tables from then on.
        boolean isBefore2019 = false;
        if (year < 2019) {
            isBefore2019 = true;
        }

        // Lookup tables are read once per call rather than once per row.
        List<NVA_SPR_FK_LevelAfter> levelAfterList = nvaSprFkLevelAfterService.findAll();
        List<NVA_SPR_FK_LevelAfter2019> levelAfter2019List = nvaSprFkLevelAfter2019Service.findAll();
        List<NVA_SPR_FK_LevelChance> levelChanceList = nvaSprFkLevelChanceService.findAll();
        List<NVA_SPR_FK_LevelChance2019> levelChance2019List = nvaSprFkLevelChance2019Service.findAll();
        List<NVA_SPR_FK_LevelRisk> levelRiskList = nvaSprFkLevelRiskService.findAll();
        List<NVA_SPR_FK_LevelRisk2019> levelRisk2019List = nvaSprFkLevelRisk2019Service.findAll();
        List<NVA_SPR_FK_MatrixRisk> matrixRiskList = nvaSprFkMatrixRiskService.findAll();
        List<NVA_SPR_FK_MatrixRisk2019> matrixRisk2019List = nvaSprFkMatrixRisk2019Service.findAll();
        NVA_SPR_StatusDocument statusDocument = statusService.findByCode("00");
        for (DocForMapControl item : items) {
            DocForMapControl newDocForMap = new DocForMapControl();
            // обнулить ID, дату создания и дату изменения, департамент
            // статус - Черновик
            // скопировать
            newDocForMap = item.clone();
            // установить версию
            newDocForMap.setVersionInfo(newVersionInfo);
            // Clearing the id makes persist insert a new row. The year, draft status, department
            // id and both timestamps are then overwritten on the copy.
            newDocForMap.setId(null);
            // установить год
            newDocForMap.setFinYear(year);
            // установить статус
            newDocForMap.setStatus(statusDocument);
            // установить департамент
            newDocForMap.setDepartmentId(dep);
            // DateCreateRow
            newDocForMap.setDateCreateRow(Date.from(Instant.now()));
            // DateModifyRow
            newDocForMap.setDateModifyRow(Date.from(Instant.now()));

            // Missing consequence or chance levels default to the first entry of their lists, in
            // whatever order findAll returns them. An empty list leaves the level null, and then
            // the risk is not set.
            if (isBefore2019) {
                if (newDocForMap.getLevelAfterControl() == null) {
                    // LevelAfter
                    if (levelAfterList.size() > 0)
                        newDocForMap.setLevelAfterControl(levelAfterList.get(0));
                }
                if (newDocForMap.getLevelChanceControl() == null) {
                    // LevelChance
                    if (levelChanceList.size() > 0)
                        newDocForMap.setLevelChanceControl(levelChanceList.get(0));
                }
                // The two level codes are concatenated and compared with the first four characters
                // of each matrix code; characters five and six then name the risk level. For
                // example, after "02" and chance "40" give "0240", a matrix code "024003" matches,
                // and the level-risk entry coded "03" is set. A matrix code shorter than four
                // characters, or a matching one shorter than six, makes substring throw.
                if ((newDocForMap.getLevelAfterControl() != null) && (newDocForMap.getLevelChanceControl() != null)) {
                    // LevelRisk
                    String codeLevelAfterChance = newDocForMap.getLevelAfterControl().getCode() +
                            newDocForMap.getLevelChanceControl().getCode();

                    boolean bFind = false;
                    for (NVA_SPR_FK_MatrixRisk nvaSprFkMatrixRisk : matrixRiskList) {
                        String codeMatrixRisk = nvaSprFkMatrixRisk.getCode().substring(0, 4);
                        if (codeMatrixRisk.equals(codeLevelAfterChance)) {
                            String codeLevelRisk = nvaSprFkMatrixRisk.getCode().substring(4, 6);

                            for (NVA_SPR_FK_LevelRisk nvaSprFkLevelRisk : levelRiskList) {
                                if (codeLevelRisk.equals(nvaSprFkLevelRisk.getCode())) {
                                    newDocForMap.setLevelRiskControl(nvaSprFkLevelRisk);

                                    bFind = true;
                                    break;
                                }
                            }
                        }

                        // Stops at the first matrix entry whose risk code exists in the risk list.
                        // A matching entry with an unknown risk code lets the scan continue. With
                        // no match, the risk stays as cloned.
                        if (bFind)
                            break;
                    }
                }
            } else {
                // A missing 2019 consequence level is derived from the old one: code "04" becomes
                // "03", any other code is kept, and the result is looked up in the 2019 list; no
                // match leaves it null. Without an old level, the first 2019 entry is used.
                if (newDocForMap.getLevelAfter2019Control() == null) {
                    if (newDocForMap.getLevelAfterControl() != null) {
                        String codeLevelAfter = newDocForMap.getLevelAfterControl().getCode();
                        if (codeLevelAfter.equals("04"))
                            codeLevelAfter = "03";

                        for (NVA_SPR_FK_LevelAfter2019 levelAfter2019 : levelAfter2019List) {
                            if (levelAfter2019.getCode().equals(codeLevelAfter)) {
                                newDocForMap.setLevelAfter2019Control(levelAfter2019);

                                break;
                            }
                        }
                    } else {
                        // LevelAfter
                        if (levelAfter2019List.size() > 0)
                            newDocForMap.setLevelAfter2019Control(levelAfter2019List.get(0));
                    }
                }
                // Old chance codes fold into the 2019 scale: "00" to "01", "20" and "40" to "02",
                // "60" and "80" to "03". For example, "60" is looked up as "03". Any other code is
                // looked up unchanged.
                if (newDocForMap.getLevelChance2019Control() == null) {
                    if (newDocForMap.getLevelChanceControl() != null) {
                        String codeLevelChance = newDocForMap.getLevelChanceControl().getCode();
                        if (codeLevelChance.equals("00"))
                            codeLevelChance = "01";
                        else if (codeLevelChance.equals("20"))
                            codeLevelChance = "02";
                        else if (codeLevelChance.equals("40"))
                            codeLevelChance = "02";
                        else if (codeLevelChance.equals("60"))
                            codeLevelChance = "03";
                        else if (codeLevelChance.equals("80"))
                            codeLevelChance = "03";

                        for (NVA_SPR_FK_LevelChance2019 levelChance2019 : levelChance2019List) {
                            if (levelChance2019.getCode().equals(codeLevelChance)) {
                                newDocForMap.setLevelChance2019Control(levelChance2019);

                                break;
                            }
                        }
                    } else {
                        // LevelChance
                        if (levelChance2019List.size() > 0)
                            newDocForMap.setLevelChance2019Control(levelChance2019List.get(0));
                    }
                }
                // Same four-plus-two character matrix lookup as the pre-2019 branch, over the 2019
                // matrix and risk lists.
                if ((newDocForMap.getLevelAfter2019Control() != null) && (newDocForMap.getLevelChance2019Control() != null)) {
                    // LevelRisk
                    String codeLevelAfterChance = newDocForMap.getLevelAfter2019Control().getCode() +
                            newDocForMap.getLevelChance2019Control().getCode();

                    boolean bFind = false;
                    for (NVA_SPR_FK_MatrixRisk2019 nvaSprFkMatrixRisk2019 : matrixRisk2019List) {
                        String codeMatrixRisk = nvaSprFkMatrixRisk2019.getCode().substring(0, 4);
                        if (codeMatrixRisk.equals(codeLevelAfterChance)) {
                            String codeLevelRisk = nvaSprFkMatrixRisk2019.getCode().substring(4, 6);

                            for (NVA_SPR_FK_LevelRisk2019 nvaSprFkLevelRisk2019 : levelRisk2019List) {
                                if (codeLevelRisk.equals(nvaSprFkLevelRisk2019.getCode())) {
                                    newDocForMap.setLevelRisk2019Control(nvaSprFkLevelRisk2019);

                                    bFind = true;
                                    break;
                                }
                            }
                        }

                        if (bFind)
                            break;
                    }
                }
            }

            // The version is set, so this saves the copy directly into the new version.
            persist(newDocForMap);
        }

        return newVersionInfo;
    }

    /**
     * Копировать данные из перечня за прошлый (last) год для всех департаментов
     *
     * @param year - текущий год
     * @return List of VersionInfoControl
     * @throws CloneNotSupportedException
     */
    public List<VersionInfoControl> copyAllDataFromOldYear(int year) throws CloneNotSupportedException {
        // Copies the previous year for every department at once. The target year must have no rows
        // in any department; all its versions are then removed. Each department with a
        // previous-year version has its rows copied as drafts, moved to the staff member's current
        // department and division when found, and grouped into one new version per resulting
        // department. Returns those new versions.
        if (!isEmptyYear(-1, year))
            throw new ReportableException("Перечень документов был создан ранее.");

        // Year-wide removal, unlike the per-department overload used by copyDataFromOldYear.
        versionInfoControlService.removeAllVersionByYear(year);
        List<VersionInfoControl> listVersionInfo = new ArrayList<>();

        // Same single read of assignments and of the current time as in createNewVersionDocs.
        List<NVA_SPR_User_Departments> nvaSprUserDepartmentsList = nvaSprUserDepartmentsService.findAll();
        Date currentDate = Date.from(Instant.now());

        boolean isBefore2019 = false;
        if (year < 2019) {
            isBefore2019 = true;
        }

        List<NVA_SPR_FK_LevelAfter> levelAfterList = nvaSprFkLevelAfterService.findAll();
        List<NVA_SPR_FK_LevelAfter2019> levelAfter2019List = nvaSprFkLevelAfter2019Service.findAll();
        List<NVA_SPR_FK_LevelChance> levelChanceList = nvaSprFkLevelChanceService.findAll();
        List<NVA_SPR_FK_LevelChance2019> levelChance2019List = nvaSprFkLevelChance2019Service.findAll();
        List<NVA_SPR_FK_LevelRisk> levelRiskList = nvaSprFkLevelRiskService.findAll();
        List<NVA_SPR_FK_LevelRisk2019> levelRisk2019List = nvaSprFkLevelRisk2019Service.findAll();
        List<NVA_SPR_FK_MatrixRisk> matrixRiskList = nvaSprFkMatrixRiskService.findAll();
        List<NVA_SPR_FK_MatrixRisk2019> matrixRisk2019List = nvaSprFkMatrixRisk2019Service.findAll();
        NVA_SPR_StatusDocument statusDocument = statusService.findByCode("00");

        List<NVA_SPR_Departments> nvaSprDepartmentsList = departmentsService.findAll();
        for (NVA_SPR_Departments nvaSprDepartments: nvaSprDepartmentsList){
            long dep = nvaSprDepartments.getId();
            // 2. Найти последнюю версию предыдущего года
            VersionInfoControl lastYearVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(dep, year - 1, false);
            // Departments with no version in the previous year contribute nothing. The following
            // findAll repeats the same lookup, so passing this check also keeps findAll from
            // throwing.
            if (lastYearVersionInfo == null) continue;

            // 3. Найти список строк для года
            List<DocForMapControl> items = findAll(-1, dep, year - 1);
            for (DocForMapControl item : items) {
                String itemFio = item.getFio();

                Long idDep = (long) -1;
                Long idDiv = (long) -1;
                // Same assignment scan as createNewVersionDocs: the last match wins unless one
                // covering now is found first.
                for (NVA_SPR_User_Departments userDepartments:  nvaSprUserDepartmentsList) {
                    String shortname = userDepartments.getUser().getShortName();
                    if (!itemFio.equals(shortname))
                        continue;

                    idDep = userDepartments.getIdDep();
                    idDiv = userDepartments.getIdOtdel();

                    // подобрать текущие
                    Date dateBegin = userDepartments.getDateBegin();
                    Date dateEnd = userDepartments.getDateEnd();

                    if (currentDate.after(dateBegin) && currentDate.before(dateEnd))
                        break;
                }

                DocForMapControl newDocForMap = new DocForMapControl();
                // обнулить ID, дату создания и дату изменения, департамент
                // статус - Черновик
                // скопировать
                newDocForMap = item.clone();
                // id
                newDocForMap.setId(null);
                // Год
                newDocForMap.setFinYear(year);
                // статус - Черновик
                newDocForMap.setStatus(statusDocument);
                // DateCreateRow
                newDocForMap.setDateCreateRow(Date.from(Instant.now()));
                // DateModifyRow
                newDocForMap.setDateModifyRow(Date.from(Instant.now()));

                // Unlike copyDataFromOldYear, departmentId is left as cloned here. Only
                // idDepartment and idDivision change, and only on a full match.
                if ((!idDep.equals((long) -1)) && (!idDiv.equals((long) -1))) {
                    // Департамент сотрудника
                    newDocForMap.setIdDepartment(idDep);
                    // Подразделение сотрудника
                    newDocForMap.setIdDivision(idDiv);
                }

                // Each resulting department gets one version per call: the first copy for a
                // department creates it and stores it in listVersionInfo, and later copies reuse
                // it. For example, rows from departments 3 and 5 whose staff all now sit in
                // department 4 land in one new version for 4.
                idDep = newDocForMap.getIdDepartment();
                boolean bExistsVersion = false;
                // The loop does not break, but a version is added only when none matched, so at
                // most one entry per department exists.
                for (VersionInfoControl versionInfoControl: listVersionInfo) {
                    if (idDep.equals(versionInfoControl.getIdDep())){
                        // установить версию
                        newDocForMap.setVersionInfo(versionInfoControl);
                        bExistsVersion = true;
                    }
                }
                if (!bExistsVersion) {
                    VersionInfoControl newVersionInfo = versionInfoControlService.getNewVersionInfo(idDep, year);
                    // A failed creation aborts the call. Under the class-level rollback rule,
                    // copies already saved for other departments are undone too.
                    if (newVersionInfo == null)
                        throw new ReportableException("Не удалось создать новую версию перечня документов.");
                    listVersionInfo.add(newVersionInfo);
                    // установить версию
                    newDocForMap.setVersionInfo(newVersionInfo);
                }

                // Same level defaulting and matrix lookup as copyDataFromOldYear, chosen by the
                // target year.
                if (isBefore2019) {
                    if (newDocForMap.getLevelAfterControl() == null) {
                        // LevelAfter
                        if (levelAfterList.size() > 0)
                            newDocForMap.setLevelAfterControl(levelAfterList.get(0));
                    }
                    if (newDocForMap.getLevelChanceControl() == null) {
                        // LevelChance
                        if (levelChanceList.size() > 0)
                            newDocForMap.setLevelChanceControl(levelChanceList.get(0));
                    }
                    if ((newDocForMap.getLevelAfterControl() != null) && (newDocForMap.getLevelChanceControl() != null)) {
                        // LevelRisk
                        String codeLevelAfterChance = newDocForMap.getLevelAfterControl().getCode() +
                                newDocForMap.getLevelChanceControl().getCode();

                        boolean bFind = false;
                        for (NVA_SPR_FK_MatrixRisk nvaSprFkMatrixRisk : matrixRiskList) {
                            String codeMatrixRisk = nvaSprFkMatrixRisk.getCode().substring(0, 4);
                            if (codeMatrixRisk.equals(codeLevelAfterChance)) {
                                String codeLevelRisk = nvaSprFkMatrixRisk.getCode().substring(4, 6);

                                for (NVA_SPR_FK_LevelRisk nvaSprFkLevelRisk : levelRiskList) {
                                    if (codeLevelRisk.equals(nvaSprFkLevelRisk.getCode())) {
                                        newDocForMap.setLevelRiskControl(nvaSprFkLevelRisk);

                                        bFind = true;
                                        break;
                                    }
                                }
                            }

                            if (bFind)
                                break;
                        }
                    }
                } else {
                    if (newDocForMap.getLevelAfter2019Control() == null) {
                        if (newDocForMap.getLevelAfterControl() != null) {
                            String codeLevelAfter = newDocForMap.getLevelAfterControl().getCode();
                            if (codeLevelAfter.equals("04"))
                                codeLevelAfter = "03";

                            for (NVA_SPR_FK_LevelAfter2019 levelAfter2019 : levelAfter2019List) {
                                if (levelAfter2019.getCode().equals(codeLevelAfter)) {
                                    newDocForMap.setLevelAfter2019Control(levelAfter2019);

                                    break;
                                }
                            }
                        } else {
                            // LevelAfter
                            if (levelAfter2019List.size() > 0)
                                newDocForMap.setLevelAfter2019Control(levelAfter2019List.get(0));
                        }
                    }
                    if (newDocForMap.getLevelChance2019Control() == null) {
                        if (newDocForMap.getLevelChanceControl() != null) {
                            String codeLevelChance = newDocForMap.getLevelChanceControl().getCode();
                            if (codeLevelChance.equals("00"))
                                codeLevelChance = "01";
                            else if (codeLevelChance.equals("20"))
                                codeLevelChance = "02";
                            else if (codeLevelChance.equals("40"))
                                codeLevelChance = "02";
                            else if (codeLevelChance.equals("60"))
                                codeLevelChance = "03";
                            else if (codeLevelChance.equals("80"))
                                codeLevelChance = "03";

                            for (NVA_SPR_FK_LevelChance2019 levelChance2019 : levelChance2019List) {
                                if (levelChance2019.getCode().equals(codeLevelChance)) {
                                    newDocForMap.setLevelChance2019Control(levelChance2019);

                                    break;
                                }
                            }
                        } else {
                            // LevelChance
                            if (levelChance2019List.size() > 0)
                                newDocForMap.setLevelChance2019Control(levelChance2019List.get(0));
                        }
                    }
                    if ((newDocForMap.getLevelAfter2019Control() != null) && (newDocForMap.getLevelChance2019Control() != null)) {
                        // LevelRisk
                        String codeLevelAfterChance = newDocForMap.getLevelAfter2019Control().getCode() +
                                newDocForMap.getLevelChance2019Control().getCode();

                        boolean bFind = false;
                        for (NVA_SPR_FK_MatrixRisk2019 nvaSprFkMatrixRisk2019 : matrixRisk2019List) {
                            String codeMatrixRisk = nvaSprFkMatrixRisk2019.getCode().substring(0, 4);
                            if (codeMatrixRisk.equals(codeLevelAfterChance)) {
                                String codeLevelRisk = nvaSprFkMatrixRisk2019.getCode().substring(4, 6);

                                for (NVA_SPR_FK_LevelRisk2019 nvaSprFkLevelRisk2019 : levelRisk2019List) {
                                    if (codeLevelRisk.equals(nvaSprFkLevelRisk2019.getCode())) {
                                        newDocForMap.setLevelRisk2019Control(nvaSprFkLevelRisk2019);

                                        bFind = true;
                                        break;
                                    }
                                }
                            }

                            if (bFind)
                                break;
                        }
                    }
                }

                // Saved into the version chosen above, so persist makes no version lookup.
                persist(newDocForMap);
            }
        }

        // Holds only versions that received at least one row; departments with nothing to copy
        // have no entry.
        return listVersionInfo;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public String printList(List<DocForMapControl> rows, String title, int year,
                            String codeProcedure,
                            String codeProcess,
                            String codeOperation, String codeStatusDocument,
                            NVA_SPR_FK_METHOD methodControl, NVA_SPR_FK_SpKontr wayControl, NVA_SPR_FK_VidKontr kindControl,
                            String nameUser, String nameUserAudited, NVA_SPR_FK_TypeDoc typeDocControl,
                            VersionInfoControl versionInfo, NVA_SPR_Departments department) throws IOException {
        // An empty or null list stops the export before a template is opened.
        if ((rows == null) || (rows.size() == 0))
            throw new ReportableException("Нет данных для печати.");

        Locale ruLocale = new Locale("ru", "RU");

        Date reportDate = new Date();
        // All header parts come from the same current moment. The month name comes from
        // RusSimpleDateFormat; the two-digit "MM" form is used only in the file name.
        String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate);
        String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
        String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
        String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
        // Characters three and four of the four-digit year, for the "YY" placeholder.
        String reportYY = reportYear.substring(2, 4);

        Workbook workbook = null;
        boolean isBefore2019 = false;
        if (year < 2019) {
            isBefore2019 = true;
        }
        String nameFile;
        // The template follows the year passed in, not the rows' own years. The 2019 template
        // receives the 2019 risk columns below.
        if (isBefore2019)
            nameFile = "DocForMapControlList.xlsx";
        else
            nameFile = "DocForMapControlList2019.xlsx";
        // A missing resource surfaces inside the try and is rethrown as a ReportableException that
        // carries only the message.
        InputStream templateStream = getClass().getClassLoader().getResourceAsStream("templates/" + nameFile);

        try {
            OPCPackage pkg = OPCPackage.open(templateStream);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);

            Sheet sheet = xssfwb.getSheetAt(0);

            // Placeholder text in column 0 of template rows 1 and 2 is replaced in place. "DD" is
            // replaced before "MM" and "YY", each at every occurrence.
            String str = sheet.getRow(1).getCell(0).getStringCellValue();
            str = str.replace("TITLE", title);
            sheet.getRow(1).getCell(0).setCellValue(str);

            str = sheet.getRow(2).getCell(0).getStringCellValue();
            str = str.replace("DD", reportDay);
            str = str.replace("MM", reportMonth);
            str = str.replace("YY", reportYY);
            sheet.getRow(2).getCell(0).setCellValue(str);

            // Column 2 of header rows 3 to 13 echoes the active filters. Procedure, process and
            // operation names are taken from the first row, which matches the others when that
            // filter was on.
            if (!Strings.isNullOrEmpty(codeProcedure))
                sheet.getRow(3).getCell(2).setCellValue(rows.get(0).getProcedureBudgetName());
            if (!Strings.isNullOrEmpty(codeProcess))
                sheet.getRow(4).getCell(2).setCellValue(rows.get(0).getProcessBudgetName());
            if (!Strings.isNullOrEmpty(codeOperation))
                sheet.getRow(5).getCell(2).setCellValue(rows.get(0).getOperationBudgetName());

            if (methodControl != null)
                sheet.getRow(6).getCell(2).setCellValue(methodControl.getName());
            if (wayControl != null)
                sheet.getRow(7).getCell(2).setCellValue(wayControl.getName());
            if (kindControl != null)
                sheet.getRow(8).getCell(2).setCellValue(kindControl.getName());

            if (!Strings.isNullOrEmpty(nameUser))
                sheet.getRow(9).getCell(2).setCellValue(nameUser);
            if (!Strings.isNullOrEmpty(nameUserAudited))
                sheet.getRow(10).getCell(2).setCellValue(nameUserAudited);
            if (typeDocControl != null)
                sheet.getRow(11).getCell(2).setCellValue(typeDocControl.getName());
            if (versionInfo != null)
                sheet.getRow(12).getCell(2).setCellValue(versionInfo.getId().longValue());
            if (department != null)
                sheet.getRow(13).getCell(2).setCellValue(department.getNameFull());

            // Zero-based index of the template data row whose format every data row copies.
            int Pos = 17;

            // table
            int CountStr = rows.size();
            // For n rows, the rows below the template are pushed down by n - 1 and the template
            // row is copied into the gap. For example, 5 rows shift everything below row 17 by 4,
            // copy row 17 into rows 18 to 21, and fill rows 17 to 21.
            if (CountStr > 1) {
                sheet.shiftRows(Pos + 1, sheet.getLastRowNum(), CountStr - 1);
                Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
                PoiReportHelper.CopyRowCount(sheet, Pos, Pos + 1, CountStr - 1, styleMap);
            }

            int i = 0;
            Row row = null;
            for (DocForMapControl object : rows) {

                row = sheet.getRow(i + Pos);

                int PosCol = 0;

                // Column positions advance one at a time and must match the template's column
                // order. Inserting a column means adding a write and an increment at the same
                // place.
                row.getCell(PosCol).setCellValue(object.getDepartmentCode() + " / " + object.getDivisionCode());
                PosCol++;
                // Типы документов (Управленческие все, Финансово-хозяйственные все, Бюджет, Закупки, Выб/ Законодательствеые гарантии)
                row.getCell(PosCol).setCellValue(object.getTypeDocControlName());
                PosCol++;
                // Обьект контроля (по типу документов НВА_СПР_ActionControl)
                row.getCell(PosCol).setCellValue(object.getActionControlName());
                PosCol++;
                // Регулирующий документ (по типу документов НВА_СПР_RegulationControl)
                row.getCell(PosCol).setCellValue(object.getRegulationControlName());
                PosCol++;
                // Периодичность контроля (по типу документов НВА_СПР_DurationControl)
                row.getCell(PosCol).setCellValue(object.getDurationControlName());
                PosCol++;
                // Метод контроля (самоконтроль, подчиненности, подведомственности)
                row.getCell(PosCol).setCellValue(object.getMethodControlName());
                PosCol++;
                // Способы контроля (сплошной, выборочный)
                row.getCell(PosCol).setCellValue(object.getWayControlName());
                PosCol++;
                // Вид контроля (первичный, последующий)
                row.getCell(PosCol).setCellValue(object.getKindControlName());
                PosCol++;
                // ФИО
                if (!Strings.isNullOrEmpty(object.getFio()))
                    row.getCell(PosCol).setCellValue(object.getFio().toString());
                PosCol++;
                // Должность
                row.getCell(PosCol).setCellValue(object.getPost());
                PosCol++;
                // ФИО проверяемого
                row.getCell(PosCol).setCellValue(object.getFioAudited());
                PosCol++;
                // Должность проверяемого
                row.getCell(PosCol).setCellValue(object.getPostAudited());
                PosCol++;
                // Only the two risk columns differ between the schemes, and both keep the same
                // positions.
                if (isBefore2019) {
                    // Уровень риска
                    if (object != null)
                        row.getCell(PosCol).setCellValue(object.getLevelRiskName());
                    PosCol++;
                    // Уровень последствий
                    if (object != null)
                        row.getCell(PosCol).setCellValue(object.getLevelAfterName());
                    PosCol++;
                } else {
                    // Уровень риска
                    if (object != null)
                        row.getCell(PosCol).setCellValue(object.getLevelRisk2019Name());
                    PosCol++;
                    // Уровень последствий
                    if (object != null)
                        row.getCell(PosCol).setCellValue(object.getLevelAfter2019Name());
                    PosCol++;
                }
                // Включено в карту: ДА / НЕТ
                row.getCell(PosCol).setCellValue((object.getIsIncludeInMap()) ? "Да" : "Нет");
                PosCol++;
                // Частота проверок
                row.getCell(PosCol).setCellValue(object.getPeriodExec());
                PosCol++;

                // номер поручения
                row.getCell(PosCol).setCellValue(object.getNumList());
                PosCol++;
                // дата поручения
                if (object.getDateList() != null)
                    row.getCell(PosCol).setCellValue(new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(object.getDateList()));
                // The cell written next prints a null isAutoWrite as "Нет", the same as false.
                PosCol++;
                // регулярное //автоматически
                row.getCell(PosCol).setCellValue(object.getIsAutoWrite() == null ?
                        "Нет" : (!object.getIsAutoWrite() ?
                        "Нет" : "Да"));
                PosCol++;
                // Порядковый номер должности субъекта
                if (object.getNumPost() != null)
                    row.getCell(PosCol).setCellValue(object.getNumPost().toString());
                PosCol++;
                // The combined name-and-date strings carry "<br>" separators, which are removed
                // here so the cell gets plain text.
                if (!Strings.isNullOrEmpty(object.getFIOAndDateCreateRow()))
                    row.getCell(PosCol).setCellValue(object.getFIOAndDateCreateRow().replace("<br>", ""));
                PosCol++;
                if (!Strings.isNullOrEmpty(object.getFIOAndDateModifyRow()))
                    row.getCell(PosCol).setCellValue(object.getFIOAndDateModifyRow().replace("<br>", ""));
                PosCol++;

                row.getCell(PosCol).setCellValue(object.getProcedureBudgetName());
                PosCol++;
                row.getCell(PosCol).setCellValue(object.getProcessBudgetName());
                PosCol++;
                row.getCell(PosCol).setCellValue(object.getOperationBudgetName());
                PosCol++;

                i++;
                // -1 resets the row to the sheet's default height.
                row.setHeight((short) (-1));
            }

            // Wraps the filled XSSF workbook in a streaming SXSSFWorkbook for writing.
            workbook = new SXSSFWorkbook(xssfwb);
        } catch (Exception e) {
            // Any failure, including a cell missing from an edited template, becomes a
            // ReportableException with only the original message.
            throw new ReportableException(e.getMessage());
        }

        StringBuffer fileName = new StringBuffer();
        fileName.append("DocForMapControlList_");
        fileName.append(reportDay);
        fileName.append(reportShortMonth);
        fileName.append(reportYear);
        fileName.append("_");
        // The file name combines the report date as ddMMyyyy with the time to the millisecond, in
        // the form DocForMapControlList_ddMMyyyy_HHmmssSSS.xlsx.
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
        fileName.append(".xlsx");

        AuditReport rep = new AuditReport();
        // writeXlsx writes the workbook under that name, and getExportUrl turns the result into
        // the URL returned to the caller.
        return new AuditReport().getExportUrl(rep.writeXlsx(workbook, fileName.toString()));
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public String printOfficial(long div,
                                List<DocForMapControl> rows) throws IOException, TransformerException, ParserConfigurationException, InvalidFormatException {
        // Builds the official map sheet, grouped into one block per procedure, from the pre-2019
        // template, and returns its export URL. rows is sorted in place, so the caller's list
        // order changes.
        logger.debug("загрузка файла шаблона журнала учета");

        if ((rows == null) || (rows.size() == 0))
            throw new ReportableException("Нет данных для печати.");

        Locale ruLocale = new Locale("ru", "RU");
        Date reportDate = new Date();
        String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate);
        String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
        String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
        String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
        String reportYY = reportYear.substring(2, 4);

        // The authenticated principal must be a User with an institute, or the cast or the chained
        // calls fail. Its code and full name fill the header.
        String codeGrbs = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getInstitute().getCodeGrbs();
        String nameGrbs = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getInstitute().getNameFull();

        // The organisation code and name come from the first row only. When div is above -1, the
        // division name is appended after ". ".
        DocForMapControl docForMapControl = rows.get(0);
        String codeOrg = docForMapControl.getInstitute().getCode();
        String nameOrg = docForMapControl.getDepartmentName();
        if (div > -1)
            nameOrg = nameOrg + ". " + docForMapControl.getDivisionName();

        Workbook workbook = null;
        AuditReport rep = new AuditReport();
        InputStream templateStream = getClass().getClassLoader().getResourceAsStream("templates/DocForMapControl.xlsx");

        try {
            OPCPackage pkg = OPCPackage.open(templateStream);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);

            Sheet sheet = xssfwb.getSheetAt(0);

            // Same date placeholders as printList, but in row 4, column 1; column 5 gets the plain
            // dd.MM.yyyy date.
            String str = sheet.getRow(4).getCell(1).getStringCellValue();
            str = str.replace("DD", reportDay);
            str = str.replace("MM", reportMonth);
            str = str.replace("YY", reportYY);
            sheet.getRow(4).getCell(1).setCellValue(str);

            String dateCur = new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(reportDate);
            sheet.getRow(4).getCell(5).setCellValue(dateCur);

            sheet.getRow(5).getCell(2).setCellValue(nameGrbs);
            sheet.getRow(5).getCell(5).setCellValue(codeGrbs);

            // Fixed text for row 6 of the header.
            sheet.getRow(6).getCell(2).setCellValue("Федеральный бюджет");

            sheet.getRow(7).getCell(2).setCellValue(nameOrg);
            sheet.getRow(7).getCell(5).setCellValue(codeOrg);


            // table

            List<String> listSymbols = rep.getListRim(100);

            // Orders rows in place by procedure, process and operation codes, followed by
            // getCodeSort. So within one operation, rows run by post rank and then by control
            // method.
            Collections.sort(rows, new Comparator<DocForMapControl>() {
                @Override
                public int compare(DocForMapControl item1, DocForMapControl item2) {
                    String filter1 = item1.getProcedureBudgetCode() + item1.getProcessBudgetCode() + item1.getOperationBudgetCode() + getCodeSort(item1);
                    String filter2 = item2.getProcedureBudgetCode() + item2.getProcessBudgetCode() + item2.getOperationBudgetCode() + getCodeSort(item2);

                    return filter1.compareTo(filter2);
                }
            });

            // Distinct procedure names, in the order they first appear after sorting; each becomes
            // one printed block.
            List<String> listProcedures = new ArrayList<>();
            for (DocForMapControl rowBS : rows) {
                String nameProcedure = rowBS.getProcedureBudgetName();
                if (!listProcedures.contains(nameProcedure))
                    listProcedures.add(nameProcedure);
            }

            // The first block reuses the template heading in row 10, prefixed with the first label
            // from getListRim and ". ".
            int indCurProcedure = 0;
            String nameProcedure = listProcedures.get(indCurProcedure);
            String strValue = listSymbols.get(indCurProcedure) + ". " + nameProcedure;

            sheet.getRow(10).getCell(0).setCellValue(strValue);
            rep.setHeightRow(sheet.getRow(10), strValue, 100);

            // Zero-based row where the first block's data starts.
            int Pos = 16;

            // listPos1 and listPos2 collect each block's first and last data row, for the merge
            // and height passes.
            List<Integer> listPos1 = new ArrayList<>();
            List<Integer> listPos2 = new ArrayList<>();
            listPos1.add(Pos);
            // Returns the index of the block's last data row.
            Pos = printRowsForProcedure(Pos, nameProcedure, sheet, workbook, rows, 0);
            listPos2.add(Pos);
            // Each further procedure gets copies of template rows 10 to 16, inserted one by one
            // under the previous block, followed by its data. For example, a block ending at row
            // 18 gives a heading at 19, copies of rows 11 to 15 at 20 to 24, and the data template
            // at 25, where the next block starts. The template rows stay put because every
            // insertion happens below row 16.
            for (int cicl = 1; cicl < listProcedures.size(); cicl++) {
                nameProcedure = listProcedures.get(cicl);

                Pos++;
//печатать строку2
                Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 10, Pos, 1, styleMap);
                strValue = listSymbols.get(cicl) + ". " + nameProcedure;
                sheet.getRow(Pos).getCell(0).setCellValue(strValue);
                rep.setHeightRow(sheet.getRow(Pos), strValue, 100);

                Pos++;
//печатать строку3
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 11, Pos, 1, styleMap);

                Pos++;
//печатать строку
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 12, Pos, 1, styleMap);

                Pos++;
//печатать строку
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 13, Pos, 1, styleMap);

                Pos++;
//печатать строку
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 14, Pos, 1, styleMap);

                Pos++;
//печатать строку
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 15, Pos, 1, styleMap);

                Pos++;
//печатать строку
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 16, Pos, 1, styleMap);
                listPos1.add(Pos);

                Pos = printRowsForProcedure(Pos, nameProcedure, sheet, workbook, rows, 1);
                listPos2.add(Pos);
            }

            // Column 0 is merged on its own; column 1 is merged with column 0 given as the
            // companion column; column 2 only gets taller rows.
            int iWidth = sheet.getColumnWidth(0);
            mergeColumn(sheet, listPos1, listPos2, iWidth, 0, -1);
            iWidth = sheet.getColumnWidth(1);
            mergeColumn(sheet, listPos1, listPos2, iWidth, 1, 0);
            heightRow(sheet, listPos1, listPos2, 2);

            // Streaming wrapper for writing, as in printList.
            workbook = new SXSSFWorkbook(xssfwb);

        } catch (Exception e) {
            // The exception is logged at debug level, then rethrown with its message only.
            logger.debug(e.toString());
            throw new ReportableException(e.getMessage());
        }

        StringBuffer fileName = new StringBuffer();
        fileName.append("DocForMapControls_");
        fileName.append(reportDay);
        fileName.append(reportShortMonth);
        fileName.append(reportYear);
        fileName.append("_");
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
        fileName.append(".xlsx");

        return new AuditReport().getExportUrl(rep.writeXlsx(workbook, fileName.toString()));
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public String printOfficial2019(long div,
                                List<DocForMapControl> rows) throws IOException, TransformerException, ParserConfigurationException, InvalidFormatException {
        // Same layout, header, sorting and block insertion as printOfficial, but it uses the 2019
        // template and printRowsForProcedure2019, which fills the chance columns from the 2019
        // levels.
        logger.debug("загрузка файла шаблона журнала учета");

        if ((rows == null) || (rows.size() == 0))
            throw new ReportableException("Нет данных для печати.");

        Locale ruLocale = new Locale("ru", "RU");
        Date reportDate = new Date();
        String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate);
        String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
        String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
        String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
        String reportYY = reportYear.substring(2, 4);

        String codeGrbs = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getInstitute().getCodeGrbs();
        String nameGrbs = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getInstitute().getNameFull();

        DocForMapControl docForMapControl = rows.get(0);
        String codeOrg = docForMapControl.getInstitute().getCode();
        String nameOrg = docForMapControl.getDepartmentName();
        if (div > -1)
            nameOrg = nameOrg + ". " + docForMapControl.getDivisionName();

        Workbook workbook = null;
        AuditReport rep = new AuditReport();
        // The 2019 template must keep the same header cells and the same template rows 10 to 16 as
        // the earlier one, since the code below addresses them by fixed index.
        InputStream templateStream = getClass().getClassLoader().getResourceAsStream("templates/DocForMapControl2019.xlsx");

        try {
            OPCPackage pkg = OPCPackage.open(templateStream);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);

            Sheet sheet = xssfwb.getSheetAt(0);

            String str = sheet.getRow(4).getCell(1).getStringCellValue();
            str = str.replace("DD", reportDay);
            str = str.replace("MM", reportMonth);
            str = str.replace("YY", reportYY);
            sheet.getRow(4).getCell(1).setCellValue(str);

            String dateCur = new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(reportDate);
            sheet.getRow(4).getCell(5).setCellValue(dateCur);

            sheet.getRow(5).getCell(2).setCellValue(nameGrbs);
            sheet.getRow(5).getCell(5).setCellValue(codeGrbs);

            sheet.getRow(6).getCell(2).setCellValue("Федеральный бюджет");

            sheet.getRow(7).getCell(2).setCellValue(nameOrg);
            sheet.getRow(7).getCell(5).setCellValue(codeOrg);


            // table

            List<String> listSymbols = rep.getListRim(100);

            Collections.sort(rows, new Comparator<DocForMapControl>() {
                @Override
                public int compare(DocForMapControl item1, DocForMapControl item2) {
                    String filter1 = item1.getProcedureBudgetCode() + item1.getProcessBudgetCode() + item1.getOperationBudgetCode() + getCodeSort(item1);
                    String filter2 = item2.getProcedureBudgetCode() + item2.getProcessBudgetCode() + item2.getOperationBudgetCode() + getCodeSort(item2);

                    return filter1.compareTo(filter2);
                }
            });

            List<String> listProcedures = new ArrayList<>();
            for (DocForMapControl rowBS : rows) {
                String nameProcedure = rowBS.getProcedureBudgetName();
                if (!listProcedures.contains(nameProcedure))
                    listProcedures.add(nameProcedure);
            }

            int indCurProcedure = 0;
            String nameProcedure = listProcedures.get(indCurProcedure);
            String strValue = listSymbols.get(indCurProcedure) + ". " + nameProcedure;

            sheet.getRow(10).getCell(0).setCellValue(strValue);
            rep.setHeightRow(sheet.getRow(10), strValue, 100);

            int Pos = 16;

            List<Integer> listPos1 = new ArrayList<>();
            List<Integer> listPos2 = new ArrayList<>();
            listPos1.add(Pos);
            // Same contract as in printOfficial: writes the block from Pos and returns the index
            // of its last row.
            Pos = printRowsForProcedure2019(Pos, nameProcedure, sheet, workbook, rows, 0);
            listPos2.add(Pos);
            for (int cicl = 1; cicl < listProcedures.size(); cicl++) {
                nameProcedure = listProcedures.get(cicl);

                Pos++;
//печатать строку2
                Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 10, Pos, 1, styleMap);
                strValue = listSymbols.get(cicl) + ". " + nameProcedure;
                sheet.getRow(Pos).getCell(0).setCellValue(strValue);
                rep.setHeightRow(sheet.getRow(Pos), strValue, 100);

                Pos++;
//печатать строку3
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 11, Pos, 1, styleMap);

                Pos++;
//печатать строку
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 12, Pos, 1, styleMap);

                Pos++;
//печатать строку
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 13, Pos, 1, styleMap);

                Pos++;
//печатать строку
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 14, Pos, 1, styleMap);

                Pos++;
//печатать строку
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 15, Pos, 1, styleMap);

                Pos++;
//печатать строку
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 16, Pos, 1, styleMap);
                listPos1.add(Pos);

                Pos = printRowsForProcedure2019(Pos, nameProcedure, sheet, workbook, rows, 1);
                listPos2.add(Pos);
            }

            int iWidth = sheet.getColumnWidth(0);
            mergeColumn(sheet, listPos1, listPos2, iWidth, 0, -1);
            iWidth = sheet.getColumnWidth(1);
            mergeColumn(sheet, listPos1, listPos2, iWidth, 1, 0);
            heightRow(sheet, listPos1, listPos2, 2);

            workbook = new SXSSFWorkbook(xssfwb);

        } catch (Exception e) {
            logger.debug(e.toString());
            throw new ReportableException(e.getMessage());
        }

        StringBuffer fileName = new StringBuffer();
        fileName.append("DocForMapControls_");
        fileName.append(reportDay);
        fileName.append(reportShortMonth);
        fileName.append(reportYear);
        fileName.append("_");
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
        fileName.append(".xlsx");

        return new AuditReport().getExportUrl(rep.writeXlsx(workbook, fileName.toString()));
    }


    // Builds a four-character sort key: a two-digit post rank from postAudited followed by a
    // two-digit method rank from the method name. Both names must be non-null. For example, post
    // "заместитель начальника отдела" with a method containing "подчиненности" gives "04" + "01" =
    // "0401".
    private String getCodeSort(DocForMapControl item) {
        String grafa9 = item.getMethodControlName().toLowerCase();
        // Method rank: "самоконтроль" 05, "подчиненности" 01, "подведомственности" 02, anything
        // else 03.
        String codeMetod = "03";
        if (grafa9.contains("самоконтроль"))
            codeMetod = "05";
        else if (grafa9.contains("подчиненности"))
            codeMetod = "01";
        else if (grafa9.contains("подведомственности"))
            codeMetod = "02";

        String post = item.getPostAudited().toLowerCase();
        // Unmatched posts keep "99" and sort after all ranked posts. The branches are tested in
        // order and the first match wins, so a post containing both "специалист" and "эксперт"
        // never reaches the "категории" branch.
        String codePost = "99";
        if (post.contains("директор") && post.contains("департ")) {
            if (post.contains("зам"))
                codePost = "02";
            else
                codePost = "01";
        } else if (post.contains("управления") && post.contains("началь")) {
            if (post.contains("зам"))
                codePost = "02";
            else
                codePost = "01";
        } else if (post.contains("бухгалтер") && post.contains("глав")) {
            if (post.contains("зам"))
                codePost = "03";
            else
                codePost = "02";
        } else if (post.contains("отдела") && post.contains("началь")) {
            if (post.contains("зам"))
                codePost = "04";
            else
                codePost = "03";
        } else if (post.contains("советник")) {
            if (post.contains("ведущий"))
                codePost = "05";
            else
                codePost = "06";
        } else if (post.contains("консультант")) {
            if (post.contains("ведущий"))
                codePost = "07";
            else
                codePost = "08";
        } else if (post.contains("экономист")) {
            if (post.contains("ведущий"))
                codePost = "07";
            else
                codePost = "12";
        } else if (post.contains("референт")) {
            codePost = "09";
        } else if (post.contains("специалист") && post.contains("эксперт")) {
            // Expert specialists and inspectors that are neither "ведущий" nor "глав" keep "99".
            if (post.contains("ведущий"))
                codePost = "10";
            else if (post.contains("глав"))
                codePost = "09";
        } else if (post.contains("инспектор")) {
            if (post.contains("ведущий"))
                codePost = "10";
            else if (post.contains("глав"))
                codePost = "09";
        } else if (post.contains("специалист") && post.contains("категории")) {
            if (post.contains("старший"))
                codePost = "11";
            else
                codePost = "12";
        }

        return codePost + codeMetod;
    }

    // For each block of rows from listPos1[i] to listPos2[i] inclusive, collapses runs of equal
    // text in numCol. Repeated cells are blanked, a run of two or more rows becomes one merged
    // region, and the rows of a closed run are raised to the height getHeightCells gives for the
    // run's text spread over its length. For example, values A, A, A, B in rows 16 to 19 blank
    // rows 17 and 18, merge rows 16 to 18, and leave B alone.
    public void mergeColumn(Sheet sheet, List<Integer> listPos1, List<Integer> listPos2, int widthCol, int numCol, int numDifCol) {
        for (int iPos = 0; iPos < listPos1.size(); iPos++) {
            String name = "";
            String dif = "";
            String newName, newDif = "";

            int rowName = listPos1.get(iPos);
            short heightName = 255;
            int r = -1;
            Row row = sheet.getRow(0);
            // After the loop r ends at listPos2 + 1, which the code below uses as the end of the
            // last run.
            for (r = listPos1.get(iPos); r < (listPos2.get(iPos) + 1); r++) {
                row = sheet.getRow(r);
                newName = row.getCell(numCol).getStringCellValue();
                if (numDifCol > -1)
                    newDif = row.getCell(numDifCol).getStringCellValue();
                if ((name.compareTo(newName) == 0) && (dif.compareTo(newDif) == 0)) {
                    row.getCell(numCol).setCellType(Cell.CELL_TYPE_BLANK);
                } else {
                    // A run whose text is empty is never closed here, so it gets no merge and no
                    // height change.
                    if (name.compareTo("") != 0) {
                        if ((r - rowName) > 1) {
                            CellRangeAddress cellRangeAddress = new CellRangeAddress(rowName, (r - 1), numCol, numCol);
                            sheet.addMergedRegion(cellRangeAddress);
                        }

                        heightName = getHeightCells(name, r - rowName, widthCol);

                        for (int rMerge = rowName; rMerge < r; rMerge++) {
                            Row rowMerge = sheet.getRow(rMerge);
                            if (rowMerge.getHeight() < heightName)
                                rowMerge.setHeight(heightName);
                        }
                    }

                    name = newName;
                    rowName = r;
                }
            }

            // The last run of the block is merged and resized only when it spans at least two
            // rows.
            if ((r - rowName) > 1) {
                CellRangeAddress cellRangeAddress = new CellRangeAddress(rowName, (r - 1), numCol, numCol);
                sheet.addMergedRegion(cellRangeAddress);

                heightName = getHeightCells(name, r - rowName, widthCol);

                for (int rMerge = rowName; rMerge < r; rMerge++) {
                    Row rowMerge = sheet.getRow(rMerge);
                    if (rowMerge.getHeight() < heightName)
                        rowMerge.setHeight(heightName);
                }
            }
        }
    }

    // Raises each row in every block to the height getHeightCells computes for its cell in numCol
    // as a single row. Rows that are already taller are left alone.
    public void heightRow(Sheet sheet, List<Integer> listPos1, List<Integer> listPos2, int numCol) {
        int h, hNew;
        for (int i = 0; i < listPos1.size(); i++) {
            for (int j = listPos1.get(i); j < (listPos2.get(i) + 1); j++) {
                h = sheet.getRow(j).getHeight();
                hNew = getHeightCells(sheet.getRow(j).getCell(numCol).getStringCellValue(), 1, sheet.getColumnWidth(numCol));
                if (hNew > h)
                    sheet.getRow(j).setHeight((short) hNew);
            }
        }
    }

    // Estimates a row height from text length and column width, using integer arithmetic evaluated
    // left to right, never below 520. Columns narrower than 6000 use 100000 as the factor, others
    // 90000. For example, width 5000, 100 characters and one row give 90000 / 5000 * 100 = 1800,
    // which is not below 520, so 100000 / 5000 * 100 = 2000 is returned. widthCol 0 throws
    // ArithmeticException, and results above 32767 wrap when cast to short.
    private short getHeightCells(String text, int kRow, int widthCol) {
        if (90000 / widthCol * text.length() / kRow < 520)
            return 520;
        else {
            if (widthCol < 6000)
                return (short) (100000 / widthCol * text.length() / kRow);
            else
                return (short) (90000 / widthCol * text.length() / kRow);
        }
    }

    // Writes the rows of one procedure starting at Pos, and returns the index of the last row
    // written, Pos + n - 1. Rows are picked by procedure name and sorted by process name.
    // Collections.sort is stable, so rows of the same process keep the order printOfficial gave
    // them. The names come from the rows themselves, so at least one row matches.
    private int printRowsForProcedure(int Pos, String nameProcedure, Sheet sheet, Workbook book, List<DocForMapControl> listRow, int ttt) throws IOException {
        List<DocForMapControl> listTmp = new ArrayList<DocForMapControl>();
        for (int cicl = 0; cicl < listRow.size(); cicl++) {
            if (listRow.get(cicl).getProcedureBudgetName().equals(nameProcedure))
                listTmp.add(listRow.get(cicl));
        }

        Collections.sort(listTmp, new Comparator<DocForMapControl>() {
            @Override
            public int compare(DocForMapControl item1, DocForMapControl item2) {
                String filter1 = item1.getProcessBudgetName();
                String filter2 = item2.getProcessBudgetName();
                return filter1.compareTo(filter2);
            }
        });

        int CountStr = listTmp.size();
        // Same shift-and-copy of the template row as in printList, here of row Pos.
        if (CountStr > 1) {
            sheet.shiftRows(Pos + 1, sheet.getLastRowNum(), CountStr - 1);
            Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
            PoiReportHelper.CopyRowCount(sheet, Pos, Pos + 1, CountStr - 1, styleMap);
        }

        Locale ruLocale = new Locale("ru", "RU");

        int i = 0;
        Row row = null;
        for (int r = 0; r < listTmp.size(); r++) {
            DocForMapControl rowBS = listTmp.get(r);

            row = sheet.getRow(i + Pos);

            row.getCell(0).setCellValue(rowBS.getProcessBudgetName());

            row.getCell(1).setCellValue(rowBS.getOperationBudgetName());

            // The flag comes from the department entity attached by setIdDepOtd. When it reads
            // "Да", the audited person's post follows the name.
            if (rowBS.getNva_spr_departments().getIsPrintDolzhnost().compareTo("Да") == 0)
                row.getCell(2).setCellValue(rowBS.getFioAudited() + " " + rowBS.getPostAudited());
            else
                row.getCell(2).setCellValue(rowBS.getFioAudited());

            row.getCell(3).setCellValue(rowBS.getLevelChanceName());
            // Stored as a fraction: a value of 40 becomes 0.4.
            row.getCell(4).setCellValue(rowBS.getProcentChanceControl() / 100.0);

            row.getCell(5).setCellValue(rowBS.getLevelAfterName());
            row.getCell(6).setCellValue(rowBS.getLevelRiskName());
            String str = "Нет";
            if (rowBS.getIsIncludeInMap())
                str = "Да";
            row.getCell(7).setCellValue(str);

            row.getCell(8).setCellValue(rowBS.getMethodControlName());


            i++;
            row.setHeight((short) -1);
        }
        // For a single row this returns Pos itself.
        return Pos + CountStr - 1;
    }

    // Same filtering, sorting, row insertion and return value as printRowsForProcedure; only the
    // chance columns differ.
    private int printRowsForProcedure2019(int Pos, String nameProcedure, Sheet sheet, Workbook book, List<DocForMapControl> listRow, int ttt) throws IOException {
        List<DocForMapControl> listTmp = new ArrayList<DocForMapControl>();
        for (int cicl = 0; cicl < listRow.size(); cicl++) {
            if (listRow.get(cicl).getProcedureBudgetName().equals(nameProcedure))
                listTmp.add(listRow.get(cicl));
        }

        Collections.sort(listTmp, new Comparator<DocForMapControl>() {
            @Override
            public int compare(DocForMapControl item1, DocForMapControl item2) {
                String filter1 = item1.getProcessBudgetName();
                String filter2 = item2.getProcessBudgetName();
                return filter1.compareTo(filter2);
            }
        });

        int CountStr = listTmp.size();
        if (CountStr > 1) {
            sheet.shiftRows(Pos + 1, sheet.getLastRowNum(), CountStr - 1);
            Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
            PoiReportHelper.CopyRowCount(sheet, Pos, Pos + 1, CountStr - 1, styleMap);
        }

        Locale ruLocale = new Locale("ru", "RU");

        int i = 0;
        Row row = null;
        for (int r = 0; r < listTmp.size(); r++) {
            DocForMapControl rowBS = listTmp.get(r);

            row = sheet.getRow(i + Pos);

            row.getCell(0).setCellValue(rowBS.getProcessBudgetName());

            row.getCell(1).setCellValue(rowBS.getOperationBudgetName());

            if (rowBS.getNva_spr_departments().getIsPrintDolzhnost().compareTo("Да") == 0)
                row.getCell(2).setCellValue(rowBS.getFioAudited() + " " + rowBS.getPostAudited());
            else
                row.getCell(2).setCellValue(rowBS.getFioAudited());

            // уровень вероятности во множественном числе (высокие - средние - низкие)
            String nameLevelChance = rowBS.getLevelChance2019Name();
            // Converts the singular feminine level names to plural for column 3, for example
            // "Низкая" to "Низкие". Any other name passes unchanged, and a null name throws, as a
            // switch on a null String does.
            String multiNameLevelChance = nameLevelChance;
            switch (nameLevelChance) {
                case "Низкая":
                    multiNameLevelChance = "Низкие";
                    break;
                case "Средняя":
                    multiNameLevelChance = "Средние";
                    break;
                case "Высокая":
                    multiNameLevelChance = "Высокие";
                    break;
            }
            row.getCell(3).setCellValue(multiNameLevelChance);
            // Column 4 receives the singular name as stored.
            row.getCell(4).setCellValue(rowBS.getLevelChance2019Name());

            row.getCell(5).setCellValue(rowBS.getLevelAfter2019Name());
            row.getCell(6).setCellValue(rowBS.getLevelRisk2019Name());
            String str = "Нет";
            if (rowBS.getIsIncludeInMap())
                str = "Да";
            row.getCell(7).setCellValue(str);

            row.getCell(8).setCellValue(rowBS.getMethodControlName());


            i++;
            row.setHeight((short) -1);
        }
        return Pos + CountStr - 1;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public List<String> changeStatusAll(List<DocForMapControl> header, String newStatusCode, boolean bRoleFounder, boolean bRoleFounderDep, boolean bRoleFounderExec, boolean bModeGod) throws ReportableException {
        // Applies one requested status to each row. It returns, in row order, the id of every row
        // actually changed and a marker for every refused row: NS when the target is not allowed
        // from the current status, NP when the role flags do not permit it, EM when a map exists
        // on the row's version, NV when the row's version is not the latest. newStatusCode may be
        // a code, "+1", "-1" or "--". With bModeGod the role, map and version checks are skipped.
        List<String> aId = new ArrayList<>();

        if (header.size() > 0) {
            // The latest version is looked up once, from the first row's department and year, and
            // every row is compared with it.
            VersionInfoControl lastVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(header.get(0).getDepartmentId(), header.get(0).getFinYear(), false);
            Long idLastVersionInfo = Long.valueOf(0L);
            if (lastVersionInfo != null)
                idLastVersionInfo = lastVersionInfo.getId();

            // Each row resolves "+1" or "-1" against its own current status, so the caller's value
            // is restored before each row.
            String saveNewStatusCode = newStatusCode;

            for (DocForMapControl currHead : header) {
                newStatusCode = saveNewStatusCode;
                boolean bIsExistByLastVersionMap = mapInnerControlService.isExistByLastVersionMap(currHead.getDepartmentId(), currHead.getFinYear(), currHead.getVersionInfo());
                boolean bIsNoLastVersion = !idLastVersionInfo.equals(currHead.getVersionInfo().getId());

//== Черновик
                if (currHead.getStatus().getCode().equals("00")) {
                    // From "00", "+1" means "01" and "-1" means "00". Without bModeGod only "01"
                    // is accepted, and only with bRoleFounderDep or bRoleFounderExec set, no map,
                    // and the latest version.
                    if (newStatusCode.equals("+1"))
                        newStatusCode = "01";
                    else if (newStatusCode.equals("-1"))
                        newStatusCode = "00";

                    if (bModeGod) {
                        if (newStatusCode.equals("--"))
                            newStatusCode = "00";
                    } else {
                        if (!newStatusCode.equals("01")) {
                            aId.add("NS");
                            continue;
                        }
                        if ((!bRoleFounderDep) && (!bRoleFounderExec)) {
                            aId.add("NP");
                            continue;
                        }
                        if (bIsExistByLastVersionMap) {
                            aId.add("EM");
                            continue;
                        }
                        if (bIsNoLastVersion) {
                            aId.add("NV");
                            continue;
                        }
                    }
                }
                // The status blocks test the unchanged current status, not newStatusCode, so at
                // most one block applies to a row. From "01", "02" needs bRoleFounderDep, and "00"
                // needs bRoleFounderDep or bRoleFounderExec. Both also need no map and the latest
                // version.
                if (currHead.getStatus().getCode().equals("01")) {
                    if (newStatusCode.equals("+1"))
                        newStatusCode = "02";
                    else if (newStatusCode.equals("-1"))
                        newStatusCode = "00";

                    if (bModeGod) {
                        if (newStatusCode.equals("--"))
                            newStatusCode = "00";
                    } else {
                        if (newStatusCode.equals("02")) {
                            if (!bRoleFounderDep) {
                                aId.add("NP");
                                continue;
                            }
                            if (bIsExistByLastVersionMap) {
                                aId.add("EM");
                                continue;
                            }
                            if (bIsNoLastVersion) {
                                aId.add("NV");
                                continue;
                            }
                        } else if (!newStatusCode.equals("00")) {
                            aId.add("NS");
                            continue;
                        } else {
                            if ((!bRoleFounderExec) && (!bRoleFounderDep)) {
                                aId.add("NP");
                                continue;
                            }
                            if (bIsExistByLastVersionMap) {
                                aId.add("EM");
                                continue;
                            }
                            if (bIsNoLastVersion) {
                                aId.add("NV");
                                continue;
                            }
                        }
                    }
                }
                // From "02", "03" and "04" need bRoleFounder, while "00" needs bRoleFounderDep and
                // is then stored as "01". "-1" resolves to "01", which this block refuses with NS,
                // so a step back is requested with "00". With bModeGod, "00" also becomes "01".
                if (currHead.getStatus().getCode().equals("02")) {
                    if (newStatusCode.equals("+1"))
                        newStatusCode = "03";
                    else if (newStatusCode.equals("-1"))
                        newStatusCode = "01";

                    if (bModeGod) {
                        if (newStatusCode.equals("00"))
                            newStatusCode = "01";
                        else if (newStatusCode.equals("--"))
                            newStatusCode = "00";
                    } else {
                        if (newStatusCode.equals("03")) {
                            if (!bRoleFounder) {
                                aId.add("NP");
                                continue;
                            }
                            if (bIsExistByLastVersionMap) {
                                aId.add("EM");
                                continue;
                            }
                            if (bIsNoLastVersion) {
                                aId.add("NV");
                                continue;
                            }
                        } else if (newStatusCode.equals("04")) {
                            if (!bRoleFounder) {
                                aId.add("NP");
                                continue;
                            }
                            if (bIsExistByLastVersionMap) {
                                aId.add("EM");
                                continue;
                            }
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
                            if (bIsExistByLastVersionMap) {
                                aId.add("EM");
                                continue;
                            }
                            if (bIsNoLastVersion) {
                                aId.add("NV");
                                continue;
                            }
                            newStatusCode = "01";
                        }
                    }
                }
                // From "03" only "00" is accepted, and it is refused with NP when bRoleFounderExec
                // is set. It is then stored as "00" when bRoleFounderDep is set and as "02"
                // otherwise. "+1" resolves to "04" and is refused with NS.
                if (currHead.getStatus().getCode().equals("03")) {
                    if (newStatusCode.equals("+1"))
                        newStatusCode = "04";
                    else if (newStatusCode.equals("-1"))
                        newStatusCode = "02";

                    if (bModeGod) {
                        if (newStatusCode.equals("00"))
                            newStatusCode = "02";
                        else if (newStatusCode.equals("--"))
                            newStatusCode = "00";
                    } else {
                        if (!newStatusCode.equals("00")) {
                            aId.add("NS");
                            continue;
                        }
                        if (bRoleFounderExec) {
                            aId.add("NP");
                            continue;
                        }
                        if (bIsExistByLastVersionMap) {
                            aId.add("EM");
                            continue;
                        }
                        if (bIsNoLastVersion) {
                            aId.add("NV");
                            continue;
                        }
                        if (bRoleFounderDep)
                            newStatusCode = "00";
                        else
                            newStatusCode = "02";
                    }
                }
                // From "04", "+1" resolves to "04" itself and "-1" to "03"; without bModeGod both
                // are refused with NS. "00" needs bRoleFounder and is stored as "02".
                if (currHead.getStatus().getCode().equals("04")) {
                    if (newStatusCode.equals("+1"))
                        newStatusCode = "04";
                    else if (newStatusCode.equals("-1"))
                        newStatusCode = "03";

                    if (bModeGod) {
                        if (newStatusCode.equals("00"))
                            newStatusCode = "02";
                        else if (newStatusCode.equals("--"))
                            newStatusCode = "00";
                    } else {
                        if (!newStatusCode.equals("00")) {
                            aId.add("NS");
                            continue;
                        }
                        if (!bRoleFounder) {
                            aId.add("NP");
                            continue;
                        }
                        if (bIsExistByLastVersionMap) {
                            aId.add("EM");
                            continue;
                        }
                        if (bIsNoLastVersion) {
                            aId.add("NV");
                            continue;
                        }
                        newStatusCode = "02";
                    }
                }

                // Rows already in the target status are skipped silently: nothing is merged and
                // neither an id nor a marker is added. For example, a row in "01" asked "+1" with
                // bRoleFounderDep set, no map and the latest version becomes "02", and its id is
                // returned.
                if (currHead.getStatus() == null || !currHead.getStatus().getCode().equals(newStatusCode)) {
                    // Установка нового статуса для переданных записей
                    NVA_SPR_StatusDocument status = statusService.findByCode(newStatusCode);
                    currHead.setStatus(status);
                    entityManager.merge(currHead);

                    aId.add(currHead.getId());
                }
                newStatusCode = saveNewStatusCode;
            }
        }

        return aId;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public List<String> changeStatusAll2019(List<DocForMapControl> header, String buttonText, List<NVA_SPR_VarAgr_Role> nva_spr_varAgr_roleList, boolean bModeGod, String newStatusCodeSave) throws ReportableException {
        // Table-driven counterpart of changeStatusAll. The transition comes from
        // nva_spr_varAgr_roleList: the first entry whose button name equals buttonText and whose
        // begin status equals the row's current status. A refused row gives BS when no such entry
        // exists, and otherwise EM or NV as in changeStatusAll. With bModeGod and a non-empty
        // newStatusCodeSave, that code is applied directly, without checks.
        List<String> aId = new ArrayList<>();

        if (header.size() > 0) {
            // As in changeStatusAll, the latest version comes from the first row and is compared
            // with every row.
            VersionInfoControl lastVersionInfo = versionInfoControlService.getLastOrNewVersionInfo(header.get(0).getDepartmentId(), header.get(0).getFinYear(), false);
            Long idLastVersionInfo = Long.valueOf(0L);
            if (lastVersionInfo != null)
                idLastVersionInfo = lastVersionInfo.getId();

            for (DocForMapControl currHead : header) {
                String newStatusCode = "";
                String oldStatusCode = currHead.getStatusCode();
                boolean bIsExistByLastVersionMap = mapInnerControlService.isExistByLastVersionMap(currHead.getDepartmentId(), currHead.getFinYear(), currHead.getVersionInfo());
                boolean bIsNoLastVersion = !idLastVersionInfo.equals(currHead.getVersionInfo().getId());

                boolean bEqualStatus = false;
                boolean bBeginStatus = false;
                for (int i = 0; i < nva_spr_varAgr_roleList.size(); i++) {
                    NVA_SPR_VarAgr_Role nva_spr_varAgr_role = nva_spr_varAgr_roleList.get(i);
                    if (nva_spr_varAgr_role.getNameButton().equals(buttonText)){
                        // переход по кнопке из текущего статуса
                        if (nva_spr_varAgr_role.getCodeStatusBegin().equals(oldStatusCode)){
                            bBeginStatus = true;
                            newStatusCode = nva_spr_varAgr_role.getCodeStatusEnd();
                            break;
                        }
                    }
                }
                // newStatusCodeSave is read only when bModeGod is true, so it may be null
                // otherwise. With bModeGod and an empty value, the normal checks apply.
                if (bModeGod && newStatusCodeSave.length() > 0){
                    newStatusCode = newStatusCodeSave;
                } else {
                    if (!bBeginStatus) {
                        aId.add("BS");
                        continue;
                    }
                    if (bIsExistByLastVersionMap) {
                        aId.add("EM");
                        continue;
                    }
                    if (bIsNoLastVersion) {
                        aId.add("NV");
                        continue;
                    }
                }

                // A changed status is looked up by code, set, merged, and the row's id recorded;
                // an unchanged one adds nothing to the result.
                if (currHead.getStatus() == null || !currHead.getStatus().getCode().equals(newStatusCode)) {

                    // Установка нового статуса для переданных записей
                    NVA_SPR_StatusDocument status = statusService.findByCode(newStatusCode);
                    currHead.setStatus(status);
                    entityManager.merge(currHead);

                    aId.add(currHead.getId());
                }
            }
        }

        return aId;
    }


    // Sets the status agreement variant for a department's document menu item, updating the
    // existing setting or creating a new one, and derives its begin and end codes from the
    // variant's roles. The returned setting may be unsaved when no roles or no menu item exist.
    public NVA_SPR_MenuItem_Dep_VarAgr saveChangeDepVarAgr(long _depId, Long _varAgrId) throws Exception {
        List<NVA_SPR_MenuItem_Dep_VarAgr> menuItem_dep_varAgrList = new ArrayList<>();
        NVA_SPR_MenuItem_Dep_VarAgr menuItem_dep_varAgr = new NVA_SPR_MenuItem_Dep_VarAgr();
        try {
            menuItem_dep_varAgrList = menuItem_dep_varAgrService.findByDepAndMenuItem(_depId, menuItemDocument);
            // Defaults used when the variant has no roles. Codes are compared as strings, which
            // orders equal-length digit codes numerically.
            String codeBegin = "00";
            String codeEnd = "00";
            // Existing setting: the first one found for the department is updated. If the variant
            // id is not found, nothing changes and the setting is returned as loaded.
            if (menuItem_dep_varAgrList.size() > 0) {
                menuItem_dep_varAgr = menuItem_dep_varAgrList.get(0);
                NVA_SPR_VarAgr varAgr = varAgrService.find(_varAgrId);
                if (varAgr != null) {
                    List<NVA_SPR_VarAgr_Role> varAgr_roles = varAgr_roleService.findByVarAgrAndRole(varAgr.getId(), "");
                    if (varAgr_roles.size() > 0) {
                        codeBegin = varAgr_roles.get(0).getCodeStatusBegin();
                        codeEnd = varAgr_roles.get(0).getCodeStatusEnd();
                        // The smallest begin code and the largest end code across the roles win.
                        // For example, begins "01" and "00" with ends "02" and "04" give "00" and
                        // "04".
                        for (int i = 1; i < varAgr_roles.size(); i++) {
                            if (varAgr_roles.get(i).getCodeStatusBegin().compareTo(codeBegin) < 0)
                                codeBegin = varAgr_roles.get(i).getCodeStatusBegin();
                            if (varAgr_roles.get(i).getCodeStatusEnd().compareTo(codeEnd) > 0)
                                codeEnd = varAgr_roles.get(i).getCodeStatusEnd();
                        }
                    }
                    menuItem_dep_varAgr.setVarAgr(varAgr);
                    menuItem_dep_varAgr.setCode_Begin(codeBegin);
                    menuItem_dep_varAgr.setCode_End(codeEnd);
                    menuItem_dep_varAgr.setDateModify(new Date());
                    // save
                    menuItem_dep_varAgrService.persist(menuItem_dep_varAgr);
                }
            } else {
                // No setting yet: a new one is created, and it is saved only when the menu item,
                // the variant and at least one role all exist; otherwise the unsaved object is
                // returned.
                menuItem_dep_varAgr = menuItem_dep_varAgrService.create();

                NVA_SPR_MenuItem menuItem = menuItemService.findByCode(menuItemDocument);
                if (menuItem != null) {
                    menuItem_dep_varAgr.setMenuItem(menuItem);

                    List<NVA_SPR_Departments> departments = departmentsService.getAll();
                    boolean bExistsDep = false;
                    // When the department id is not in getAll, the setting is saved without its
                    // department fields.
                    for (int i = 0; i < departments.size(); i++) {
                        if (departments.get(i).getId().equals(_depId)) {
                            menuItem_dep_varAgr.setIdDep(departments.get(i).getId());
                            menuItem_dep_varAgr.setDepartments(departments.get(i));
                            bExistsDep = true;
                            break;
                        }
                    }

                    NVA_SPR_VarAgr varAgr = varAgrService.find(_varAgrId);
                    if (varAgr != null) {
                        menuItem_dep_varAgr.setVarAgr(varAgr);
                        List<NVA_SPR_VarAgr_Role> varAgr_roles = varAgr_roleService.findByVarAgrAndRole(varAgr.getId(), "");
                        if (varAgr_roles.size() > 0) {
                            codeBegin = varAgr_roles.get(0).getCodeStatusBegin();
                            codeEnd = varAgr_roles.get(0).getCodeStatusEnd();
                            for (int i = 1; i < varAgr_roles.size(); i++) {
                                if (varAgr_roles.get(i).getCodeStatusBegin().compareTo(codeBegin) < 0)
                                    codeBegin = varAgr_roles.get(i).getCodeStatusBegin();
                                if (varAgr_roles.get(i).getCodeStatusEnd().compareTo(codeEnd) > 0)
                                    codeEnd = varAgr_roles.get(i).getCodeStatusEnd();
                            }
                            menuItem_dep_varAgr.setCode_Begin(codeBegin);
                            menuItem_dep_varAgr.setCode_End(codeEnd);
                            // год в Date отсчитывается от 1900, месяц от 0
                            Date dateBegin = new Date(2015 - 1900, 11, 31);
                            menuItem_dep_varAgr.setDateBegin(dateBegin);
                            Date dateEnd = new Date(2099 - 1900, 11, 31);
                            menuItem_dep_varAgr.setDateEnd(dateEnd);
                            menuItem_dep_varAgr.setDateModify(new Date());
                            // save
                            menuItem_dep_varAgrService.persist(menuItem_dep_varAgr);
                            return menuItem_dep_varAgr;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            String s = "";
            // Exceptions are rethrown unchanged, so callers see the original type.
            throw ex;
        }
        return menuItem_dep_varAgr;
    }


}
