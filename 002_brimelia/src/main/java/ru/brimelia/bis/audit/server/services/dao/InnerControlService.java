/*
 * Spring service that reads, generates, prints and changes the status of InnerControl journal
 * rows, all through the appPersistenceUnit EntityManager. The finder methods build JPQL text from
 * whichever filters are set, where a negative id, an empty string or a null object means no
 * filter, and then bind exactly the parameters they added. startToBigBadaBum is the generation
 * path. It stops while any map lacks the end status, deletes earlier auto rows recognised by
 * number prefixes, rebuilds them from four document kinds grouped by status date, and then tops up
 * rows per map. The print methods fill Excel templates with Apache POI and return an export link,
 * and the status and remove methods return a marker or an id for each row.
 */
package ru.brimelia.bis.audit.server.services.dao;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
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
import java.util.Objects;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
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
import ru.brimelia.bis.audit.server.domain.GroupPrint;
import ru.brimelia.bis.audit.server.domain.InnerControl;
import ru.brimelia.bis.audit.server.domain.InquiryFzInfo;
import ru.brimelia.bis.audit.server.domain.InquiryInfo;
import ru.brimelia.bis.audit.server.domain.InquiryTotalInfo;
import ru.brimelia.bis.audit.server.domain.MapInnerControl;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VidNar;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_METHOD;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_SpKontr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_TypeDoc;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_VidKontr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem_Dep_VarAgr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_OTDEL;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_Positions;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusJournal;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr_Role;
import ru.brimelia.bis.audit.server.domain.OperationBudgetControl;
import ru.brimelia.bis.audit.server.domain.RRInfo;
import ru.brimelia.bis.audit.server.domain.VersionInfoControl;
import ru.brimelia.bis.audit.server.domain.ViolationControl;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.utils.RusSimpleDateFormat;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;

/**
 * Every public method runs behind Spring proxies that require an authenticated user and join or
 * open a transaction on jpaTransactionManager. rollbackFor = Exception.class also rolls back on
 * checked exceptions such as SQLException and IOException, not only on runtime ones. A call from
 * one method of this class to another goes straight to the object and does not pass through these
 * proxies again.
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class InnerControlService {

    /**
     * Instance switch read by print. While it is true, print collects every matching row through
     * the filtered findAll and ignores start and length. While it is false, print takes only the
     * page that fetchPage returns.
     */
    boolean isMy = true;

	private static final Logger logger = LoggerFactory.getLogger(InnerControlService.class);

    /**
     * Prefixes placed in front of numDocVerification for rows generated from each document kind.
     * clearJournal recognises rows by these same texts. If one is edited, rows written under the
     * old text are left out of the next cleanup, and regeneration then adds new rows beside them.
     */
    private static String textRR = "Расходное расписание: ";
    private static String textSpr = "Бюджетная справка: ";
    private static String textSprFZ = "Справка ФЗ: ";
    private static String textSprTotal = "Сводная справка : ";
    /**
     * Document status values that each generator counts as annulled. A document whose getStatus()
     * equals the constant raises kStatusAnnul, and any non-zero count puts a violation kind and an
     * 'Аннулировано' note on the grouped journal row.
     */
    private static int statusAnnulRR = 8;
    private static int statusAnnulSpr = 6;
    private static int statusAnnulSprFZ = 4;
    private static int statusAnnulSprTotal = 6;
    /**
     * Prefix for rows created from a map. clearJournal does not delete this prefix, so map-based
     * rows survive regeneration and count toward the map quotas when those are topped up.
     */
    private static String textMap = "Карта: ";

	/**
	 * Every query, persist, merge and remove that this class issues itself goes through this
	 * context.
	 */
	@PersistenceContext(unitName = "appPersistenceUnit")
	private EntityManager entityManager;

	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager entityHead;

	@Inject
	private OperationBudgetControlService operationBudgetControlService;
	@Inject
	private DocForMapControlService docForMapControlService;
	@Inject
	private MapInnerControlService mapInnerControlService;
	@Inject
	private RRInfoService rrInfoService;
	@Inject
	private InquiryInfoService inquiryInfoService;
	@Inject
	private InquiryFzInfoService inquiryFzInfoService;
	@Inject
	private InquiryTotalInfoService inquiryTotalInfoService;
	@Inject
	private CostInfoService costInfoService;
	@Inject
	private NVA_SPR_FK_SpKontrService wayService;
	@Inject
    private NVA_SPR_FKAU_VidNarService kindViolationService;
	@Inject
	private ViolationControlService violationService;
	@Inject
    private VersionInfoControlService versionInfoControlService;
	@Inject
    private NVA_SPR_FK_METHODService methodService;
	@Inject
    private NVA_SPR_FKAU_VidNarService vidNarService;
	@Inject
    NVA_SPR_StatusJournalService statusService;
    @Autowired
    NVA_SPR_DepartmentsService departmentsService;
    @Autowired
    NVA_SPR_OTDELService otdelService;
    @Autowired
    NVA_SPR_PositionsService positionService;
    @Inject
    NVA_SPR_MenuItemService menuItemService;
    @Inject
    NVA_SPR_MenuItem_Dep_VarAgrService menuItem_dep_varAgrService;
	@Inject
	NVA_SPR_VarAgrService varAgrService;
	@Inject
	NVA_SPR_VarAgr_RoleService varAgr_roleService;

	/**
	 * Menu item codes that key per-department settings. menuItemJournal selects the journal link
	 * read by remove and edited by saveChangeDepVarAgr. menuItemMap selects the end status that
	 * startToBigBadaBum waits for.
	 */
	String menuItemDocument = "01";
	String menuItemMap = "02";
	String menuItemJournal = "03";
	String menuItemRezult = "04";

	/**
	 * Attaches department and division entities to each row of the list. This costs two service
	 * lookups per row, so n rows need 2n calls.
	 */
	private void setIdDepOtd(List<InnerControl> list) {
		for (int i = 0; i < list.size(); i++) {
			setIdDepOtd(list.get(i));
		}
	}

    /**
     * Rows store plain idDepartment and idDivision values. This copies the matching
     * NVA_SPR_Departments and NVA_SPR_OTDEL entities onto the row, so that the map matching and
     * the printouts can read their ids and names. A null row is left as it is.
     */
    private void setIdDepOtd(InnerControl innerControl) {
        if(innerControl!= null) {
            innerControl.setNva_spr_departments(departmentsService.find(innerControl.getIdDepartment()));
            innerControl.setNva_spr_otdel(otdelService.find(innerControl.getIdDivision()));
        }
    }

    /**
     * Checks a dotted property path before it is concatenated into an ORDER BY clause, since a
     * sort path cannot be bound as a parameter. Each dot-separated part must begin with a Java
     * identifier start character and continue with identifier characters, or a ReportableException
     * is thrown. For example, 'operationBudgetControl.code' passes and is returned unchanged.
     * 'dateControl desc' fails on the space, and an empty string fails as an empty part.
     */
    private static String orderField(String field) {
        // The limit -1 keeps trailing empty strings. As a result, 'a.' and 'a..b' produce an empty
        // part and are rejected instead of being trimmed away.
        for (String part : field.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0)))
                throw new ReportableException("Недопустимое поле сортировки.");
            for (int k = 1; k < part.length(); k++) {
                if (!Character.isJavaIdentifierPart(part.charAt(k)))
                    throw new ReportableException("Недопустимое поле сортировки.");
            }
        }
        return field;
    }

	/**
	 * Loads one row by id and attaches its department and division entities. A null id returns
	 * null without running a query. A non-null id with no matching row makes getSingleResult throw
	 * NoResultException instead of returning null.
	 */
	public InnerControl find(String id) {
		if (id == null){
			return null;
		}
		InnerControl item = entityManager.createQuery(" from InnerControl i where i.id = :id ", InnerControl.class)
				.setParameter("id", id).getSingleResult();
		setIdDepOtd(item);
		return item;
	}

	/**
	 * Returns the rows of one financial year, optionally narrowed to a department and a division.
	 * A negative dep or div drops that condition. With dep = -1 every department is returned,
	 * while dep = 0 still filters on id 0.
	 */
	public List<InnerControl> findAll(long div, long dep, int year) {
        // The compareTo test is simply dep > -1, so any value from 0 upward turns the department
        // filter on. The same test recurs throughout this class.
        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        boolean bExistsDiv = (new Long(div).compareTo(new Long(-1)) > 0);
		TypedQuery<InnerControl> query = entityManager
				.createQuery("from InnerControl i where i.finYear = :finYear " +
                        (bExistsDep?"and i.idDepartment = :idDep ":"") +
                        (bExistsDiv?"and i.idDivision = :idDiv ":""), InnerControl.class)
				.setParameter("finYear", year);
        // Parameters are bound under the same flags that added their clauses. Binding a name the
        // JPQL lacks, or leaving a name unbound, makes JPA fail, so the clause text and the
        // bindings must always change together.
        if(bExistsDep)
            query=query.setParameter("idDep", dep);
        if(bExistsDiv)
            query=query.setParameter("idDiv", div);
		List<InnerControl> elems = query.getResultList();
		setIdDepOtd(elems);
		return elems;
	}

    /**
     * Applies the same year and department filter as findAll, without a division filter. It keeps
     * only rows whose violation kind code is one of the three codes that startToBigBadaBum passes
     * to the RR, budget-reference and FZ-reference generators.
     */
    public List<InnerControl> findAllAnnulFK(long dep, int year) {
        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        List<InnerControl> elems = new ArrayList<InnerControl>();
        TypedQuery<InnerControl> query = entityManager
                .createQuery("from InnerControl i where i.finYear = :finYear " +
                        (bExistsDep?"and i.idDepartment = :idDep ":"") +
                        "and i.kindViolation.code in ('010611','010612','010613') ", InnerControl.class)
                .setParameter("finYear", year);
        if(bExistsDep)
            query=query.setParameter("idDep", dep);
        elems = query.getResultList();
        setIdDepOtd(elems);
        return elems;
    }

    /**
     * Lists the documents the named user checked under one operation but not yet under its paired
     * operation in the same year. The two operations come from codes derived from
     * codeControlAction. The native SQL then self-joins the journal table to keep only h1 rows
     * that have no h2 partner. Each entry reads 'number   -   dd.MM.yyyy', ordered by date and
     * then by number.
     */
    public List<String> getDocsVerification(long dep, int year, String codeControlAction, String nameUser) {
        // Keeps the first seven characters and appends '03%' or '05%'. A code shorter than seven
        // characters throws StringIndexOutOfBoundsException. If either find returns null, the
        // getId calls below throw NullPointerException.
        String codeControlAction1 = codeControlAction.substring(0,7)+"03%";
        String codeControlAction2 = codeControlAction.substring(0,7)+"05%";
        OperationBudgetControl obj1 = operationBudgetControlService.find(codeControlAction1);
        OperationBudgetControl obj2 = operationBudgetControlService.find(codeControlAction2);
        // The left join with 'h2.ID is null' works as an anti-join. An h1 row survives only when
        // no h2 row exists for the second operation with the same NumDocVerification, user and
        // year and an empty IdKindViolation. The operation ids and the year are formatted into the
        // text, while the user name is passed as positional parameters ?1 and ?2.
        String cmdText = String.format("select h1.dateDocVerification, h1.NumDocVerification from adt__JournalInnerControl as h1 " +
                "left join adt__JournalInnerControl as h2 on h1.NumDocVerification = h2.NumDocVerification and h2.idOperation = %s and h2.fio = ?1 and h2.finYear = %s and h2.IdKindViolation is null " +
                "where h1.idOperation = %s and h1.fio = ?2 and h1.finYear = %s and h1.IdKindViolation is null " +
                "and h2.ID is null order by dateDocVerification, NumDocVerification", obj2.getId(), year, obj1.getId(), year);

        Query query = entityManager.createNativeQuery(cmdText);
        // The same name is bound twice because the join condition and the WHERE clause each use
        // their own placeholder.
        query.setParameter(1, nameUser);
        query.setParameter(2, nameUser);
        List<Object[]> tmpElems = (List<Object[]>) query.getResultList();
        List<String> elems = new ArrayList<String>();
        String s1;
        String s2;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        // Column 1 of each result holds the document number and column 0 its date. The date is
        // formatted with a SimpleDateFormat created for this call.
        for (int i = 0; i < tmpElems.size(); i++) {
            s1 = tmpElems.get(i)[1].toString();
            s2 = dateFormat.format(tmpElems.get(i)[0]);
            elems.add(s1 + "   -   " + s2);
        }
        return elems;
    }

	/**
	 * Creates one journal row for each verified document number whose RRInfo is found. Control
	 * settings are copied from docForMapControl and the executor from the RRInfo. Nothing is
	 * written when the way-of-control code '01' cannot be found, and unknown numbers are skipped.
	 */
	public void setConformDocs(long dep, int year, DocForMapControl docForMapControl, List<String> numDocVerification) throws SQLException {
        NVA_SPR_FK_SpKontr wayControl = wayService.findByCode("01");
        if(wayControl==null)
            return;
        InnerControl innerControl;
        RRInfo rrInfo = null;
        for (int i = 0; i < numDocVerification.size(); i++) {
            // Here getList yields one RRInfo or null, and null makes the loop move on to the next
            // number.
            rrInfo = rrInfoService.getList(numDocVerification.get(i));
            if(rrInfo==null)
                continue;
            innerControl = new InnerControl();
            innerControl.setInstitute(docForMapControl.getInstitute());
            innerControl.setInstituteAudited(docForMapControl.getInstitute());
            innerControl.setNva_spr_departments(docForMapControl.getNva_spr_departments());
            // docForMapControl must carry department and division entities. Their ids are copied
            // into the plain id columns that the finders filter on, and a null entity throws here.
            innerControl.setIdDepartment(docForMapControl.getNva_spr_departments().getId());
            innerControl.setNva_spr_otdel(docForMapControl.getNva_spr_otdel());
            innerControl.setIdDivision(docForMapControl.getNva_spr_otdel().getId());
            innerControl.setTypeDocControl(docForMapControl.getTypeDocControl());
            innerControl.setActionControl(docForMapControl.getActionControl());
            innerControl.setRegulationControl(docForMapControl.getRegulationControl());
            innerControl.setDurationControl(docForMapControl.getDurationControl());
            innerControl.setMethodControl(docForMapControl.getMethodControl());
            innerControl.setWayControl(wayControl);
            innerControl.setKindControl(docForMapControl.getKindControl());
            innerControl.setOperationBudgetControl(docForMapControl.getOperationBudgetControl());
            // Serial number '00', plus the current instant as the control, creation and
            // modification time. The document's fio fills the audited name as well as the creator
            // and modifier fields.
            innerControl.setOperationSerialNumber("00");
            innerControl.setDateControl(Date.from(Instant.now()));
            innerControl.setFio(rrInfo.getFioExecutor());
            innerControl.setPost(rrInfo.getPostExecutor());
            innerControl.setFioAudited(docForMapControl.getFio());
            innerControl.setPostAudited(docForMapControl.getPost());
            innerControl.setNumDocVerification(rrInfo.getNumber());
            innerControl.setDateDocVerification(rrInfo.getDate());
            // Violation and elimination fields start empty, so the finders' violation filter
            // treats these rows as having no violation.
            innerControl.setKindViolation(null);
            innerControl.setNoteKindViolation(null);
            innerControl.setActionElimination(null);
            innerControl.setNoteElimination(null);
            innerControl.setDateElimination(null);
            innerControl.setFioCreateRow(docForMapControl.getFio());
            innerControl.setDateCreateRow(Date.from(Instant.now()));
            innerControl.setFioModifyRow(docForMapControl.getFio());
            innerControl.setDateModifyRow( Date.from(Instant.now()));
            innerControl.setFinYear(docForMapControl.getFinYear());
            // persist adds the version record when the row has none, using the row's department
            // and year.
            persist(innerControl);
        }
	}

    /**
     * Counts the rows that match the filters of the paged finder. It selects their ids and returns
     * the list size. String filters must not be null: an empty string skips its clause, while null
     * throws on isEmpty. Object and date filters are skipped when null. The Boolean violation and
     * elimination filters pick 'is not null' for true and 'is null' for false.
     */
    public Integer CountRows(long dep, int year, String codeProcedure, String codeProcess, String codeOperation, String codeStatusJournal,
                        NVA_SPR_FK_METHOD methodControl, NVA_SPR_FK_SpKontr wayControl, NVA_SPR_FK_VidKontr kindControl,
                        String nameUser, String nameUserAudited, String nameUserModified, Date dateModified,
                        List<Long> listIdPodrazdelenie, NVA_SPR_FK_TypeDoc typeDocControl, Boolean isAutoWrite,
                        Date dateBegin, Date dateEnd, Boolean violation, Boolean elimination, String docNumber, Date dateNumber) {

        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        boolean bExistsDepF = false;
        boolean bExistsOtdF = false;
        // When given, listIdPodrazdelenie must hold at least two entries: index 0 is a department
        // id and index 1 a division id, each ignored when negative. Its department condition is
        // added alongside the one from dep, so two different department ids yield no rows.
        if(listIdPodrazdelenie!=null) {
            bExistsDepF = (listIdPodrazdelenie.get(0).compareTo(new Long(-1)) > 0);
            bExistsOtdF = (listIdPodrazdelenie.get(1).compareTo(new Long(-1)) > 0);
        }
        // The process code is matched one level above the operation and the procedure code two
        // levels above, through the procedureBudgetControl chain. dateModified is compared by
        // year, month and day separately, so the time of day is ignored on both sides. dateBegin
        // and dateEnd bound dateControl inclusively.
        TypedQuery<String> query = entityManager
                .createQuery("select i.id from InnerControl i where i.finYear = :finYear " +
                        (codeOperation.isEmpty()?"":"and i.operationBudgetControl.code = :codeOperation ") +
                        (codeProcess.isEmpty()?"":"and i.operationBudgetControl.procedureBudgetControl.code = :codeProcess ") +
                        (codeProcedure.isEmpty()?"":"and i.operationBudgetControl.procedureBudgetControl.procedureBudgetControl.code = :codeProcedure ") +
                        (codeStatusJournal.isEmpty()?"":"and i.statusJournal.code = :codeStatusJournal ") +
                        (methodControl==null?"":"and i.methodControl = :methodControl ") +
                        (wayControl==null?"":"and i.wayControl = :wayControl ") +
                        (kindControl==null?"":"and i.kindControl = :kindControl ") +
                        (nameUser.isEmpty()?"":"and i.fio = :nameUser ") +
                        (nameUserAudited.isEmpty()?"":"and i.fioAudited = :nameUserAudited ") +
                        (nameUserModified.isEmpty()?"":"and i.fioModifyRow = :nameUserModified ") +
                        (dateModified==null?"":"and Year(i.dateModifyRow) = Year(:dateModified) and Month(i.dateModifyRow) = Month(:dateModified) and Day(i.dateModifyRow) = Day(:dateModified) ") +
                        (typeDocControl==null?"":"and i.typeDocControl = :typeDocControl ") +
                        (isAutoWrite==null?"":"and i.isAutoWrite = :isAutoWrite ") +
                        (dateBegin==null?"":"and i.dateControl >= :dateBegin ") +
                        (dateEnd==null?"":"and i.dateControl <= :dateEnd ") +
                        (docNumber.isEmpty()?"":"and i.numDocVerification = :docNumber ") +
                        (dateNumber==null?"":"and  i.dateDocVerification = :dateNumber ") +
                        (violation==null?"":violation?"and not i.kindViolation is null ":"and i.kindViolation is null ") +
                        (elimination==null?"":elimination?"and not i.dateElimination is null ":"and i.dateElimination is null ") +
                        (bExistsDep ? "and i.idDepartment = :idDep ":"") +
                        (bExistsDepF ? "and i.idDepartment = :idDepF ":"") +
                        (bExistsOtdF ? "and i.idDivision = :idOtdF ":"") +
                        " order by i.dateControl", String.class)
                .setParameter("finYear", year);
        // These bindings mirror the clauses above one for one. When adding a filter, keep both
        // lists in step.
        if(bExistsDep)
            query=query.setParameter("idDep", dep);
        if(bExistsDepF)
            query=query.setParameter("idDepF", listIdPodrazdelenie.get(0));
        if(bExistsOtdF)
            query=query.setParameter("idOtdF", listIdPodrazdelenie.get(1));
        if(!codeProcedure.isEmpty())
            query=query.setParameter("codeProcedure", codeProcedure);
        if(!codeProcess.isEmpty())
            query=query.setParameter("codeProcess", codeProcess);
        if(!codeOperation.isEmpty())
            query=query.setParameter("codeOperation", codeOperation);
        if(!codeStatusJournal.isEmpty())
            query=query.setParameter("codeStatusJournal", codeStatusJournal);
        if(methodControl!=null)
            query=query.setParameter("methodControl", methodControl);
        if(wayControl!=null)
            query=query.setParameter("wayControl", wayControl);
        if(kindControl!=null)
            query=query.setParameter("kindControl", kindControl);
        if(!nameUser.isEmpty())
            query=query.setParameter("nameUser", nameUser);
        if(!nameUserAudited.isEmpty())
            query=query.setParameter("nameUserAudited", nameUserAudited);
        if(!nameUserModified.isEmpty())
            query=query.setParameter("nameUserModified", nameUserModified);
        if(dateModified!=null)
            query=query.setParameter("dateModified", dateModified);
        if(typeDocControl!=null)
            query=query.setParameter("typeDocControl", typeDocControl);
        if(isAutoWrite!=null)
            query=query.setParameter("isAutoWrite", isAutoWrite);
        if(dateBegin!=null)
            query=query.setParameter("dateBegin", dateBegin);
        if(dateEnd!=null)
            query=query.setParameter("dateEnd", dateEnd);
        if(!docNumber.isEmpty())
            query=query.setParameter("docNumber", docNumber);
        if(dateNumber!=null)
            query=query.setParameter("dateNumber", dateNumber);
        // The ORDER BY has no effect on the count, and an empty result gives 0.
        List<String> elems = query.getResultList();
        return elems.size();
	}

    /**
     * Returns the distinct values of one name column for a year and an optional department, using
     * GROUP BY. typeField selects the column: 0 for i.fio, 1 for i.fioAudited and 2 for
     * i.fioModifyRow. Any other index throws ArrayIndexOutOfBoundsException, and null throws on
     * unboxing.
     */
    public List<String> getUsers(long dep, int year, Integer typeField) {
        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        String[] fio = { "i.fio", "i.fioAudited", "i.fioModifyRow"};
        TypedQuery<String> query = entityManager
                .createQuery("Select "+fio[typeField]+" from InnerControl i where i.finYear = :finYear " +
                        (bExistsDep?"and i.idDepartment = :idDep ":"") +
                        "group by "+fio[typeField]+"", String.class)
                .setParameter("finYear", year);
        if(bExistsDep)
            query=query.setParameter("idDep", dep);
        List<String> items = query.getResultList();
        return items;
    }

    /**
     * Works like getUsers, but only i.fio (0) and i.fioAudited (1) can be chosen, so 2 is out of
     * range here. finYear is bound after createQuery instead of inside the chain, with the same
     * effect.
     */
    public List<String> getMFWorkers(long dep, int year, Integer typeField) {
        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        String[] fio = { "i.fio", "i.fioAudited"};
        TypedQuery<String> query = entityManager
                .createQuery("Select "+fio[typeField]+" from InnerControl i where i.finYear = :finYear " +
                        (bExistsDep?"and i.idDepartment = :idDep ":"") +
                        "group by "+fio[typeField]+"", String.class);
        query.setParameter("finYear", year);
        if(bExistsDep)
            query=query.setParameter("idDep", dep);
        List<String> items = query.getResultList();
        return items;
    }

	/**
	 * Returns the divisions that appear in the year's journal as strings of the form
	 * 'codeDep/code_depId/id', sorted by department code and then by division code. For codeDep
	 * '05', code '12', department id 3 and division id 40, the entry is '05/12_3/40'. When there
	 * are no journal rows, the result is an empty list and no second query runs.
	 */
	public List<String> getPodrazdelenies(long dep, int year) {
        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        List<String> podrazdelenie = new ArrayList<String>();
        List<NVA_SPR_OTDEL> nva_spr_otdels = new ArrayList<NVA_SPR_OTDEL>();
        TypedQuery<Long> query = entityManager
                .createQuery("Select i.idDivision from InnerControl i where i.finYear = :finYear " +
                        (bExistsDep?"and i.idDepartment = :idDep ":"") +
                        "group by i.idDivision ", Long.class);
				query.setParameter("finYear", year);
        if(bExistsDep)
            query=query.setParameter("idDep", dep);
		List<Long> items = query.getResultList();
		// The distinct numeric ids are joined into a literal list such as '12,15,20' for the IN
		// clause. The size check ensures the list is never empty.
		if(items.size()>0){
		    String s = Long.toString(items.get(0));
		    for (int i=1;i<items.size();i++){
                s+= ","+Long.toString(items.get(i));
            }
            TypedQuery<NVA_SPR_OTDEL> query11 = entityManager
                    .createQuery("from NVA_SPR_OTDEL i where i.id in ("+s+") order by i.codeDep, i.code ", NVA_SPR_OTDEL.class);
            nva_spr_otdels = query11.getResultList();
            for (NVA_SPR_OTDEL nvaSprOtdel : nva_spr_otdels) {
                // getDep() must not be null. Its id, not codeDep, supplies the part after the
                // underscore.
                podrazdelenie.add(nvaSprOtdel.getCodeDep()+'/'+nvaSprOtdel.getCode()+'_'+nvaSprOtdel.getDep().getId()+'/'+nvaSprOtdel.getId());
            }
        }

		return podrazdelenie;
	}

	/**
	 * Reports whether the department already has journal rows for the year under a given version.
	 * When no version is given, it uses the one returned by getLastOrNewVersionInfo(dep, year,
	 * false). A negative dep throws a ReportableException before any query runs.
	 */
	public Boolean isExistByLastVersionJournal(long dep, int year, VersionInfoControl versionInfo){
        if(dep<0) throw new ReportableException("Необходимо указать департамент.");
		if( versionInfo == null)
            versionInfo = versionInfoControlService.getLastOrNewVersionInfo(dep, year, false);
        // After the guard, dep is at least 0, so this flag is always true here and the department
        // clause is always added.
        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        TypedQuery<InnerControl> query = entityManager
                .createQuery(" from InnerControl i where i.finYear = :finYear  and i.versionInfo = :versionInfo "+
                        (bExistsDep?"and i.idDepartment = :idDep ":""), InnerControl.class)
                .setParameter("versionInfo", versionInfo)
                .setParameter("finYear", year);
        if(bExistsDep)
            query=query.setParameter("idDep", dep);
        // The whole matching list is loaded and only its size is tested, so a single row returns
        // true.
        int size = query.getResultList().size();
        if(size>0)
            return true;
        else return false;
    }

	public List<InnerControl> findAllByIdGroupOld(GroupPrint group, NVA_SPR_Departments Dep, NVA_SPR_OTDEL Otd) {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("groupPrint", group);

        String query = "from InnerControl i where i.groupPrint = :groupPrint ";

        if (Dep != null) {
            query += "and i.idDepartment = :Dep.id ";
            parameters.put("Dep", Dep);
        }
        if (Otd != null) {
            query += "and i.idDivision = :Otd.id ";
            parameters.put("Otd", Otd);
        }

        TypedQuery<InnerControl> typedQuery = entityManager.createQuery(query, InnerControl.class);

        for (Map.Entry<String, Object> keyValue : parameters.entrySet()) {
            String key = keyValue.getKey();
            Object value = keyValue.getValue();
            typedQuery.setParameter(key, value);
        }

        List<InnerControl> innerControlList = typedQuery.getResultList();
        setIdDepOtd(innerControlList);
        return innerControlList;
    }

	/**
	 * Returns the rows printed under one GroupPrint, optionally limited to a department and a
	 * division by their ids. The returned rows have their department and division entities
	 * attached.
	 */
	public List<InnerControl> findAllByIdGroup(GroupPrint group, NVA_SPR_Departments Dep, NVA_SPR_OTDEL Otd) {
        List<InnerControl> elems = new ArrayList<InnerControl>();
        try {
            TypedQuery<InnerControl> query = entityManager
                    .createQuery("from InnerControl i where i.groupPrint = :groupPrint " +
                            (Dep == null?"":"and i.idDepartment = :idDep ")+
                            (Otd == null?"":"and i.idDivision = :idOtd "), InnerControl.class);
            query = query.setParameter("groupPrint", group);
            if (Dep != null)
                query = query.setParameter("idDep", Dep.getId());
            if (Otd != null)
                query = query.setParameter("idOtd", Otd.getId());
            elems = query.getResultList();
        }
        catch(Exception ex){
            String s ="";
        }
        setIdDepOtd(elems);
        return elems;
    }

	/**
	 * Returns rows not yet assigned to any print group whose control date lies between dtStart and
	 * dtEnd inclusive, within one year and institute, optionally for one department.
	 */
	public List<InnerControl> findAllNullGroup(long dep, Date dtStart, Date dtEnd, Institute institute, int year) {
        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        TypedQuery<InnerControl> query = entityManager
                .createQuery("from InnerControl i where i.groupPrint is null and i.dateControl >= :dtStart and i.dateControl <= :dtEnd and i.finYear = :finYear " +
                        (bExistsDep?"and i.idDepartment = :idDep ":"")+
                        "and i.institute = :institute ", InnerControl.class)
                .setParameter("dtStart", dtStart)
                .setParameter("dtEnd", dtEnd)
                .setParameter("finYear", year)
                .setParameter("institute", institute);
        if(bExistsDep)
            query=query.setParameter("idDep", dep);
		List<InnerControl> tmp = query.getResultList();
        setIdDepOtd(tmp);
        return tmp;
	}

	/**
	 * Same filter as findAllNullGroup, but rows that already belong to a group are included.
	 */
	public List<InnerControl> findAllByDate(long dep, Date dtStart, Date dtEnd, Institute institute, int year) {
        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        TypedQuery<InnerControl> query = entityManager
                .createQuery("from InnerControl i where i.dateControl >= :dtStart and i.dateControl <= :dtEnd and i.finYear = :finYear " +
                        (bExistsDep?"and i.idDepartment = :idDep ":"")+
                        "and i.institute = :institute ", InnerControl.class)
                .setParameter("dtStart", dtStart)
				.setParameter("dtEnd", dtEnd)
				.setParameter("finYear", year)
				.setParameter("institute", institute);
		if(bExistsDep)
            query=query.setParameter("idDep", dep);
		List<InnerControl> tmp = query.getResultList();
		setIdDepOtd(tmp);
		return tmp;
	}

	/**
	 * Full filtered list used for browsing and printing. It applies the filters of CountRows plus
	 * a division id and sorts by a property the caller chooses. An empty filterfield falls back to
	 * dateControl, and any other value must pass orderField. asc sorts ascending when true and
	 * descending when false; a null asc throws on unboxing.
	 */
	public List<InnerControl> findAll(Boolean asc, String filterfield, long div, long dep, int year, String codeProcedure, String codeProcess, String codeOperation, String codeStatusJournal,
							 NVA_SPR_FK_METHOD methodControl, NVA_SPR_FK_SpKontr wayControl, NVA_SPR_FK_VidKontr kindControl,
							 String nameUser, String nameUserAudited, String nameUserModified, Date dateModified,
                             List<Long> listIdPodrazdelenie, NVA_SPR_FK_TypeDoc typeDocControl, Boolean isAutoWrite,
                             Date dateBegin, Date dateEnd, Boolean violation, Boolean elimination, String docNumber, Date dateNumber) {
    // filterfield must not be null, because length() is called on it first.
    if (filterfield.length()<1)
        filterfield = "dateControl";
    boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
    boolean bExistsDepF = false;
    boolean bExistsOtdF = false;
    if(listIdPodrazdelenie!=null) {
        bExistsDepF = (listIdPodrazdelenie.get(0).compareTo(new Long(-1)) > 0);
        bExistsOtdF = (listIdPodrazdelenie.get(1).compareTo(new Long(-1)) > 0);
    }
    // div is a separate division filter. If it and index 1 of listIdPodrazdelenie are both set,
    // both conditions apply to idDivision.
    boolean bExistsDiv = (new Long(div).compareTo(new Long(-1)) > 0);
    // Only the sort path is spliced in as text, and only after orderField has checked it. Every
    // filter value is bound as a parameter.
    TypedQuery<InnerControl> query = entityManager
            .createQuery(" from InnerControl i where i.finYear = :finYear "  +
                    (codeOperation.isEmpty()?"":"and i.operationBudgetControl.code = :codeOperation ") +
                    (codeProcess.isEmpty()?"":"and i.operationBudgetControl.procedureBudgetControl.code = :codeProcess ") +
                    (codeProcedure.isEmpty()?"":"and i.operationBudgetControl.procedureBudgetControl.procedureBudgetControl.code = :codeProcedure ") +
                    (codeStatusJournal.isEmpty()?"":"and i.statusJournal.code = :codeStatusJournal ") +
                    (methodControl==null?"":"and i.methodControl = :methodControl ") +
                    (wayControl==null?"":"and i.wayControl = :wayControl ") +
                    (kindControl==null?"":"and i.kindControl = :kindControl ") +
                    (nameUser.isEmpty()?"":"and i.fio = :nameUser ") +
                    (nameUserAudited.isEmpty()?"":"and i.fioAudited = :nameUserAudited ") +
                    (nameUserModified.isEmpty()?"":"and i.fioModifyRow = :nameUserModified ") +
                    (dateModified==null?"":"and Year(i.dateModifyRow) = Year(:dateModified) and Month(i.dateModifyRow) = Month(:dateModified) and Day(i.dateModifyRow) = Day(:dateModified) ") +
                    (typeDocControl==null?"":"and i.typeDocControl = :typeDocControl ") +
                    (isAutoWrite==null?"":"and i.isAutoWrite = :isAutoWrite ") +
                    (dateBegin==null?"":"and i.dateControl >= :dateBegin ") +
                    (dateEnd==null?"":"and  i.dateControl <= :dateEnd ") +
                    (docNumber.isEmpty()?"":"and i.numDocVerification = :docNumber ") +
                    (dateNumber==null?"":"and  i.dateDocVerification = :dateNumber ") +
                    (violation==null?"":violation?"and not i.kindViolation is null ":"and i.kindViolation is null ") +
                    (elimination==null?"":elimination?"and not i.dateElimination is null ":"and i.dateElimination is null ") +
                    (bExistsDep ? "and i.idDepartment = :idDep ":"") +
                    (bExistsDepF ? "and i.idDepartment = :idDepF ":"") +
                    (bExistsOtdF ? "and i.idDivision = :idOtdF ":"") +
                    (bExistsDiv ? "and i.idDivision = :idDiv ":"") +
                    " order by i."+orderField(filterfield)+(asc? " asc":" desc"), InnerControl.class)
            .setParameter("finYear", year);
    if(bExistsDep)
        query=query.setParameter("idDep", dep);
    if(bExistsDepF)
        query=query.setParameter("idDepF", listIdPodrazdelenie.get(0));
    if(bExistsOtdF)
        query=query.setParameter("idOtdF", listIdPodrazdelenie.get(1));
    if(bExistsDiv)
        query=query.setParameter("idDiv", div);
    if(!codeProcedure.isEmpty())
        query=query.setParameter("codeProcedure", codeProcedure);
    if(!codeProcess.isEmpty())
        query=query.setParameter("codeProcess", codeProcess);
    if(!codeOperation.isEmpty())
        query=query.setParameter("codeOperation", codeOperation);
    if(!codeStatusJournal.isEmpty())
        query=query.setParameter("codeStatusJournal", codeStatusJournal);
    if(methodControl!=null)
        query=query.setParameter("methodControl", methodControl);
    if(wayControl!=null)
        query=query.setParameter("wayControl", wayControl);
    if(kindControl!=null)
        query=query.setParameter("kindControl", kindControl);
    if(!nameUser.isEmpty())
        query=query.setParameter("nameUser", nameUser);
    if(!nameUserAudited.isEmpty())
        query=query.setParameter("nameUserAudited", nameUserAudited);
    if(!nameUserModified.isEmpty())
        query=query.setParameter("nameUserModified", nameUserModified);
    if(dateModified!=null)
        query=query.setParameter("dateModified", dateModified);
    if(typeDocControl!=null)
        query=query.setParameter("typeDocControl", typeDocControl);
    if(isAutoWrite!=null)
        query=query.setParameter("isAutoWrite", isAutoWrite);
    if(dateBegin!=null)
        query=query.setParameter("dateBegin", dateBegin);
    if(dateEnd!=null)
        query=query.setParameter("dateEnd", dateEnd);
    if(!docNumber.isEmpty())
        query=query.setParameter("docNumber", docNumber);
    if(dateNumber!=null)
        query=query.setParameter("dateNumber", dateNumber);
    // Attaches department and division entities so that callers and the printouts can read their
    // names and ids.
    List<InnerControl> elems = query.getResultList();
    setIdDepOtd(elems);
    return elems;
    }

	/**
	 * Returns one page of the filtered list. It uses the same clauses as findAll without the
	 * division filter, then cuts the result to start and length rows. Unlike findAll it has no
	 * default sort, so an empty filterfield reaches orderField and is rejected with a
	 * ReportableException.
	 */
	public List<InnerControl> fetchPage(long dep, Boolean asc, String filterfield, int start, int length, int year, String codeProcedure, String codeProcess, String codeOperation, String codeStatusJournal,
							 NVA_SPR_FK_METHOD methodControl, NVA_SPR_FK_SpKontr wayControl, NVA_SPR_FK_VidKontr kindControl,
							 String nameUser, String nameUserAudited, String nameUserModified, Date dateModified,
                             List<Long> listIdPodrazdelenie, NVA_SPR_FK_TypeDoc typeDocControl, Boolean isAutoWrite,
                             Date dateBegin, Date dateEnd, Boolean violation, Boolean elimination, String docNumber, Date dateNumber) {
    boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
    boolean bExistsDepF = false;
    boolean bExistsOtdF = false;
    if(listIdPodrazdelenie!=null) {
        bExistsDepF = (listIdPodrazdelenie.get(0).compareTo(new Long(-1)) > 0);
        bExistsOtdF = (listIdPodrazdelenie.get(1).compareTo(new Long(-1)) > 0);
    }
    TypedQuery<InnerControl> query = entityManager
            .createQuery(" from InnerControl i where i.finYear = :finYear "  +
                    (codeOperation.isEmpty()?"":"and i.operationBudgetControl.code = :codeOperation ") +
                    (codeProcess.isEmpty()?"":"and i.operationBudgetControl.procedureBudgetControl.code = :codeProcess ") +
                    (codeProcedure.isEmpty()?"":"and i.operationBudgetControl.procedureBudgetControl.procedureBudgetControl.code = :codeProcedure ") +
                    (codeStatusJournal.isEmpty()?"":"and i.statusJournal.code = :codeStatusJournal ") +
                    (methodControl==null?"":"and i.methodControl = :methodControl ") +
					(wayControl==null?"":"and i.wayControl = :wayControl ") +
                    (kindControl==null?"":"and i.kindControl = :kindControl ") +
                    (nameUser.isEmpty()?"":"and i.fio = :nameUser ") +
					(nameUserAudited.isEmpty()?"":"and i.fioAudited = :nameUserAudited ") +
                    (nameUserModified.isEmpty()?"":"and i.fioModifyRow = :nameUserModified ") +
                    (dateModified==null?"":"and Year(i.dateModifyRow) = Year(:dateModified) and Month(i.dateModifyRow) = Month(:dateModified) and Day(i.dateModifyRow) = Day(:dateModified) ") +
                    (typeDocControl==null?"":"and i.typeDocControl = :typeDocControl ") +
                    (isAutoWrite==null?"":"and i.isAutoWrite = :isAutoWrite ") +
                    (dateBegin==null?"":"and i.dateControl >= :dateBegin ") +
                    (dateEnd==null?"":"and  i.dateControl <= :dateEnd ") +
                    (docNumber.isEmpty()?"":"and i.numDocVerification = :docNumber ") +
                    (dateNumber==null?"":"and  i.dateDocVerification = :dateNumber ") +
                    (violation==null?"":violation?"and not i.kindViolation is null ":"and i.kindViolation is null ") +
                    (elimination==null?"":elimination?"and not i.dateElimination is null ":"and i.dateElimination is null ") +
					(bExistsDep ? "and i.idDepartment = :idDep ":"") +
                    (bExistsDepF ? "and i.idDepartment = :idDepF ":"") +
                    (bExistsOtdF ? "and i.idDivision = :idOtdF ":"") +
                    " order by i."+orderField(filterfield)+(asc? " asc":" desc"), InnerControl.class)
            .setParameter("finYear", year);
		if(bExistsDep)
            query=query.setParameter("idDep", dep);
        if(bExistsDepF)
            query=query.setParameter("idDepF", listIdPodrazdelenie.get(0));
        if(bExistsOtdF)
            query=query.setParameter("idOtdF", listIdPodrazdelenie.get(1));
        if(!codeProcedure.isEmpty())
		    query=query.setParameter("codeProcedure", codeProcedure);
        if(!codeProcess.isEmpty())
            query=query.setParameter("codeProcess", codeProcess);
        if(!codeOperation.isEmpty())
		    query=query.setParameter("codeOperation", codeOperation);
        if(!codeStatusJournal.isEmpty())
            query=query.setParameter("codeStatusJournal", codeStatusJournal);
        if(methodControl!=null)
            query=query.setParameter("methodControl", methodControl);
        if(wayControl!=null)
			query=query.setParameter("wayControl", wayControl);
        if(kindControl!=null)
            query=query.setParameter("kindControl", kindControl);
        if(!nameUser.isEmpty())
            query=query.setParameter("nameUser", nameUser);
        if(!nameUserAudited.isEmpty())
			query=query.setParameter("nameUserAudited", nameUserAudited);
        if(!nameUserModified.isEmpty())
            query=query.setParameter("nameUserModified", nameUserModified);
        if(dateModified!=null)
            query=query.setParameter("dateModified", dateModified);
        if(typeDocControl!=null)
            query=query.setParameter("typeDocControl", typeDocControl);
        if(isAutoWrite!=null)
            query=query.setParameter("isAutoWrite", isAutoWrite);
        if(dateBegin!=null)
            query=query.setParameter("dateBegin", dateBegin);
        if(dateEnd!=null)
            query=query.setParameter("dateEnd", dateEnd);
        if(!docNumber.isEmpty())
            query=query.setParameter("docNumber", docNumber);
        if(dateNumber!=null)
            query=query.setParameter("dateNumber", dateNumber);
		// setFirstResult is zero-based. For example, start = 20 and length = 10 return the 21st to
		// 30th rows of the sorted result.
		List<InnerControl> elems = query.setFirstResult(start).setMaxResults(length).getResultList();
		setIdDepOtd(elems);
		return elems;
	}

	/**
	 * Deletes one row if it is still in its department's starting status, or if bModeGod is set.
	 * Returns 1 after removal, -2 when the status blocks it, and -1 for a null id. An id with no
	 * matching row makes find throw instead.
	 */
	public int remove(String id, boolean bModeGod) {
		InnerControl item = find(id);
		if (item !=null) {

            // Years before 2019 keep the fixed begin code '00'. Later years take Code_Begin from
            // the first journal menu-item link of the row's department, when such a link exists.
            boolean isBefore2019 = false;
            String nameBeginJou = "Черновик";
            String codeBeginJou = "00";

            int year = item.getFinYear();
            if(year < 2019 ){
                isBefore2019 = true;
            }
            long dep = item.getDepartmentId();
            if(!isBefore2019){
                List<NVA_SPR_MenuItem_Dep_VarAgr> menuItem_dep_varAgr = menuItem_dep_varAgrService.findByDepAndMenuItem(dep, menuItemJournal);
                if (menuItem_dep_varAgr.size() > 0) {
                    codeBeginJou = menuItem_dep_varAgr.get(0).getCode_Begin();
                }
            }

            // getStatus() must not be null here. bModeGod bypasses the status check entirely.
            if( bModeGod || item.getStatus().getCode().equals(codeBeginJou)) {
                entityManager.remove(item);
                return 1;
			}
            else return -2;
		}
		else return -1;
	}

	public Integer removeAFK(Long idDep) {
		return 0;
	}

	/**
	 * Saves a new row, first attaching the latest version record for its department and year when
	 * the row has none. This call passes true as the flag, while isExistByLastVersionJournal and
	 * startToBigBadaBum pass false. The same instance is returned, now managed by entityManager.
	 */
	public InnerControl persist(InnerControl item) {
		if (item.getVersionInfo() == null) {
            VersionInfoControl versionInfoControl = versionInfoControlService.getLastOrNewVersionInfo(item.getDepartmentId(), item.getFinYear(), true);
            item.setVersionInfo(versionInfoControl);
        }
		entityManager.persist(item);
		return item;
	}

    /**
     * Returns at most one row of the year and version, matched by version id, so callers can test
     * for emptiness without loading the whole journal.
     */
    public List<InnerControl> getCountJournal(long dep, int year, long idVersionInfo) {
        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        List<InnerControl> elems= new ArrayList<InnerControl>();
        try {
            TypedQuery<InnerControl> query = entityManager
                    .createQuery("from InnerControl i where i.finYear = :finYear and i.versionInfo.id = :versionInfo "
                            + (bExistsDep ? "and i.idDepartment = :idDep " : ""), InnerControl.class)
                    .setParameter("finYear", year)
                    .setParameter("versionInfo", idVersionInfo)
                    .setMaxResults(1);
            if (bExistsDep)
                query = query.setParameter("idDep", dep);
            elems = query.getResultList();
        }
        catch(Exception ex){
            String s ="";
        }
        return elems;
    }

	/**
	 * Regenerates the automatic journal rows for a department or division and a year. It first
	 * requires every map of the year to be at the end status. It then deletes earlier
	 * document-based auto rows, rebuilds them from four document kinds, and adds map-based rows
	 * until each map has as many matching rows as its regulation requires. Returns ['N', 'Add']
	 * with the number of rows written, or ['-M', end status name] when M maps are not final.
	 */
	public List<String>  startToBigBadaBum(long div, long dep, int year, User user, Boolean bRoleFounderExec,
                                  Boolean bRoleFounderDep) throws SQLException {
		// AddAll sums the rows written by the four generators and by the map top-up, and it is
		// returned as text.
		Long AddAll = new Long(0);
		Long noPrinyato = new Long(0);
	    try {
            // Reference rows looked up by fixed codes. If any is missing, the document generators
            // are skipped, but the map top-up still runs.
            NVA_SPR_FK_SpKontr wayControl = wayService.findByCode("01");
            NVA_SPR_FK_METHOD methodControl = methodService.findByCode("01");
            NVA_SPR_FK_METHOD methodControl_02 = methodService.findByCode("02");

            // Four violation kinds, one per document generator. Each is attached to a grouped row
            // whenever its group contains an annulled document.
            NVA_SPR_FKAU_VidNar kindViolationRR = kindViolationService.findByCode("010611");
            NVA_SPR_FKAU_VidNar kindViolationSpr = kindViolationService.findByCode("010612");
            NVA_SPR_FKAU_VidNar kindViolationSprFZ = kindViolationService.findByCode("010613");
            NVA_SPR_FKAU_VidNar kindViolationSprTotal = kindViolationService.findByCode("010614");
            List<MapInnerControl> elemsMap = mapInnerControlService.findAll(div, dep, year);


            // Before 2019 the end status is code '04'. From 2019 onward, the default '09' is
            // replaced by the Code_End of the department's map menu-item link when one exists. The
            // display name is then read from the status table, and the literal default is kept if
            // that code is not found.
            boolean isBefore2019 = false;
            String nameEndJou = "Принято";
            String codeEndJou = "04";

            if(year < 2019 ){
                isBefore2019 = true;
            }

            if(!isBefore2019){
                nameEndJou = "Последний";
                codeEndJou = "09";

                List<NVA_SPR_MenuItem_Dep_VarAgr> menuItem_dep_varAgr = menuItem_dep_varAgrService.findByDepAndMenuItem(dep, menuItemMap);
                if (menuItem_dep_varAgr.size() > 0) {
                    codeEndJou = menuItem_dep_varAgr.get(0).getCode_End();
                }

                NVA_SPR_StatusJournal statusJournal = statusService.findByCode(codeEndJou);
                if(statusJournal != null){
                    nameEndJou = statusJournal.getName();
                }


            }
            // карты, не доведенные до конечного статуса, блокируют формирование журнала
            for (MapInnerControl itemMap: elemsMap) {
                // Counts the maps whose status code differs from the end code. A single such map
                // is enough to stop the run before anything is deleted.
                if(!itemMap.getStatus().getCode().equals(codeEndJou)){
                    noPrinyato++;
                }
            }
            List<String> listNoPrinyato = new ArrayList<>();
            // The minus sign distinguishes this reply from the ['N', 'Add'] success reply. For
            // example, two unfinished maps with end name 'Последний' give ['-2', 'Последний'].
            listNoPrinyato.add("-"+noPrinyato.toString());
            listNoPrinyato.add(nameEndJou);
            if(noPrinyato > 0) {
                return listNoPrinyato;
            }
            // Only map documents with method code '01' feed the generators. Each generator fetches
            // method '02' documents separately for each person.
            List<DocForMapControl> docs = docForMapControlService.findAll(div, dep, year, methodControl);
            // One version record is shared by every row written in this run.
            VersionInfoControl versionInfoControl = versionInfoControlService.getLastOrNewVersionInfo(dep, year, false);
            // clearJournal must run before the generators. It deletes auto rows by number prefix,
            // so running it afterwards would also delete the rows just created. Each generator
            // returns the number of rows it persisted.
            if (wayControl != null && methodControl != null && methodControl_02 != null
                    && kindViolationRR != null && kindViolationSpr != null && kindViolationSprFZ != null
                    && kindViolationSprTotal != null && docs.size()>0) {
            //удалить ранее созданные автоматические записи журнала по документам
                clearJournal(div, dep, year);
            //созданить записи по расходным расписаниям
                AddAll += createInnerControlsByRR(dep, year, wayControl, methodControl, methodControl_02, kindViolationRR, docs, user, versionInfoControl);
            //созданить записи по бюджетным справкам
                AddAll += createInnerControlsBySpr(dep, year, wayControl, methodControl, methodControl_02, kindViolationSpr, docs, user, versionInfoControl);
            //созданить записи по справкам ФЗ
                AddAll += createInnerControlsBySprFz(dep, year, wayControl, methodControl, methodControl_02, kindViolationSprFZ, docs, user, versionInfoControl);
            //созданить записи по Сводным справкам
                AddAll += createInnerControlsBySprTotal(dep, year, wayControl, methodControl, methodControl_02, kindViolationSprTotal, docs, user, versionInfoControl);
            }

            //добавляем по карте в журнал контроля
            List<InnerControl> elemsJur = findAll(div, dep, year);
            setIdDepOtd(elemsJur);
            // The journal is read back after generation. JPA's default AUTO flush mode makes that
            // query see rows persisted earlier in this transaction, so freshly generated rows also
            // count toward each map's quota.
            for (MapInnerControl itemMap: elemsMap) {
                List<InnerControl> elemsMapJur = new ArrayList<InnerControl>();
                for (InnerControl itemJur: elemsJur) {
                    // A journal row belongs to a map when all ten reference ids and the four name
                    // and post strings match exactly. Objects.equals tolerates null ids, but both
                    // the map and the row must have each referenced entity, and the string fields
                    // must not be null.
                    if(Objects.equals(itemMap.getNva_spr_departments().getId(), itemJur.getNva_spr_departments().getId()) &&
                            Objects.equals(itemMap.getNva_spr_otdel().getId(), itemJur.getNva_spr_otdel().getId()) &&
                            Objects.equals(itemMap.getTypeDocControl().getId(), itemJur.getTypeDocControl().getId()) &&
                            Objects.equals(itemMap.getActionControl().getId(), itemJur.getActionControl().getId()) &&
                            Objects.equals(itemMap.getRegulationControl().getId(), itemJur.getRegulationControl().getId()) &&
                            Objects.equals(itemMap.getDurationControl().getId(), itemJur.getDurationControl().getId()) &&
                            Objects.equals(itemMap.getMethodControl().getId(), itemJur.getMethodControl().getId()) &&
                            Objects.equals(itemMap.getWayControl().getId(), itemJur.getWayControl().getId()) &&
                            Objects.equals(itemMap.getKindControl().getId(), itemJur.getKindControl().getId()) &&
                            Objects.equals(itemMap.getOperationBudgetControl().getId(), itemJur.getOperationBudgetControl().getId()) &&
                            (itemMap.getFio().compareTo( itemJur.getFio()) == 0) &&
                            (itemMap.getPost().compareTo(itemJur.getPost()) == 0)&&
                            (itemMap.getFioAudited().compareTo( itemJur.getFioAudited()) == 0) &&
                            (itemMap.getPostAudited().compareTo(itemJur.getPostAudited()) == 0))
                        elemsMapJur.add(itemJur);
                }
                // numAdd is the count the regulation requires. With 4 required and 1 matching row,
                // the loop runs for i = 1, 2 and 3 and adds three rows. When there are already as
                // many matches as required, it adds none.
                int numAdd =itemMap.getRegulationControl().getIntegerAmount();
                for(int i = elemsMapJur.size(); i < numAdd; i++) {
                    // bRoleFounderDep takes priority: such a caller fills only the maps of its own
                    // department. Otherwise a bRoleFounderExec caller fills only the maps of its
                    // own division, and a caller with neither flag adds nothing.
                    if(bRoleFounderDep){
                        if(dep == itemMap.getDepartmentId()){
                            createInnerControlFromMapInnerControl(itemMap, user, textMap + itemMap.getId(), versionInfoControl);
                            AddAll++;
                        }
                    }
                    else
                    if(bRoleFounderExec){
                        if(div == itemMap.getIdDivision()){
                            createInnerControlFromMapInnerControl(itemMap, user, textMap + itemMap.getId(), versionInfoControl);
                            AddAll++;
                        }
                    }
                }

            }

            } catch (Throwable caught) {


                // A failure is turned into a ReportableException carrying the cause's message only
                // while noPrinyato is still zero. Otherwise the method continues to the ['N',
                // 'Add'] reply.
                if(noPrinyato <= 0 ) {
                    logger.error("", caught);
                    throw new ReportableException("Поиск соответствия карты журналу " + caught.getMessage());
                }
            }
		List<String> listAdd =  new ArrayList<>();
		listAdd.add(AddAll.toString());
        listAdd.add("Add");
		return listAdd;
	}

	/**
	 * Persists one auto-written row copied from a map. Control settings, people and posts come
	 * from the map, and the record number is 'Карта: ' followed by the map id. The times are the
	 * current instant and the creator is the user's short name. The version is set before persist,
	 * so persist does not look one up.
	 */
	private void createInnerControlFromMapInnerControl(MapInnerControl mapInnerControl, User user, String textRecord_Number, VersionInfoControl versionInfoControl) {
        // Status code '00' is looked up on every call, and the new row starts in that status.
        NVA_SPR_StatusJournal statusJournalChernovik = statusService.findByCode("00");

		InnerControl innerControl = new InnerControl();
        innerControl.setInstitute(mapInnerControl.getInstitute());
        innerControl.setInstituteAudited(mapInnerControl.getInstitute());
        innerControl.setNva_spr_departments(mapInnerControl.getNva_spr_departments());
        innerControl.setIdDepartment(mapInnerControl.getNva_spr_departments().getId());
        innerControl.setNva_spr_otdel(mapInnerControl.getNva_spr_otdel());
        innerControl.setIdDivision(mapInnerControl.getNva_spr_otdel().getId());
        innerControl.setTypeDocControl(mapInnerControl.getTypeDocControl());
        innerControl.setActionControl(mapInnerControl.getActionControl());
        innerControl.setRegulationControl(mapInnerControl.getRegulationControl());
        innerControl.setDurationControl(mapInnerControl.getDurationControl());
        innerControl.setMethodControl(mapInnerControl.getMethodControl());
        innerControl.setWayControl(mapInnerControl.getWayControl());
        innerControl.setKindControl(mapInnerControl.getKindControl());
        innerControl.setOperationBudgetControl(mapInnerControl.getOperationBudgetControl());
        innerControl.setFio(mapInnerControl.getFio());
        innerControl.setPost(mapInnerControl.getPost());
        innerControl.setFioAudited(mapInnerControl.getFioAudited());
        innerControl.setPostAudited(mapInnerControl.getPostAudited());
        innerControl.setNumDocVerification(textRecord_Number);
        innerControl.setDateControl(Date.from(Instant.now()));
        innerControl.setIsAutoWrite(true);
        innerControl.setFioCreateRow(user.getShortName());
        innerControl.setDateCreateRow(Date.from(Instant.now()));
        innerControl.setFioModifyRow( user.getShortName());
        innerControl.setDateModifyRow( Date.from(Instant.now()));
        innerControl.setFinYear( mapInnerControl.getFinYear());
        innerControl.setIsAutoWrite(true);
        innerControl.setDateDocVerification(Date.from(Instant.now()));
        innerControl.setActionElimination("");
        innerControl.setNoteElimination("");
        innerControl.setVersionInfo(versionInfoControl);
        innerControl.setStatus(statusJournalChernovik);

        persist(innerControl);


        return;
	}

    /**
     * Writes the accumulated row for one group if it counted any document. When some documents
     * were annulled, it adds the violation kind and the note 'Аннулировано ' + sAnnul + count. It
     * then writes one clone per extra audited name. For example, kRRInfo = 3, kStatusAnnul = 1 and
     * two names produce three rows, and 3 is returned.
     */
    private int WriteInnerControl(InnerControl tmpInnerControl, int kRRInfo, int kStatusAnnul, String sAnnul, NVA_SPR_FKAU_VidNar kindViolation, List<String> fioAudited_02){
	    int kCreatedRecords = 0;
        if (kRRInfo != 0) {
            if (kStatusAnnul>0) {
                tmpInnerControl.setKindViolation(kindViolation);
                tmpInnerControl.setNoteKindViolation("Аннулировано "+sAnnul+Integer.valueOf(kStatusAnnul).toString());
            }
            else
                tmpInnerControl.setKindViolation(null);
            persist(tmpInnerControl);
            kCreatedRecords++;
            //создаем записи по косвенным отклонениям в сумме за одну операцию
            for (int f2=0; f2<fioAudited_02.size();f2++){
                // Each clone differs only in its audited name and is persisted as a separate row.
                InnerControl tmpInnerControl2 = tmpInnerControl.Clone();
                tmpInnerControl2.setFioAudited(fioAudited_02.get(f2));
                persist(tmpInnerControl2);
                kCreatedRecords++;
            }
        }
        return  kCreatedRecords;

    }


    /**
     * Builds journal rows from 'Расходное расписание' documents. It handles each map document
     * whose operation name contains both 'расход' and 'распис' and fetches that audited person's
     * documents. It writes one row per run of documents with the same status-form date, plus one
     * parallel row per method-02 map document for the same person, division and operation. Returns
     * the number of rows persisted.
     */
    private int createInnerControlsByRR(long dep, int year, NVA_SPR_FK_SpKontr wayControl, NVA_SPR_FK_METHOD methodControl,
                                         NVA_SPR_FK_METHOD methodControl_02, NVA_SPR_FKAU_VidNar kindViolation, List<DocForMapControl> docs,
                                         User user, VersionInfoControl versionInfoControl){
        int kCreatedRecords =0;
        // Any missing reference, or an empty document list, returns 0 without doing any work.
        if (wayControl != null && kindViolation != null && methodControl != null &&
                methodControl_02 != null && docs.size()!=0) {

            List<RRInfo> rrDocs = new ArrayList<>();
            InnerControl tmpInnerControl = new InnerControl();
            String fioAudited = "";
            // Status '00' is fetched once and shared by every row written in this run.
            NVA_SPR_StatusJournal statusJournalChernovik = statusService.findByCode("00");
            for (DocForMapControl item : docs) {
                String operation = item.getOperationBudgetName();
                boolean isContainRashod = operation.contains("расход");
                boolean isContainRaspis = operation.contains("распис");

                // fioAudited remembers the last person handled, so only consecutive map documents
                // with the same audited name are skipped. A person who appears again after someone
                // else is handled again. The first document passes because the tracker starts
                // empty, unless its own audited name is empty.
                if ( (isContainRashod && isContainRaspis) && (fioAudited.compareTo(item.getFioAudited()) != 0)) {
                    //FIO аудируемого в ведение 1 документа на контролируемую операцию по 02-му методу

                    fioAudited = item.getFioAudited();
                    // Map documents of method '02' for the same person, division and operation.
                    // Each one gets a parallel row for every group written below.
                    List<DocForMapControl> fioAudited_02 = docForMapControlService.getListFIOAudited_02(dep, year, fioAudited,
                            item.getNva_spr_otdel().getId(),
                            item.getOperationBudgetControl().getId(),
                            methodControl_02);
                    // Documents are processed in the order the service returns them. The grouping
                    // below merges only adjacent entries with equal dates.
                    rrDocs = rrInfoService.getListStatus_5_8(fioAudited, "fioConformExecutor");
                    // The group date starts at the current time, so the first document, whose date
                    // differs, opens the first group without writing anything.
                    Date dateStatusForm = new Date();
                    int kRRInfo = 0;
                    int kStatusAnnul = 0;
                    String textRR_Number = "";
                    for(RRInfo rrItem: rrDocs) {
                        // This is recomputed for every document. After the loop it holds the
                        // number of the last document, while each group's row keeps the number of
                        // the document that opened the group.
                        textRR_Number = textRR+rrItem.getNumber();
                        // Trace with dates D1, D1, D2 and statuses statusAnnulRR, other, other.
                        // Item 1 opens group D1 (count 1, annulled 1), and item 2 joins it (count
                        // 2). Item 3 writes the D1 row with the violation kind and the note '...
                        // 1', then opens group D2. The tail block after the loop writes D2 without
                        // a violation.
                        if(dateStatusForm.compareTo(rrItem.getDateStatusForm()) != 0){
                            //записываем в журнал, что накопилось
                            if (kRRInfo != 0) {
                                // Stays empty when nothing was annulled. createInnerControlFromDoc
                                // treats an empty note as no violation on the parallel rows.
                                String strKindViol = "";
                                if (kStatusAnnul>0) {
                                    tmpInnerControl.setKindViolation(kindViolation);
                                    strKindViol = "Аннулировано расходных расписаний: " +Integer.valueOf(kStatusAnnul).toString();
                                    tmpInnerControl.setNoteKindViolation(strKindViol);
                                }
                                else
                                    tmpInnerControl.setKindViolation(null);
                                // The shared version is already set, so persist keeps it.
                                persist(tmpInnerControl);
                                kCreatedRecords++;
                                //создаем записи по косвенным отклонениям в сумме за одну операцию
                                for (int f2=0; f2<fioAudited_02.size();f2++){
                                    // Parallel rows reuse the closing group's number, date and
                                    // violation note. dateStatusForm still holds the old group's
                                    // date at this point.
                                    createInnerControlFromDoc(fioAudited_02.get(f2), user, tmpInnerControl.getNumDocVerification(), versionInfoControl, dateStatusForm, kindViolation, strKindViol);
                                    kCreatedRecords++;
                                }
                            }

                            // Resets the counters and starts a new row for the document that
                            // changed the date. The previous row object has already been persisted
                            // and is not touched again.
                            kRRInfo = 0;
                            kStatusAnnul = 0;
                            dateStatusForm = rrItem.getDateStatusForm();
                            //заполняем промежуточную запись журнала
                            tmpInnerControl = new InnerControl();
                            // Control settings and people come from the map document, the way of
                            // control from the looked-up reference, and the control date from the
                            // status-form date of the group's first document.
                            tmpInnerControl.setInstitute(item.getInstitute());
                            tmpInnerControl.setInstituteAudited(item.getInstitute());
                            tmpInnerControl.setNva_spr_departments(item.getNva_spr_departments());
                            tmpInnerControl.setIdDepartment(item.getNva_spr_departments().getId());
                            tmpInnerControl.setNva_spr_otdel(item.getNva_spr_otdel());
                            tmpInnerControl.setIdDivision(item.getNva_spr_otdel().getId());
                            tmpInnerControl.setTypeDocControl(item.getTypeDocControl());
                            tmpInnerControl.setActionControl(item.getActionControl());
                            tmpInnerControl.setRegulationControl(item.getRegulationControl());
                            tmpInnerControl.setDurationControl(item.getDurationControl());
                            tmpInnerControl.setMethodControl(item.getMethodControl());
                            tmpInnerControl.setWayControl(wayControl);
                            tmpInnerControl.setKindControl(item.getKindControl());
                            tmpInnerControl.setOperationBudgetControl(item.getOperationBudgetControl());
                            tmpInnerControl.setOperationSerialNumber("00");
                            tmpInnerControl.setDateControl(rrItem.getDateStatusForm());
                            tmpInnerControl.setFio(item.getFio());
                            tmpInnerControl.setPost(item.getPost());
                            tmpInnerControl.setFioAudited(fioAudited);
                            tmpInnerControl.setPostAudited(item.getPostAudited());
                            tmpInnerControl.setNumDocVerification(textRR_Number);
                            tmpInnerControl.setDateDocVerification( rrItem.getDate());
                            tmpInnerControl.setActionElimination(null);
                            tmpInnerControl.setNoteElimination(null);
                            tmpInnerControl.setDateElimination(null);
                            // clearJournal and copyJournalToViolationTable both select on
                            // isAutoWrite = true.
                            tmpInnerControl.setIsAutoWrite(true);
                            // The map document's creator is recorded as both the creator and the
                            // modifier of the generated row.
                            tmpInnerControl.setFioCreateRow(item.getFioCreateRow());
                            tmpInnerControl.setDateCreateRow(Date.from(Instant.now()));
                            tmpInnerControl.setFioModifyRow(item.getFioCreateRow());
                            tmpInnerControl.setDateModifyRow( Date.from(Instant.now()));
                            tmpInnerControl.setFinYear( item.getFinYear());
                            // The run's shared version is set here, so persist does not look one
                            // up for every row.
                            tmpInnerControl.setVersionInfo(versionInfoControl);
                            tmpInnerControl.setStatus(statusJournalChernovik);
                        }
                        // Every document in the group is counted. A document whose status equals
                        // statusAnnulRR is also counted as annulled.
                        kRRInfo++;
                        if(rrItem.getStatus() == statusAnnulRR)
                            kStatusAnnul++;
                    }

                        //записываем остаток
                    if (kRRInfo != 0) {
                        // The last group is never closed by a date change inside the loop, so it
                        // is written here. Without this block, each person's final group would be
                        // lost.
                        String strKindViol = "";
                        if (kStatusAnnul>0) {
                            tmpInnerControl.setKindViolation(kindViolation);
                            strKindViol = "Аннулировано расходных расписаний: "+Integer.valueOf(kStatusAnnul).toString();
                            tmpInnerControl.setNoteKindViolation(strKindViol);
                        }
                        else
                            tmpInnerControl.setKindViolation(null);
                        persist(tmpInnerControl);
                        kCreatedRecords++;
                        //создаем записи по косвенным отклонениям в сумме за одну операцию
                        for (int f3=0; f3<fioAudited_02.size();f3++){
                            createInnerControlFromDoc(fioAudited_02.get(f3), user, textRR_Number, versionInfoControl, dateStatusForm, kindViolation, strKindViol);
                            kCreatedRecords++;
                        }
                    }
                }
            }
            return kCreatedRecords;
        }
        return kCreatedRecords;
    }

    /**
     * Persists one parallel auto-written row for a method-02 map document. Settings and people
     * come from that document, and the number and date come from the group. The violation kind is
     * set only when strKindViol is not empty. Department and division fall back to the document's
     * plain ids when their entities are absent. The creator is the user's full name.
     */
    private void createInnerControlFromDoc(DocForMapControl docForMapControl, User user, String textRecord_Number, VersionInfoControl versionInfoControl, Date dateStatusForm, NVA_SPR_FKAU_VidNar kindViolation, String strKindViol) {
        NVA_SPR_StatusJournal statusJournalChernovik = statusService.findByCode("00");

        InnerControl innerControl = new InnerControl();
        innerControl.setInstitute(docForMapControl.getInstitute());
        innerControl.setInstituteAudited(docForMapControl.getInstitute());
        if(docForMapControl.getNva_spr_departments() != null){
            innerControl.setNva_spr_departments(docForMapControl.getNva_spr_departments());
            innerControl.setIdDepartment(docForMapControl.getNva_spr_departments().getId());
        }
        else innerControl.setIdDepartment(docForMapControl.getIdDepartment());
        if(docForMapControl.getNva_spr_otdel() != null){
            innerControl.setNva_spr_otdel(docForMapControl.getNva_spr_otdel());
            innerControl.setIdDivision(docForMapControl.getNva_spr_otdel().getId());
        }
        else innerControl.setIdDivision(docForMapControl.getIdDivision());
        innerControl.setTypeDocControl(docForMapControl.getTypeDocControl());
        innerControl.setActionControl(docForMapControl.getActionControl());
        innerControl.setRegulationControl(docForMapControl.getRegulationControl());
        innerControl.setDurationControl(docForMapControl.getDurationControl());
        innerControl.setMethodControl(docForMapControl.getMethodControl());
        innerControl.setWayControl(docForMapControl.getWayControl());
        innerControl.setKindControl(docForMapControl.getKindControl());
        innerControl.setOperationBudgetControl(docForMapControl.getOperationBudgetControl());
        innerControl.setFio(docForMapControl.getFio());
        innerControl.setPost(docForMapControl.getPost());
        innerControl.setFioAudited(docForMapControl.getFioAudited());
        innerControl.setPostAudited(docForMapControl.getPostAudited());
        innerControl.setNumDocVerification(textRecord_Number);
        innerControl.setDateControl(dateStatusForm);
        innerControl.setIsAutoWrite(true);
        innerControl.setFioCreateRow(user.getFullname());
        innerControl.setDateCreateRow(Date.from(Instant.now()));
        innerControl.setFioModifyRow(user.getFullname());
        innerControl.setDateModifyRow( Date.from(Instant.now()));
        innerControl.setFinYear( docForMapControl.getFinYear());
        innerControl.setIsAutoWrite(true);
        // dateDocVerification is the current instant, not the document date of the group.
        innerControl.setDateDocVerification(Date.from(Instant.now()));
        if(strKindViol.length()>0) {
            innerControl.setKindViolation(kindViolation);
            innerControl.setNoteKindViolation(strKindViol);
        }
        else
            innerControl.setKindViolation(null);
        innerControl.setActionElimination("");
        innerControl.setNoteElimination("");
        innerControl.setVersionInfo(versionInfoControl);
        innerControl.setStatus(statusJournalChernovik);
        persist(innerControl);

        return;
    }



    /**
     * Applies the grouping of createInnerControlsByRR to budget references. It handles operations
     * whose name contains 'справк' or 'справо' together with 'бюджет'. Documents come from
     * inquiryInfoService, are grouped by dateChangeStatus, and count as annulled when their status
     * equals statusAnnulSpr.
     */
    private int createInnerControlsBySpr(long dep, int year, NVA_SPR_FK_SpKontr wayControl, NVA_SPR_FK_METHOD methodControl,
                                          NVA_SPR_FK_METHOD methodControl_02, NVA_SPR_FKAU_VidNar kindViolation, List<DocForMapControl> docs,
                                          User user, VersionInfoControl versionInfoControl){
        int kCreatedRecords =0;
        if (wayControl != null && kindViolation != null && methodControl != null &&
                methodControl_02 != null && docs.size()!=0) {

            List<InquiryInfo> inquiryDocs = new ArrayList<>();
            InnerControl tmpInnerControl = new InnerControl();
            String fioAudited = "";
            NVA_SPR_StatusJournal statusJournalChernovik = statusService.findByCode("00");
            for (DocForMapControl item : docs) {
                String operation = item.getOperationBudgetName();
                // Either stem qualifies, but 'бюджет' must also appear in the name.
                boolean isContainSpravk = operation.contains("справк");
                boolean isContainSpravo = operation.contains("справо");
                boolean isContainBudget = operation.contains("бюджет");

                // Uses the same consecutive-name tracker as the expenditure generator, so only
                // adjacent repeats of an audited name are skipped.
                if ( (isContainSpravk || isContainSpravo) && isContainBudget && (fioAudited.compareTo(item.getFioAudited()) != 0)) {
                    //FIO аудируемого в ведение 1 документа на контролируемую операцию по 02-му методу

                    fioAudited = item.getFioAudited();
                    List<DocForMapControl> fioAudited_02 = docForMapControlService.getListFIOAudited_02(dep, year, fioAudited,
                            item.getNva_spr_otdel().getId(),
                            item.getOperationBudgetControl().getId(),
                            methodControl_02);
                    // A fresh document list is fetched for each person. Only adjacent entries with
                    // equal status-change dates end up in one group.
                    inquiryDocs = inquiryInfoService.getListStatus_5_6(fioAudited, "fioExecutor");
                    Date dateChangeStatus = new Date();
                    int kSprInfo = 0;
                    int kStatusAnnul = 0;
                    String textSpr_Number = "";
                    for(InquiryInfo inquiryItem: inquiryDocs) {
                        textSpr_Number = textSpr + inquiryItem.getNumber();
                        // A group ends whenever dateChangeStatus differs from the current group's
                        // date. The comparison uses Date.compareTo, which compares to the
                        // millisecond.
                        if(dateChangeStatus.compareTo(inquiryItem.getDateChangeStatus()) != 0){
                            //записываем в журнал, что накопилось
                            if (kSprInfo != 0) {
                                String strKindViol = "";
                                if (kStatusAnnul>0) {
                                    tmpInnerControl.setKindViolation(kindViolation);
                                    strKindViol = "Аннулировано бюджетных справок: "+Integer.valueOf(kStatusAnnul).toString();
                                    tmpInnerControl.setNoteKindViolation(strKindViol);
                                }
                                else
                                    tmpInnerControl.setKindViolation(null);
                                persist(tmpInnerControl);
                                kCreatedRecords++;
                                //создаем записи по косвенным отклонениям в сумме за одну операцию
                                for (int f2=0; f2<fioAudited_02.size();f2++){
                                    createInnerControlFromDoc(fioAudited_02.get(f2), user, tmpInnerControl.getNumDocVerification(), versionInfoControl, dateChangeStatus, kindViolation, strKindViol);
                                    kCreatedRecords++;
                                }

                            }
                            kSprInfo = 0;
                            kStatusAnnul = 0;
                            dateChangeStatus = inquiryItem.getDateChangeStatus();
                            //заполняем промежуточную запись журнала
                            tmpInnerControl = new InnerControl();
                            tmpInnerControl.setInstitute(item.getInstitute());
                            tmpInnerControl.setInstituteAudited(item.getInstitute());
                            tmpInnerControl.setNva_spr_departments(item.getNva_spr_departments());
                            tmpInnerControl.setIdDepartment(item.getNva_spr_departments().getId());
                            tmpInnerControl.setNva_spr_otdel(item.getNva_spr_otdel());
                            tmpInnerControl.setIdDivision(item.getNva_spr_otdel().getId());
                            tmpInnerControl.setTypeDocControl(item.getTypeDocControl());
                            tmpInnerControl.setActionControl(item.getActionControl());
                            tmpInnerControl.setRegulationControl(item.getRegulationControl());
                            tmpInnerControl.setDurationControl(item.getDurationControl());
                            tmpInnerControl.setMethodControl(item.getMethodControl());
                            tmpInnerControl.setWayControl(wayControl);
                            tmpInnerControl.setKindControl(item.getKindControl());
                            tmpInnerControl.setOperationBudgetControl(item.getOperationBudgetControl());
                            tmpInnerControl.setOperationSerialNumber("00");
                            tmpInnerControl.setDateControl(inquiryItem.getDateChangeStatus());
                            tmpInnerControl.setFio(item.getFio());
                            tmpInnerControl.setPost(item.getPost());
                            // Equal to fioAudited here, since fioAudited was just assigned from
                            // the same item.
                            tmpInnerControl.setFioAudited(item.getFioAudited());
                            tmpInnerControl.setPostAudited(item.getPostAudited());
                            tmpInnerControl.setNumDocVerification(textSpr_Number);
                            // Unlike in the expenditure generator, the document date recorded here
                            // is the status-change date, not the document's own date.
                            tmpInnerControl.setDateDocVerification( inquiryItem.getDateChangeStatus());
                            tmpInnerControl.setActionElimination(null);
                            tmpInnerControl.setNoteElimination(null);
                            tmpInnerControl.setDateElimination(null);
                            tmpInnerControl.setIsAutoWrite(true);
                            tmpInnerControl.setFioCreateRow(item.getFioCreateRow());
                            tmpInnerControl.setDateCreateRow(Date.from(Instant.now()));
                            tmpInnerControl.setFioModifyRow(item.getFioCreateRow());
                            tmpInnerControl.setDateModifyRow( Date.from(Instant.now()));
                            tmpInnerControl.setFinYear( item.getFinYear());
                            tmpInnerControl.setVersionInfo(versionInfoControl);
                            tmpInnerControl.setStatus(statusJournalChernovik);
                        }
                        kSprInfo++;
                        if(inquiryItem.getStatus() == statusAnnulSpr)
                            kStatusAnnul++;
                    }

                    //записываем остаток
                    if (kSprInfo != 0) {
                        // Tail write for the last group, as in the other generators.
                        String strKindViol = "";
                        if (kStatusAnnul>0) {
                            tmpInnerControl.setKindViolation(kindViolation);
                            strKindViol = "Аннулировано бюджетных справок: "+Integer.valueOf(kStatusAnnul).toString();
                            tmpInnerControl.setNoteKindViolation(strKindViol);
                        }
                        else
                            tmpInnerControl.setKindViolation(null);
                        persist(tmpInnerControl);
                        kCreatedRecords++;
                        //создаем записи по косвенным отклонениям в сумме за одну операцию
                        for (int f3=0; f3<fioAudited_02.size();f3++){
                            createInnerControlFromDoc(fioAudited_02.get(f3), user, textSpr_Number, versionInfoControl, dateChangeStatus, kindViolation, strKindViol);
                            kCreatedRecords++;
                        }
                    }
                }
            }
            return kCreatedRecords;
        }
        return kCreatedRecords;
    }

    /**
     * Applies the same scheme to FZ references. It handles operations containing ' ФЗ' or
     * 'федеральн'. Documents come from inquiryFzInfoService, are grouped by dateChangeStatus, and
     * count as annulled when their status equals statusAnnulSprFZ.
     */
    private int createInnerControlsBySprFz(long dep, int year, NVA_SPR_FK_SpKontr wayControl, NVA_SPR_FK_METHOD methodControl,
                                            NVA_SPR_FK_METHOD methodControl_02, NVA_SPR_FKAU_VidNar kindViolation, List<DocForMapControl> docs,
                                            User user, VersionInfoControl versionInfoControl){
        int kCreatedRecords =0;
        if (wayControl != null && kindViolation != null && methodControl != null &&
                methodControl_02 != null && docs.size()!=0) {

            List<InquiryFzInfo> inquiryDocs = new ArrayList<>();
            InnerControl tmpInnerControl = new InnerControl();
            String fioAudited = "";
            NVA_SPR_StatusJournal statusJournalChernovik = statusService.findByCode("00");
            for (DocForMapControl item : docs) {
                String operation = item.getOperationBudgetName();
                // Because of the leading space, 'ФЗ' at the very start of the name, or joined to
                // the previous word, does not match.
                boolean isContainFZ = operation.contains(" ФЗ");
                boolean isContainFedZak = operation.contains("федеральн");
                // Declared per map document, so a person's tail rows use the number of that
                // person's last document.
                String textSprFz_Number = "";

                if ( (isContainFZ || isContainFedZak)  && (fioAudited.compareTo(item.getFioAudited()) != 0)) {
                    //FIO аудируемого в ведение 1 документа на контролируемую операцию по 02-му методу

                    fioAudited = item.getFioAudited();
                    List<DocForMapControl> fioAudited_02 = docForMapControlService.getListFIOAudited_02(dep, year, fioAudited,
                            item.getNva_spr_otdel().getId(),
                            item.getOperationBudgetControl().getId(),
                            methodControl_02);
                    inquiryDocs = inquiryFzInfoService.getListStatus_3_4(fioAudited, "fioExecutor");
                    Date dateChangeStatus = new Date();
                    int kSprInfo = 0;
                    int kStatusAnnul = 0;
                    for(InquiryFzInfo inquiryItem: inquiryDocs) {
                        textSprFz_Number = textSprFZ + inquiryItem.getNumber();
                        if(dateChangeStatus.compareTo(inquiryItem.getDateChangeStatus()) != 0){
                            //записываем в журнал, что накопилось
                            if (kSprInfo != 0) {
                                String strKindViol = "";
                                if (kStatusAnnul>0) {
                                    tmpInnerControl.setKindViolation(kindViolation);
                                    strKindViol = "Аннулировано справок ФЗ: "+Integer.valueOf(kStatusAnnul).toString();
                                    tmpInnerControl.setNoteKindViolation(strKindViol);
                                }
                                else
                                    tmpInnerControl.setKindViolation(null);
                                persist(tmpInnerControl);
                                kCreatedRecords++;
                                //создаем записи по косвенным отклонениям в сумме за одну операцию
                                for (int f2=0; f2<fioAudited_02.size();f2++){
                                    createInnerControlFromDoc(fioAudited_02.get(f2), user, tmpInnerControl.getNumDocVerification(), versionInfoControl, dateChangeStatus, kindViolation, strKindViol);
                                    kCreatedRecords++;
                                }
                            }
                            kSprInfo = 0;
                            kStatusAnnul = 0;
                            dateChangeStatus = inquiryItem.getDateChangeStatus();
                            //заполняем промежуточную запись журнала
                            tmpInnerControl = new InnerControl();
                            tmpInnerControl.setInstitute(item.getInstitute());
                            tmpInnerControl.setInstituteAudited(item.getInstitute());
                            tmpInnerControl.setNva_spr_departments(item.getNva_spr_departments());
                            tmpInnerControl.setIdDepartment(item.getNva_spr_departments().getId());
                            tmpInnerControl.setNva_spr_otdel(item.getNva_spr_otdel());
                            tmpInnerControl.setIdDivision(item.getNva_spr_otdel().getId());
                            tmpInnerControl.setTypeDocControl(item.getTypeDocControl());
                            tmpInnerControl.setActionControl(item.getActionControl());
                            tmpInnerControl.setRegulationControl(item.getRegulationControl());
                            tmpInnerControl.setDurationControl(item.getDurationControl());
                            tmpInnerControl.setMethodControl(item.getMethodControl());
                            tmpInnerControl.setWayControl(wayControl);
                            tmpInnerControl.setKindControl(item.getKindControl());
                            tmpInnerControl.setOperationBudgetControl(item.getOperationBudgetControl());
                            tmpInnerControl.setOperationSerialNumber("00");
                            tmpInnerControl.setDateControl(inquiryItem.getDateChangeStatus());
                            tmpInnerControl.setFio(item.getFio());
                            tmpInnerControl.setPost(item.getPost());
                            tmpInnerControl.setFioAudited(item.getFioAudited());
                            tmpInnerControl.setPostAudited(item.getPostAudited());
                            tmpInnerControl.setNumDocVerification(textSprFz_Number);
                            tmpInnerControl.setDateDocVerification( inquiryItem.getDateChangeStatus());
                            tmpInnerControl.setActionElimination(null);
                            tmpInnerControl.setNoteElimination(null);
                            tmpInnerControl.setDateElimination(null);
                            tmpInnerControl.setIsAutoWrite(true);
                            tmpInnerControl.setFioCreateRow(item.getFioCreateRow());
                            tmpInnerControl.setDateCreateRow(Date.from(Instant.now()));
                            tmpInnerControl.setFioModifyRow(item.getFioCreateRow());
                            tmpInnerControl.setDateModifyRow( Date.from(Instant.now()));
                            tmpInnerControl.setFinYear( item.getFinYear());
                            tmpInnerControl.setVersionInfo(versionInfoControl);
                            tmpInnerControl.setStatus(statusJournalChernovik);
                        }
                        kSprInfo++;
                        if(inquiryItem.getStatus() == statusAnnulSprFZ)
                            kStatusAnnul++;
                    }

                    //записываем остаток
                    if (kSprInfo != 0) {
                        String strKindViol = "";
                        if (kStatusAnnul>0) {
                            tmpInnerControl.setKindViolation(kindViolation);
                            strKindViol = "Аннулировано справок ФЗ: "+Integer.valueOf(kStatusAnnul).toString();
                            tmpInnerControl.setNoteKindViolation(strKindViol);
                        }
                        else
                            tmpInnerControl.setKindViolation(null);
                        persist(tmpInnerControl);
                        kCreatedRecords++;
                        //создаем записи по косвенным отклонениям в сумме за одну операцию
                        for (int f3=0; f3<fioAudited_02.size();f3++){
                            createInnerControlFromDoc(fioAudited_02.get(f3), user, textSprFz_Number, versionInfoControl, dateChangeStatus, kindViolation, strKindViol);
                            kCreatedRecords++;
                        }
                    }
                }
            }
            return kCreatedRecords;
        }
        return kCreatedRecords;
    }

    /**
     * Applies the same scheme to consolidated references. The operation name must contain all of
     * 'сводн', 'бюджетн' and 'роспис'. Documents come from inquiryTotalInfoService and count as
     * annulled when their status equals statusAnnulSprTotal.
     */
    private int createInnerControlsBySprTotal(long dep, int year, NVA_SPR_FK_SpKontr wayControl, NVA_SPR_FK_METHOD methodControl,
                                               NVA_SPR_FK_METHOD methodControl_02, NVA_SPR_FKAU_VidNar kindViolation, List<DocForMapControl> docs,
                                               User user, VersionInfoControl versionInfoControl) {
        int kCreatedRecords =0;
        if (wayControl != null && kindViolation != null && methodControl != null &&
                methodControl_02 != null && docs.size()!=0) {

            List<InquiryTotalInfo> inquiryDocs = new ArrayList<>();
            InnerControl tmpInnerControl = new InnerControl();
            String fioAudited = "";
            NVA_SPR_StatusJournal statusJournalChernovik = statusService.findByCode("00");
            for (DocForMapControl item : docs) {
                String operation = item.getOperationBudgetName();
                boolean isContainTotal = (operation.contains("сводн") && operation.contains("бюджетн") && operation.contains("роспис"));
                String textSprTotal_Number = "";

                if (isContainTotal  && (fioAudited.compareTo(item.getFioAudited()) != 0)) {
                    //FIO аудируемого в ведение 1 документа на контролируемую операцию по 02-му методу

                    fioAudited = item.getFioAudited();
                    List<DocForMapControl> fioAudited_02 = docForMapControlService.getListFIOAudited_02(dep, year, fioAudited,
                            item.getNva_spr_otdel().getId(),
                            item.getOperationBudgetControl().getId(),
                            methodControl_02);
                    inquiryDocs = inquiryTotalInfoService.getListStatus_5_6(fioAudited, "fioExecutor");
                    Date dateChangeStatus = new Date();
                    int kSprInfo = 0;
                    int kStatusAnnul = 0;
                    for(InquiryTotalInfo inquiryItem: inquiryDocs) {
                        textSprTotal_Number = textSprTotal + inquiryItem.getNumber();
                        if(dateChangeStatus.compareTo(inquiryItem.getDateChangeStatus()) != 0){
                            //записываем в журнал, что накопилось
                            if (kSprInfo != 0) {
                                String strKindViol = "";
                                if (kStatusAnnul>0) {
                                    tmpInnerControl.setKindViolation(kindViolation);
                                    strKindViol = "Аннулировано Сводных справок: "+Integer.valueOf(kStatusAnnul).toString();
                                    tmpInnerControl.setNoteKindViolation(strKindViol);
                                }
                                else
                                    tmpInnerControl.setKindViolation(null);
                                persist(tmpInnerControl);
                                kCreatedRecords++;
                                //создаем записи по косвенным отклонениям в сумме за одну операцию
                                for (int f2=0; f2<fioAudited_02.size();f2++){
                                    createInnerControlFromDoc(fioAudited_02.get(f2), user, tmpInnerControl.getNumDocVerification(), versionInfoControl, dateChangeStatus, kindViolation, strKindViol);
                                    kCreatedRecords++;
                                }
                            }
                            kSprInfo = 0;
                            kStatusAnnul = 0;
                            dateChangeStatus = inquiryItem.getDateChangeStatus();
                            //заполняем промежуточную запись журнала
                            tmpInnerControl = new InnerControl();
                            tmpInnerControl.setInstitute(item.getInstitute());
                            tmpInnerControl.setInstituteAudited(item.getInstitute());
                            tmpInnerControl.setNva_spr_departments(item.getNva_spr_departments());
                            tmpInnerControl.setIdDepartment(item.getNva_spr_departments().getId());
                            tmpInnerControl.setNva_spr_otdel(item.getNva_spr_otdel());
                            tmpInnerControl.setIdDivision(item.getNva_spr_otdel().getId());
                            tmpInnerControl.setTypeDocControl(item.getTypeDocControl());
                            tmpInnerControl.setActionControl(item.getActionControl());
                            tmpInnerControl.setRegulationControl(item.getRegulationControl());
                            tmpInnerControl.setDurationControl(item.getDurationControl());
                            tmpInnerControl.setMethodControl(item.getMethodControl());
                            tmpInnerControl.setWayControl(wayControl);
                            tmpInnerControl.setKindControl(item.getKindControl());
                            tmpInnerControl.setOperationBudgetControl(item.getOperationBudgetControl());
                            tmpInnerControl.setOperationSerialNumber("00");
                            tmpInnerControl.setDateControl(inquiryItem.getDateChangeStatus());
                            tmpInnerControl.setFio(item.getFio());
                            tmpInnerControl.setPost(item.getPost());
                            tmpInnerControl.setFioAudited(item.getFioAudited());
                            tmpInnerControl.setPostAudited(item.getPostAudited());
                            tmpInnerControl.setNumDocVerification(textSprTotal_Number);
                            tmpInnerControl.setDateDocVerification( inquiryItem.getDateChangeStatus());
                            tmpInnerControl.setActionElimination(null);
                            tmpInnerControl.setNoteElimination(null);
                            tmpInnerControl.setDateElimination(null);
                            tmpInnerControl.setIsAutoWrite(true);
                            tmpInnerControl.setFioCreateRow(item.getFioCreateRow());
                            tmpInnerControl.setDateCreateRow(Date.from(Instant.now()));
                            tmpInnerControl.setFioModifyRow(item.getFioCreateRow());
                            tmpInnerControl.setDateModifyRow( Date.from(Instant.now()));
                            tmpInnerControl.setFinYear( item.getFinYear());
                            tmpInnerControl.setVersionInfo(versionInfoControl);
                            tmpInnerControl.setStatus(statusJournalChernovik);
                        }
                        kSprInfo++;
                        if(inquiryItem.getStatus() == statusAnnulSprTotal)
                            kStatusAnnul++;
                    }

                    //записываем остаток
                    if (kSprInfo != 0) {
                        String strKindViol = "";
                        if (kStatusAnnul>0) {
                            tmpInnerControl.setKindViolation(kindViolation);
                            strKindViol = "Аннулировано Сводных справок: "+Integer.valueOf(kStatusAnnul).toString();
                            tmpInnerControl.setNoteKindViolation(strKindViol);
                        }
                        else
                            tmpInnerControl.setKindViolation(null);
                        persist(tmpInnerControl);
                        kCreatedRecords++;
                        //создаем записи по косвенным отклонениям в сумме за одну операцию
                        for (int f3=0; f3<fioAudited_02.size();f3++){
                            createInnerControlFromDoc(fioAudited_02.get(f3), user, textSprTotal_Number, versionInfoControl, dateChangeStatus, kindViolation, strKindViol);
                            kCreatedRecords++;
                        }
                    }
                }
            }
            return kCreatedRecords;
        }
        return kCreatedRecords;
    }

    /**
     * Bulk-deletes the year's auto-written rows, optionally for one department and division, whose
     * record number starts with one of the four document prefixes. Rows entered by hand and rows
     * created from maps ('Карта: ') remain.
     */
    private void clearJournal(long div, long dep, int year) {
        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        boolean bExistsDiv = (new Long(div).compareTo(new Long(-1)) > 0);
        // Each prefix is matched as SUBSTRING(number, 1, length) against a quoted literal. For
        // textRR the length is 22, so the first 22 characters must equal 'Расходное расписание: '.
        // Because the prefixes are inlined between quotes, none of them may contain an apostrophe.
        String sSql = "delete from InnerControl i where i.finYear = :finYear  and i.isAutoWrite = true "+
                (bExistsDep?"and i.idDepartment = :idDep ":"")+
                (bExistsDiv?"and i.idDivision = :idDiv ":"")+
                " and ( SUBSTRING(i.numDocVerification,1,"+Integer.valueOf(textRR.length()).toString()+") = '"+textRR+"' or "+
                "SUBSTRING(i.numDocVerification,1,"+Integer.valueOf(textSpr.length()).toString()+") = '"+textSpr+"' or "+
                "SUBSTRING(i.numDocVerification,1,"+Integer.valueOf(textSprFZ.length()).toString()+") = '"+textSprFZ+"' or "+
                "SUBSTRING(i.numDocVerification,1,"+Integer.valueOf(textSprTotal.length()).toString()+") = '"+textSprTotal+"') ";
        Query query = entityManager
                .createQuery(sSql).setParameter("finYear", year);
        if(bExistsDep)
            query=query.setParameter("idDep", dep);
        if(bExistsDiv)
            query=query.setParameter("idDiv", div);
        // A JPQL bulk delete goes straight to the database and does not update entities already
        // loaded in this persistence context.
        query.executeUpdate();
    }

    /**
     * Copies every auto-written row of the year (optionally of one department) that has a
     * violation kind into a new ViolationControl record. The record carries the row's number,
     * operation, violation and elimination fields.
     */
    private void copyJournalToViolationTable(long dep, int year){
        boolean bExistsDep = (new Long(dep).compareTo(new Long(-1)) > 0);
        TypedQuery<InnerControl> query = entityManager
                .createQuery("from InnerControl i where i.finYear = :finYear " +
                        (bExistsDep?"and i.idDepartment = :idDep ":"")+
                        "and i.isAutoWrite = true and i.kindViolation is not null", InnerControl.class)
                .setParameter("finYear", year);
        if(bExistsDep)
            query=query.setParameter("idDep", dep);
        List<InnerControl> elems = query.getResultList();
        for (int i = 0; i < elems.size(); i++) {
            elems.get(i).setNva_spr_departments(departmentsService.find(elems.get(i).getIdDepartment()));
            elems.get(i).setNva_spr_otdel(otdelService.find(elems.get(i).getIdDivision()));
        }

        for (InnerControl item : elems) {
            ViolationControl violationControl = new ViolationControl();
            violationControl.setNumDocVerification(item.getNumDocVerification());
            violationControl.setOperationBudgetControl(item.getOperationBudgetControl());
            violationControl.setKindViolation(item.getKindViolation());
            violationControl.setNoteKindViolation(item.getNoteKindViolation());
            violationControl.setActionElimination(item.getActionElimination());
            violationControl.setNoteElimination(item.getNoteElimination());
            violationControl.setDateElimination(item.getDateElimination());
            violationService.persist(violationControl);
        }

    }

    /**
     * Writes each stored ViolationControl back onto every journal row with the same record number
     * and operation. It runs one bulk UPDATE per stored record, and several rows can match a
     * single record.
     */
    private void copyViolationTableToJournal(){

        List<ViolationControl> elems = violationService.findAll();
        for (ViolationControl item : elems) {
            entityManager
                    .createQuery("update InnerControl i set " +
                            "i.kindViolation = :kindViolation, " +
                            "i.noteKindViolation = :noteKindViolation, " +
                            "i.dateElimination = :dateElimination, " +
                            "i.noteElimination = :noteElimination, " +
                            "i.actionElimination = :actionElimination " +
                            "where i.numDocVerification = :numDocVerification "+
                            "and i.operationBudgetControl = :operationBudgetControl")
                    .setParameter("kindViolation", item.getKindViolation())
                    .setParameter("noteKindViolation", item.getNoteKindViolation())
                    .setParameter("dateElimination", item.getDateElimination())
                    .setParameter("noteElimination", item.getNoteElimination())
                    .setParameter("actionElimination", item.getActionElimination())
                    .setParameter("numDocVerification", item.getNumDocVerification())
                    .setParameter("operationBudgetControl", item.getOperationBudgetControl()).executeUpdate();
        }

    }

    /**
     * Empties the violation store through violationService.removeAll.
     */
    private void deleteViolations(){
        violationService.removeAll();
    }

    /**
     * Builds the pre-2016 official journal from templates/GroupPrint.xlsx and returns the export
     * link of the saved file. Rows are grouped by procedure name. Each group gets a header copied
     * from template rows 11 to 15, and its data rows are sorted by control date.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public String printOffycial(GroupPrint groupPrint, List<InnerControl> listRow, NVA_SPR_Departments Dep, NVA_SPR_OTDEL Otd) throws IOException {
        logger.debug("загрузка файла шаблона журнала учета");
        Locale ruLocale = new Locale("ru", "RU");

        // listRow.get(0) throws on an empty list. print refuses empty selections before calling
        // this method.
        String year = String.valueOf(listRow.get(0).getFinYear());
        String codeOrg = listRow.get(0).getInstitute().getCode();
        String nameOrg = listRow.get(0).getDepartmentName();
        String fioSign = "";
        String postSign = "";
        String period = "";
        // When a print group is given, it overrides the year and institute code and supplies the
        // signer's name, the signer's post and the printed period.
        if(groupPrint != null){
            year = String.valueOf(groupPrint.getFinYear());
            codeOrg = groupPrint.getInstitute().getCode();
            fioSign = groupPrint.getFioUserSign();
            postSign = groupPrint.getPostUserSign();
            period ="("+new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(groupPrint.getDtStart())+" - "+new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(groupPrint.getDtEnd())+")";
        }
        // The current principal must be a User. codeGrbs and nameGrbs come from that user's
        // institute, not from the printed rows.
        String codeGrbs = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getInstitute().getCodeGrbs();
        String nameGrbs = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getInstitute().getNameFull();
        if(Otd!=null)
            nameOrg=nameOrg+", "+Otd.getNameFull();
        Workbook workbook = null;
        AuditReport rep = new AuditReport();
        InputStream stream = getClass().getClassLoader()
                .getResourceAsStream("templates/GroupPrint.xlsx");
        try {
            OPCPackage pkg = OPCPackage.open(stream);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
            Sheet sheet = xssfwb.getSheetAt(0);

            // Cell coordinates are zero-based row and column indexes into the template. The title
            // cell holds a YYYY placeholder that is replaced by the year.
            String str = sheet.getRow(3).getCell(4).getStringCellValue();
            str = str.replace("YYYY", year);
            sheet.getRow(3).getCell(4).setCellValue(str);
            sheet.getRow(4).getCell(4).setCellValue(period);
            String dateCur = new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(new Date());
            sheet.getRow(3).getCell(9).setCellValue(dateCur);
            sheet.getRow(6).getCell(2).setCellValue(nameGrbs);
            sheet.getRow(6).getCell(9).setCellValue(codeGrbs);
            sheet.getRow(7).getCell(2).setCellValue("Федеральный бюджет");
            sheet.getRow(8).getCell(2).setCellValue(nameOrg);
            sheet.getRow(8).getCell(9).setCellValue(codeOrg);
            sheet.getRow(18).getCell(2).setCellValue(postSign);
            sheet.getRow(18).getCell(8).setCellValue(fioSign);
            // Labels indexed by procedure position: the first procedure uses entry 0, the next
            // entry 1, and so on.
            List<String> listSymbols = rep.getListRim(100);
            // The sort key concatenates the procedure, process and operation codes with
            // getCodeSort as strings, so codes compare as text. The order of procedures in the
            // printout follows this sort.
            Collections.sort(listRow, new Comparator<InnerControl>() {
                @Override
                public int compare(InnerControl item1, InnerControl item2) {
                    return (item1.getProcedureBudgetCode()+item1.getProcessBudgetCode()+item1.getOperationBudgetCode()+getCodeSort(item1))
                            .compareTo(item2.getProcedureBudgetCode()+item2.getProcessBudgetCode()+item2.getOperationBudgetCode()+getCodeSort(item2));
                }
            });
            // получим список процедур
            List<String> listProcedures = new ArrayList<String>();
            // Collects distinct procedure names in first-appearance order after sorting.
            // contains() keeps each name only once.
            for (InnerControl rowBS : listRow) {
                String nameProcedure = rowBS.getProcedureBudgetName();
                if (!listProcedures.contains(nameProcedure))
                    listProcedures.add(nameProcedure);
            }

            int indCurProcedure = 0;

            // The first procedure reuses the header already in template row 11 and the data row at
            // 15.
            String nameProcedure = listProcedures.get(indCurProcedure);
            String strValue = listSymbols.get(indCurProcedure)+". "+nameProcedure;
            sheet.getRow(11).getCell(0).setCellValue(strValue);
            rep.setHeightRow(sheet.getRow(11),strValue,100);

            // Pos is the first data row of the current procedure, and printRowsForProcedure
            // returns the last row it filled.
            int Pos = 15;
            Pos = printRowsForProcedure(Pos, nameProcedure, sheet, workbook, listRow);

            //пошли дальше, если есть еще процедуры
            for (int cicl=1;cicl<listProcedures.size();cicl++){

                nameProcedure = listProcedures.get(cicl);
                Pos++;
                Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
                // For each further procedure, five rows are inserted one at a time after the last
                // data row and filled with copies of template rows 11 to 15. The template rows
                // stay in place because every insertion point lies below row 15. Trace: a first
                // procedure with 3 rows ends at 17. The next header lands at 18, copies of rows 12
                // to 14 go to 19 to 21, and the data template goes to 22, where printing starts.
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 11, Pos, 1, styleMap);
                strValue = listSymbols.get(cicl)+". "+nameProcedure;

                sheet.getRow(Pos).getCell(0).setCellValue(strValue);
                rep.setHeightRow(sheet.getRow(Pos),strValue,100);
                Pos++;
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 12, Pos, 1, styleMap);
                Pos++;
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 13, Pos, 1, styleMap);
                Pos++;
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 14, Pos, 1, styleMap);
                Pos++;
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 15, Pos, 1, styleMap);

                Pos = printRowsForProcedure(Pos, nameProcedure, sheet, workbook, listRow);

            }

            // SXSSFWorkbook wraps the filled XSSFWorkbook so the file can be written in streaming
            // mode.
            workbook = new SXSSFWorkbook(xssfwb);
        } catch (Exception e) {
            // Any failure while filling the template is logged at debug level and rethrown as a
            // ReportableException with the original message.
            logger.debug(e.toString());
            throw new ReportableException(e.getMessage());
        }

        // The file name is 'GroupPrint_' plus the time of day to the millisecond, for example
        // GroupPrint_143005123.xlsx.
        StringBuffer fileName = new StringBuffer();
        fileName.append("GroupPrint_");
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar
                .getInstance().getTime()));
        fileName.append(".xlsx");
        //сохраняем и получаем ссылку на скачивание
        return new AuditReport().getExportUrl(rep.writeXlsx(workbook,
                fileName.toString()));
    }

    /**
     * Official journal for 2016 onward. It works like printOffycial but uses
     * templates/GroupPrint2016.xlsx, or templates/GroupPrint_089.xlsx when is089 is set.
     * Organisation names are extended with the chosen department and division. Position levels are
     * resolved before sorting, and row heights are adjusted for each later procedure block
     * afterwards.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public String printOffycial2016(GroupPrint groupPrint, List<InnerControl> listRow, NVA_SPR_Departments Dep, NVA_SPR_OTDEL Otd, boolean is089) throws IOException {
        logger.debug("загрузка файла шаблона журнала учета");
        Locale ruLocale = new Locale("ru", "RU");

        String year = String.valueOf(listRow.get(0).getFinYear());
        String codeOrg = listRow.get(0).getInstitute().getCode();
        String nameOrg = listRow.get(0).getDepartmentName();
        String fioSign = "";
        String postSign = "";
        String period = "";
        if(groupPrint != null){
            year = String.valueOf(groupPrint.getFinYear());
            codeOrg = groupPrint.getInstitute().getCode();
            // With a print group, the organisation name comes from the group's department when it
            // has one, replacing the first row's department name.
            if (groupPrint.getNva_spr_departments() != null) nameOrg = groupPrint.getNva_spr_departments().getNameFull();
            fioSign = groupPrint.getFioUserSign();
            postSign = groupPrint.getPostUserSign();
            period ="("+new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(groupPrint.getDtStart())+" - "+new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(groupPrint.getDtEnd())+")";
        }
        String codeGrbs = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getInstitute().getCodeGrbs();
        String nameGrbs = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getInstitute().getNameFull();
        if(Dep!=null)
            nameOrg=nameOrg+", "+Dep.getNameFull();
        if(Otd!=null)
            nameOrg=nameOrg+", "+Otd.getNameFull();
        Workbook workbook = null;
        AuditReport rep = new AuditReport();
        String template ="templates/GroupPrint2016.xlsx";
        if(is089){
            template ="templates/GroupPrint_089.xlsx";
        }
        InputStream stream = getClass().getClassLoader()
                .getResourceAsStream(template);
        try {
            OPCPackage pkg = OPCPackage.open(stream);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
            Sheet sheet = xssfwb.getSheetAt(0);

            String str = sheet.getRow(3).getCell(4).getStringCellValue();
            str = str.replace("YYYY", year);
            sheet.getRow(3).getCell(4).setCellValue(str);
            sheet.getRow(6).getCell(0).setCellValue(nameOrg);
            sheet.getRow(20).getCell(2).setCellValue(nameOrg);
            List<String> listSymbols = rep.getListRim(100);

            // Заполним данные по должности
            List<NVA_SPR_Positions> listPosition = positionService.findAll();
            // Position levels must be filled before the sort, because getCodeSort2016 parses
            // levelPostAudited. A row whose post matches no position name keeps '9999', and the
            // first exact match wins.
            for (int i=0;i< listRow.size();i++) {
                listRow.get(i).setLevelPostAudited("9999");
                for (int j=0;j< listPosition.size();j++){
                    // 'Зам.' and 'зам.' are spelled out before comparing, so an abbreviated post
                    // can match a position name written in full.
                    String positionName = listRow.get(i).getPostAudited().replace("Зам.","Заместитель").replace("зам.","заместитель");
                    if(positionName.equals(listPosition.get(j).getPositionName()))
                    {
                        listRow.get(i).setLevelPostAudited(listPosition.get(j).getPositionLevel());
                        break;
                    }
                }
                listRow.get(i).setLevelPost("9999");
                for (int j=0;j< listPosition.size();j++){
                    String positionName = listRow.get(i).getPost().replace("Зам.","Заместитель").replace("зам.","заместитель");
                    if(positionName.equals(listPosition.get(j).getPositionName()))
                    {
                        listRow.get(i).setLevelPost(listPosition.get(j).getPositionLevel());
                        break;
                    }
                }
            }

            // Same key layout as the pre-2016 sort, with getCodeSort2016 as the final part.
            Collections.sort(listRow, new Comparator<InnerControl>() {
                @Override
                public int compare(InnerControl item1, InnerControl item2) {
                    return (item1.getProcedureBudgetCode()+item1.getProcessBudgetCode()+item1.getOperationBudgetCode()+getCodeSort2016(item1))
                            .compareTo(item2.getProcedureBudgetCode()+item2.getProcessBudgetCode()+item2.getOperationBudgetCode()+getCodeSort2016(item2));
                }
            });
            // получим список процедур
            List<String> listProcedures = new ArrayList<String>();
            for (InnerControl rowBS : listRow) {
                String nameProcedure = rowBS.getProcedureBudgetName();
                if (!listProcedures.contains(nameProcedure))
                    listProcedures.add(nameProcedure);
            }

            int indCurProcedure = 0;

            String nameProcedure = listProcedures.get(indCurProcedure);
            String strValue = listSymbols.get(indCurProcedure)+". "+nameProcedure;
            sheet.getRow(11).getCell(0).setCellValue(strValue);
            rep.setHeightRow(sheet.getRow(11),strValue,100);

            int Pos = 15;
            // listPos1 collects the first data row, and listPos2 the last data row, of every
            // procedure after the first. These ranges are passed to heightRow.
            List<Integer> listPos1 = new ArrayList<Integer>();
            List<Integer> listPos2 = new ArrayList<Integer>();
            Pos = printRowsForProcedure2016(Pos, nameProcedure, sheet, workbook, listRow);

            //пошли дальше, если есть еще процедуры
            for (int cicl=1;cicl<listProcedures.size();cicl++){

                nameProcedure = listProcedures.get(cicl);
                Pos++;
                Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 11, Pos, 1, styleMap);
                strValue = listSymbols.get(cicl)+". "+nameProcedure;

                sheet.getRow(Pos).getCell(0).setCellValue(strValue);
                rep.setHeightRow(sheet.getRow(Pos),strValue,100);
                Pos++;
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 12, Pos, 1, styleMap);
                Pos++;
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 13, Pos, 1, styleMap);
                Pos++;
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 14, Pos, 1, styleMap);
                Pos++;
                sheet.shiftRows(Pos, sheet.getLastRowNum(), 1);
                PoiReportHelper.CopyRowCount(sheet, 15, Pos, 1, styleMap);
                listPos1.add(Pos);
                Pos = printRowsForProcedure2016(Pos, nameProcedure, sheet, workbook, listRow);
                listPos2.add(Pos);

            }
            // heightRow is called on the same ranges with 1, 3, 4 and 7 as its last argument. The
            // first procedure block is not in the lists.
            docForMapControlService.heightRow(sheet, listPos1, listPos2, 1);
            docForMapControlService.heightRow(sheet, listPos1, listPos2, 3);
            docForMapControlService.heightRow(sheet, listPos1, listPos2, 4);
            docForMapControlService.heightRow(sheet, listPos1, listPos2, 7);

            workbook = new SXSSFWorkbook(xssfwb);
        } catch (Exception e) {
            logger.debug(e.toString());
            throw new ReportableException(e.getMessage());
        }

        StringBuffer fileName = new StringBuffer();
        fileName.append("GroupPrint_");
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar
                .getInstance().getTime()));
        fileName.append(".xlsx");
        //сохраняем и получаем ссылку на скачивание
        return new AuditReport().getExportUrl(rep.writeXlsx(workbook,
                fileName.toString()));
    }

    /**
     * Secondary sort key for pre-2016 printouts: a two-digit post rank followed by a two-digit
     * method code, both derived from lower-cased text. For method 'Самоконтроль' and audited post
     * 'Заместитель директора департамента', the post contains 'директор', 'департ' and 'зам',
     * which gives '02'. The method gives '05', so the key is '0205'.
     */
    private String getCodeSort(InnerControl item) {
        // A method name containing none of the three words keeps '03'.
        String grafa9 = item.getMethodControlName().toLowerCase();
        String codeMetod = "03";
        if (grafa9.contains("самоконтроль"))
            codeMetod = "05";
        else
        if (grafa9.contains("подчиненности"))
            codeMetod = "01";
        else
        if (grafa9.contains("подведомственности"))
            codeMetod = "02";
        // The checks run in order and the first matching branch decides. An unmatched post keeps
        // rank '99', which sorts after every other rank.
        String post = item.getPostAudited().toLowerCase();
        String codePost = "99";
        if (post.contains("директор") && post.contains("департ")) {
            if (post.contains("зам"))
                codePost = "02";
            else
                codePost = "01";
        }
        else
        if (post.contains("управления") && post.contains("начальн")){
            if (post.contains("зам"))
                codePost = "02";
            else
                codePost = "01";
        }
        else
        if (post.contains("бухгалтер") && post.contains("глав")){
            if (post.contains("зам"))
                codePost = "03";
            else
                codePost = "02";
        }
        else
        if (post.contains("отдела") && post.contains("начальн")){
            if (post.contains("зам"))
                codePost = "04";
            else
                codePost = "03";
        }
        else
        if (post.contains("советник")){
            if (post.contains("ведущий"))
                codePost = "05";
            else
                codePost = "06";
        }
        else
        if (post.contains("консультант")){
            if (post.contains("ведущий"))
                codePost = "07";
            else
                codePost = "08";
        }
        else
        if (post.contains("экономист")){
            if (post.contains("ведущий"))
                codePost = "07";
            else
                codePost = "12";
        }
        else
        if (post.contains("референт"))
            codePost = "09";
        else
        if (post.contains("специалист") && post.contains("эксперт")){
            // In the specialist-expert and inspector branches, a post with neither 'ведущий' nor
            // 'глав' keeps '99'.
            if (post.contains("ведущий"))
                codePost = "10";
            else
            if (post.contains("глав"))
                codePost = "09";
        }
        else
        if (post.contains("инспектор")){
            if (post.contains("ведущий"))
                codePost = "10";
            else
            if (post.contains("глав"))
                codePost = "09";
        }
        else
        if (post.contains("специалист") && post.contains("категории")){
            if (post.contains("старший"))
                codePost = "11";
            else
                codePost = "12";
        }
            return codePost+codeMetod;
    }

    /**
     * Secondary sort key for 2016 printouts. It is the executor's fio cut or space-padded to
     * exactly 20 characters, followed by 9999 minus the audited post level. That number is
     * prefixed with as many zeros as it has digits, so level '15' gives 9984 and the suffix
     * '00009984'. levelPostAudited must be set and numeric, or Integer.valueOf throws.
     */
    private String getCodeSort2016(InnerControl item) {
        String fio = item.getFio();
        // The fixed width keeps the level part aligned in the string comparison, so names of
        // different lengths do not mix with the level digits.
        if (fio.length()<20) {
            fio = (fio + "                    ").substring(0,20);
        }
        else
        if (fio.length()>20)
            fio = fio.substring(0,20);
        String sLevelRev = Integer.toString(9999-Integer.valueOf(item.getLevelPostAudited()));
        sLevelRev = ("0000".substring(0,sLevelRev.length())) + sLevelRev;
        return fio+sLevelRev;
    }

    /**
     * Prints the rows of one procedure starting at template row Pos and returns the index of the
     * last row written. Rows are filtered by procedure name and sorted by control date. When there
     * are n > 1 rows, everything below Pos moves down n - 1 rows, and the styled row at Pos is
     * copied into the gap so every row is formatted.
     */
    private int printRowsForProcedure(int Pos, String nameProcedure, Sheet sheet, Workbook book, List<InnerControl> listRow) throws IOException {
        List<InnerControl> listTmp = new ArrayList<InnerControl>();
        for (int cicl = 0; cicl< listRow.size(); cicl++){
            if(listRow.get(cicl).getProcedureBudgetName().equals(nameProcedure)){
                listTmp.add(listRow.get(cicl));
            }
        }
        Collections.sort(listTmp, new Comparator<InnerControl>() {
            @Override
            public int compare(InnerControl item1, InnerControl item2) {
                return item1.getDateControl().compareTo(item2.getDateControl());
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
        for (InnerControl rowBS : listTmp) {
            // All target rows exist after the shift and copy. The template row must define cells 0
            // to 9.
            row = sheet.getRow(i + Pos);
            //заполним значения
            String dateControl = new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(rowBS.getDateControl());
            row.getCell(0).setCellValue(dateControl);
            row.getCell(1).setCellValue(rowBS.getOperationBudgetName());
            row.getCell(2).setCellValue(rowBS.getProcedureBudgetCode()+"."+rowBS.getProcessBudgetCode()+"."+rowBS.getOperationBudgetCode());
            row.getCell(3).setCellValue(rowBS.getFio());
            row.getCell(4).setCellValue(rowBS.getFioAudited());
            // Column 5 reads 'type / number dd.MM.yyyy / action / regulation', so
            // dateDocVerification must not be null.
            row.getCell(5).setCellValue(String.format("%s / %s / %s / %s", rowBS.getTypeDocControlName(), rowBS.getNumDocVerification() + " " + new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(rowBS.getDateDocVerification()),
                    rowBS.getActionControlName(), rowBS.getRegulationControlName()));
            row.getCell(6).setCellValue(rowBS.getResultControlActionText());
            row.getCell(7).setCellValue(rowBS.getCausesViolation());
            row.getCell(8).setCellValue(rowBS.getActionElimination());
            row.getCell(9).setCellValue(rowBS.getMarkEliminationText());
            i++;
            // A height of -1 resets the row to the sheet's default height.
            row.setHeight((short)-1);
        }

        // For Pos = 15 and three rows, rows 15, 16 and 17 are filled and 17 is returned.
        return Pos + CountStr -1;

    }

    /**
     * 2016 variant of printRowsForProcedure. Row insertion and the return value are the same; only
     * the cell contents differ.
     */
    private int printRowsForProcedure2016(int Pos, String nameProcedure, Sheet sheet, Workbook book, List<InnerControl> listRow) throws IOException {
        List<InnerControl> listTmp = new ArrayList<InnerControl>();
        for (int cicl = 0; cicl< listRow.size(); cicl++){
            if(listRow.get(cicl).getProcedureBudgetName().equals(nameProcedure)){
                listTmp.add(listRow.get(cicl));
            }
        }
        Collections.sort(listTmp, new Comparator<InnerControl>() {
            @Override
            public int compare(InnerControl item1, InnerControl item2) {
                return item1.getDateControl().compareTo(item2.getDateControl());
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
        for (InnerControl rowBS : listTmp) {
            row = sheet.getRow(i + Pos);
            //заполним значения
            String dateControl = new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(rowBS.getDateControl());
            row.getCell(0).setCellValue(dateControl);
            row.getCell(1).setCellValue(rowBS.getOperationBudgetName());
            row.getCell(2).setCellValue(rowBS.getProcedureBudgetCode()+"."+rowBS.getProcessBudgetCode()+"."+rowBS.getOperationBudgetCode());
            // When the row's department has isPrintDolzhnost equal to 'Да', columns 3 and 4 add
            // the post after the name. The row must have its department entity attached.
            if ( rowBS.getNva_spr_departments().getIsPrintDolzhnost().compareTo("Да")==0) {
                row.getCell(3).setCellValue(rowBS.getFio() + " " + rowBS.getPost());
                row.getCell(4).setCellValue(rowBS.getFioAudited() + " " + rowBS.getPostAudited());
            }
            else {
                row.getCell(3).setCellValue(rowBS.getFio());
                row.getCell(4).setCellValue(rowBS.getFioAudited());
            }
            row.getCell(5).setCellValue(String.format("%s / %s", rowBS.getActionControlName(), rowBS.getRegulationControlName()));
            row.getCell(6).setCellValue(rowBS.getResultControlActionText());
            // Column 7 joins the cause and the violation note with '; ' when both are non-empty,
            // and otherwise shows whichever is present. When neither is present, the cell is left
            // as it is. Both getters must return non-null strings.
            if (rowBS.getCausesViolation().length() != 0) {
                if (rowBS.getNoteKindViolation().length() != 0)
                    row.getCell(7).setCellValue(rowBS.getCausesViolation()+"; "+rowBS.getNoteKindViolation());
                else
                    row.getCell(7).setCellValue(rowBS.getCausesViolation());
            }
            else
            if (rowBS.getNoteKindViolation().length() != 0)
                row.getCell(7).setCellValue(rowBS.getNoteKindViolation());
            // Column 8 combines the elimination action and its note by the same rule as column 7.
            if (rowBS.getActionElimination().length() != 0) {
                if (rowBS.getNoteElimination().length() != 0)
                    row.getCell(8).setCellValue(rowBS.getActionElimination()+"; "+rowBS.getNoteElimination());
                else
                    row.getCell(8).setCellValue(rowBS.getActionElimination());
            }
            else
            if (rowBS.getNoteElimination().length() != 0)
                row.getCell(8).setCellValue(rowBS.getNoteElimination());
            row.getCell(9).setCellValue(rowBS.getMarkEliminationText());
            i++;
            row.setHeight((short)-1);
        }

        return Pos + CountStr -1;

    }

	/**
	 * Entry point for printing the journal. It collects rows with the browser's filters for the
	 * given department and refuses to print an empty set. It then hands off to an official
	 * printout, choosing the pre-2016 or 2016 style by year, or to the plain list. department must
	 * not be null, since its id is read.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public String print(Boolean filterOrder, String filterField, int start, int length, int year, String codeProcedure, String codeProcess, String codeOperation, String codeStatusJournal,
                        NVA_SPR_FK_METHOD methodControl, NVA_SPR_FK_SpKontr wayControl, NVA_SPR_FK_VidKontr kindControl,
                        String nameUser, String nameUserAudited, String nameUserModified, Date dateModified,
                        List<Long> listIdPodrazdelenie, NVA_SPR_FK_TypeDoc typeDocControl, Boolean isAutoWrite,
                        Date dateBegin, Date dateEnd, Boolean violation, Boolean elimination, String docNumber, Date dateNumber,
						String title, Boolean isOffycial, NVA_SPR_Departments department,
						Boolean is089) throws IOException {
	    List<InnerControl> rows = new ArrayList<InnerControl>();
		if(isMy) {
            // -1 turns off the division filter, so every division of the department is printed.
            rows = findAll(filterOrder, filterField, -1, department.getId(), year, codeProcedure, codeProcess, codeOperation, codeStatusJournal,
                    methodControl, wayControl, kindControl, nameUser, nameUserAudited, nameUserModified, dateModified, listIdPodrazdelenie,
                    typeDocControl, isAutoWrite, dateBegin, dateEnd, violation, elimination, docNumber, dateNumber);
        }
		else {
            rows = fetchPage(department.getId(), filterOrder, filterField, start, length, year, codeProcedure, codeProcess, codeOperation, codeStatusJournal,
                    methodControl, wayControl, kindControl, nameUser, nameUserAudited, nameUserModified, dateModified, listIdPodrazdelenie,
                    typeDocControl, isAutoWrite, dateBegin, dateEnd, violation, elimination, docNumber, dateNumber);
        }
		// An empty selection stops here, before any template is opened.
		if(rows ==null || rows.size()==0)
			throw new ReportableException("Нет данных для печати.");
		// Official prints pass null for groupPrint, department and division, so the header values
		// come from the first row.
		if(isOffycial) {
            if(year < 2016)
			    return printOffycial(null, rows, null, null);
            else
                return printOffycial2016(null, rows, null, null, is089);
        }
		else {
            return printList(filterOrder, filterField, start, length,
                    year, codeProcedure, codeProcess, codeOperation,
                    methodControl, wayControl, kindControl, nameUser, nameUserAudited, typeDocControl,
                    isAutoWrite, dateBegin, dateEnd, violation, elimination, docNumber, dateNumber, title, rows, department);
        }
	}

	/**
	 * Fills templates/InnerControlList.xlsx with a title, the report date and a block describing
	 * the active filters. It then writes one row per journal record from row 22, 26 columns wide,
	 * and returns the export link. Only the filters that are set appear in the block, and the rows
	 * arrive already filtered and sorted.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    private String printList(Boolean filterOrder, String filterField, int start, long length,
                             int year, String codeProcedure, String codeProcess, String codeOperation,
                             NVA_SPR_FK_METHOD methodControl, NVA_SPR_FK_SpKontr wayControl, NVA_SPR_FK_VidKontr kindControl,
                             String nameUser, String nameUserAudited, NVA_SPR_FK_TypeDoc typeDocControl,
                             Boolean isAutoWrite, Date dateBegin, Date dateEnd, Boolean violation, Boolean elimination,
                             String docNumber, Date dateNumber, String title, List<InnerControl> rows, NVA_SPR_Departments departments) throws IOException {

		Locale ruLocale = new Locale("ru", "RU");
		Date reportDate = new Date();
		// Report date parts: the two-digit day, the month name from RusSimpleDateFormat, the
		// two-digit month for the file name, and the year, whose last two characters fill the YY
		// placeholder.
		String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate);
		String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
		String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
		String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
		String reportYY = reportYear.substring(2,4);
		Workbook workbook = null;

		AuditReport rep = new AuditReport();
        String nameFile = "InnerControlList.xlsx";

		InputStream stream = getClass().getClassLoader().getResourceAsStream("templates/"+nameFile);
		try
		{
			OPCPackage pkg = OPCPackage.open(stream);
			XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
            Sheet sheet = xssfwb.getSheetAt(0);

			// Row 1 holds a TITLE placeholder. Row 2 holds DD, MM and YY, which are replaced in
			// that order.
			String str = sheet.getRow(1).getCell(0).getStringCellValue();
            str = str.replace("TITLE", title);
            sheet.getRow(1).getCell(0).setCellValue(str);
            str = sheet.getRow(2).getCell(0).getStringCellValue();
            str = str.replace("DD", reportDay);
            str = str.replace("MM", reportMonth);
            str = str.replace("YY", reportYY);
            sheet.getRow(2).getCell(0).setCellValue(str);

			// With a procedure, process or operation filter, every row shares that value, so the
			// name is read from the first row.
			if(!Strings.isNullOrEmpty(codeProcedure))
                sheet.getRow(3).getCell(2).setCellValue(rows.get(0).getProcedureBudgetName());
            if(!Strings.isNullOrEmpty(codeProcess))
                sheet.getRow(4).getCell(2).setCellValue(rows.get(0).getProcessBudgetName());
            if(!Strings.isNullOrEmpty(codeOperation))
                sheet.getRow(5).getCell(2).setCellValue(rows.get(0).getOperationBudgetName());
            if(methodControl != null)
                sheet.getRow(6).getCell(2).setCellValue(methodControl.getName());
            if(wayControl != null)
                sheet.getRow(7).getCell(2).setCellValue(wayControl.getName());
            if(kindControl != null)
                sheet.getRow(8).getCell(2).setCellValue(kindControl.getName());
            // The period is printed only when both bounds are given.
            if(dateBegin != null && dateEnd != null){
                String period =new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(dateBegin)+
                        " - "+new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(dateEnd);
                sheet.getRow(9).getCell(2).setCellValue(period);
            }
            if(!Strings.isNullOrEmpty(nameUser))
                sheet.getRow(10).getCell(2).setCellValue(nameUser);
            if(!Strings.isNullOrEmpty(nameUserAudited))
                sheet.getRow(11).getCell(2).setCellValue(nameUserAudited);
            if(isAutoWrite != null) {
                if(isAutoWrite)
                    sheet.getRow(12).getCell(2).setCellValue("Автоматический ввод");
                else
                    sheet.getRow(12).getCell(2).setCellValue("Ручной ввод");
            }
            if(typeDocControl != null)
                sheet.getRow(13).getCell(2).setCellValue(typeDocControl.getName());
            if(!Strings.isNullOrEmpty(docNumber))
                sheet.getRow(14).getCell(2).setCellValue(docNumber);
            if(dateNumber != null)
                sheet.getRow(15).getCell(2).setCellValue(new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(dateNumber));
            if(violation != null) {
                if (violation)
                    sheet.getRow(16).getCell(2).setCellValue("Есть нарушения");
                else
                    sheet.getRow(16).getCell(2).setCellValue("Нет нарушений");
            }
            if(elimination != null) {
                if (elimination)
                    sheet.getRow(17).getCell(2).setCellValue("Да");
                else
                    sheet.getRow(17).getCell(2).setCellValue("Нет");
            }
            if(departments != null)
                sheet.getRow(18).getCell(2).setCellValue(departments.getNameFull());

            // Uses the same insertion scheme as the official printouts: row 22 is the styled data
            // row and is copied n - 1 times below itself.
            int Pos = 22;
            int CountStr = rows.size();
            if (CountStr > 1) {
                sheet.shiftRows(Pos + 1, sheet.getLastRowNum(), CountStr - 1);
                Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
                PoiReportHelper.CopyRowCount(sheet, Pos, Pos + 1, CountStr - 1, styleMap);
            }
            int i = 0;
            Row row = null;
            for (InnerControl object : rows) {
                row = sheet.getRow(i + Pos);
                int PosCol = 0;
                row.getCell(PosCol).setCellValue(new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(object.getDateControl()));
                PosCol++;
                // The group number is written only for rows already assigned to a print group.
                // Otherwise the cell stays as it is in the template.
                if(object.getGroupPrint() !=null)
                    row.getCell(PosCol).setCellValue(object.getGroupPrint().getNum());
                PosCol++;
				row.getCell(PosCol).setCellValue(object.getDepartmentCode().toString()+" / "+object.getDivisionCode());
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
                if(!Strings.isNullOrEmpty(object.getFio()))
                    row.getCell(PosCol).setCellValue(object.getFio().toString());
				PosCol++;
				row.getCell(PosCol).setCellValue(object.getPost());
				PosCol++;
				row.getCell(PosCol).setCellValue(object.getFioAudited());
				PosCol++;
				row.getCell(PosCol).setCellValue(object.getPostAudited());
				PosCol++;
				row.getCell(PosCol).setCellValue(object.getResultControlActionText());
				PosCol++;
                row.getCell(PosCol).setCellValue(object.getCausesViolation());
                PosCol++;
                row.getCell(PosCol).setCellValue(object.getNoteKindViolation());
                PosCol++;
                row.getCell(PosCol).setCellValue(object.getActionElimination());
                PosCol++;
                row.getCell(PosCol).setCellValue(object.getNoteElimination());
                PosCol++;
                if (object.getDateElimination() != null)
                    row.getCell(PosCol).setCellValue(new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(object.getDateElimination()));
                PosCol++;
                row.getCell(PosCol).setCellValue(object.getIsAutoWriteText());
                PosCol++;
                // Any '<br>' in the combined creator text is removed before writing.
                if(!Strings.isNullOrEmpty(object.getFIOAndDateCreateRow()))
                    row.getCell(PosCol).setCellValue(object.getFIOAndDateCreateRow().replace("<br>", ""));
                PosCol++;
                if(!Strings.isNullOrEmpty(object.getFIOAndDateModifyRow()))
                    row.getCell(PosCol).setCellValue(object.getFIOAndDateModifyRow().replace("<br>", ""));
                PosCol++;
                row.getCell(PosCol).setCellValue(object.getProcedureBudgetName());
                PosCol++;
                row.getCell(PosCol).setCellValue(object.getProcessBudgetName());
                PosCol++;
                row.getCell(PosCol).setCellValue(object.getOperationBudgetName());
                PosCol++;
                i++;
                row.setHeight((short) -1);
            }
			workbook = new SXSSFWorkbook(xssfwb);
		} catch (Exception e) {
			throw new ReportableException(e.getMessage());
		}

		// The file name is 'InnerControlList_' + ddMMyyyy + '_' + HHmmssSSS + '.xlsx'.
		StringBuffer fileName = new StringBuffer();
		fileName.append("InnerControlList_");
		fileName.append(reportDay);
		fileName.append(reportShortMonth);
		fileName.append(reportYear);
		fileName.append("_");
		fileName.append(new SimpleDateFormat("HHmmssSSS")
				.format(Calendar.getInstance().getTime()));
		fileName.append(".xlsx");
        //сохраняем и получаем ссылку на скачивание
		return new AuditReport().getExportUrl(rep.writeXlsx(workbook,
				fileName.toString()));
	}

	/**
	 * Duplicates each given row as a new record with fresh creation and modification times.
	 * Returns the ids read right after each persist, in input order.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public List<String> copySelected(List<InnerControl> lst) throws ReportableException {
        List<String> aId = new ArrayList<String>();
        for (int i = 0; i < lst.size(); i++) {
            InnerControl oldInnerControl = lst.get(i);
            InnerControl newInnerControl = oldInnerControl.Clone();
            // The null id makes persist insert the copy as a new entity instead of touching the
            // original record.
            newInnerControl.setId(null);
            newInnerControl.setDateCreateRow(Date.from(Instant.now()));
            newInnerControl.setDateModifyRow(Date.from(Instant.now()));
            entityManager.persist(newInnerControl);
            aId.add(newInnerControl.getId());
        }
        return aId;
    }

	/**
	 * Sets the same control date on each given row, merges it and returns the ids. find loads each
	 * stored row first, so an id with no matching row throws NoResultException and aborts the
	 * call, and the transaction rolls back.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public List<String> changeDateKD(List<InnerControl> lst, Date dtKD) throws ReportableException {
        List<String> aId = new ArrayList<String>();
        for (int i = 0; i < lst.size(); i++) {
            InnerControl header = lst.get(i);
            InnerControl currHead = find(header.getId());
            header.setDateControl(dtKD);
            entityManager.merge(header);
            aId.add(currHead.getId());
        }
        return aId;
    }

	/**
	 * Changes status along a five-step chain of codes '00' to '04'. newStatusCode is either a
	 * target code, '+1' or '-1' for the next or previous code, or '--', which bModeGod turns into
	 * '00'. Outside bModeGod, each current status allows only certain targets under the role
	 * flags. A refused row adds 'NP' when a role is missing and 'NS' when the target is not
	 * allowed from that status. A changed row adds its id.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public List<String> changeStatusAll_Old(List<InnerControl> header, String newStatusCode, boolean bRoleFounder, boolean bRoleFounderDep, boolean bRoleFounderExec, boolean bModeGod) throws ReportableException {
        List<String> aId = new ArrayList<String>();
		if(header.size() > 0) {
			InnerControl currHead;
            // Relative codes are resolved per row, so the request is saved here and restored at
            // the end of each iteration.
            String saveNewStatusCode = newStatusCode;
			for (InnerControl innerControl : header) {
				currHead = innerControl;
                // Only one status block applies to a row, because each block tests the row's
                // current status, and that status does not change until the update at the end.
                if (currHead.getStatus().getCode().equals("00")) {
					if(newStatusCode.equals("+1"))
						newStatusCode = "01";
					else
					if(newStatusCode.equals("-1"))
							newStatusCode = "00";
					if(bModeGod) {
					    if (newStatusCode.equals("--"))
							newStatusCode = "00";
					}
					else
					if (newStatusCode.equals("01")) {
						if (!bRoleFounderDep && !bRoleFounderExec) {
							aId.add("NP");
							continue;
						}
					} else {
						aId.add("NS");
						continue;
					}
				}
				// From '01', moving on to '02' needs bRoleFounderDep, and going back to '00' needs
				// bRoleFounderDep or bRoleFounderExec. Trace: '+1' without bRoleFounderDep
				// resolves to '02' and yields 'NP'.
				if (currHead.getStatus().getCode().equals("01")) {
					if(newStatusCode.equals("+1"))
						newStatusCode = "02";
					else
					if(newStatusCode.equals("-1"))
						newStatusCode = "00";
					if(bModeGod) {
						if (newStatusCode.equals("--"))
							newStatusCode = "00";
					}
					else
					if (newStatusCode.equals("02")) {
						if (!bRoleFounderDep) {
							aId.add("NP");
							continue;
						}
					} else
					if (newStatusCode.equals("00")) {
						if (!bRoleFounderExec && !bRoleFounderDep) {
							aId.add("NP");
							continue;
						}
					} else {
						aId.add("NS");
						continue;
					}
				}
				// From '02', the targets '03' and '04' need bRoleFounder. A request for '00' is
				// lowered to '01' for bRoleFounderDep and refused otherwise. In bModeGod, '00'
				// also becomes '01', and only '--' reaches '00'.
				if (currHead.getStatus().getCode().equals("02")) {
					if(newStatusCode.equals("+1"))
						newStatusCode = "03";
					else
					if(newStatusCode.equals("-1"))
						newStatusCode = "01";
                    if(bModeGod) {
						if (newStatusCode.equals("00"))
							newStatusCode = "01";
						else
                    	if (newStatusCode.equals("--"))
                        	newStatusCode = "00";
					}
					else
					if (newStatusCode.equals("03")) {
						if (!bRoleFounder) {
							aId.add("NP");
							continue;
						}
					} else
						if (newStatusCode.equals("04")) {
							if (!bRoleFounder) {
								aId.add("NP");
							continue;
							}
					} else
					if (newStatusCode.equals("00")) {
							if (bRoleFounderDep)
								newStatusCode = "01";
							else {
								aId.add("NP");
								continue;
							}
					} else {
						aId.add("NS");
						continue;
					}
				}
				// From '03', only '00' is accepted outside bModeGod. bRoleFounderExec is refused,
				// bRoleFounderDep goes to '00', and anyone else goes to '02'. A '+1' request
				// resolves to '04' and gets 'NS'.
				if (currHead.getStatus().getCode().equals("03")) {
					if(newStatusCode.equals("+1"))
						newStatusCode = "04";
					else
					if(newStatusCode.equals("-1"))
						newStatusCode = "02";
                    if(bModeGod) {
						if (newStatusCode.equals("00"))
							newStatusCode = "02";
						else
                    	if (newStatusCode.equals("--"))
                        	newStatusCode = "00";
					}
					else
					if (newStatusCode.equals("00")) {
						if (bRoleFounderExec) {
							aId.add("NP");
							continue;
						}
						if (bRoleFounderDep)
							newStatusCode = "00";
						else
							newStatusCode = "02";
					} else {
						aId.add("NS");
						continue;
					}
				}
				// From '04', '+1' resolves to '04' and gets 'NS' outside bModeGod. A request for
				// '00' is lowered to '02' and allowed only for bRoleFounder.
				if (currHead.getStatus().getCode().equals("04")) {
					if(newStatusCode.equals("+1"))
						newStatusCode = "04";
					else
					if(newStatusCode.equals("-1"))
						newStatusCode = "03";
                    if(bModeGod) {
						if (newStatusCode.equals("00"))
							newStatusCode = "02";
						else
                    	if (newStatusCode.equals("--"))
                        	newStatusCode = "00";
					}
					else
					if (newStatusCode.equals("00")) {
						if (bRoleFounder)
							newStatusCode = "02";
						else {
							aId.add("NP");
							continue;
						}
					} else {
						aId.add("NS");
						continue;
					}
				}
				// A row is updated only when the resolved code differs from its current code. A
				// row already at the target adds nothing to the result.
				if (currHead.getStatus() == null || !currHead.getStatus().getCode().equals(newStatusCode)) {
					NVA_SPR_StatusJournal status = statusService.findByCode(newStatusCode);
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
     * Two-state version of the chain, with codes '00' and '02'. From '00', '+1' or '02' needs
     * bRoleFounderDep or bRoleFounderExec. From '02', '-1' or '00' needs bRoleFounderDep or
     * bRoleFounder. Refusals add 'NP' or 'NS' as in changeStatusAll_Old. In bModeGod, only '--'
     * brings a '02' row back to '00'.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public List<String> changeStatusAll(List<InnerControl> header, String newStatusCode, boolean bRoleFounder, boolean bRoleFounderDep, boolean bRoleFounderExec, boolean bModeGod) throws ReportableException {
        List<String> aId = new ArrayList<String>();
        if(header.size() > 0) {
            InnerControl currHead;
            String saveNewStatusCode = newStatusCode;
            for (InnerControl innerControl : header) {
                currHead = innerControl;
                if (currHead.getStatus().getCode().equals("00")) {
                    if(newStatusCode.equals("+1"))
                        newStatusCode = "02";
                    else
                    if(newStatusCode.equals("-1"))
                        newStatusCode = "00";
                    if(bModeGod) {
                        if (newStatusCode.equals("--"))
                            newStatusCode = "00";
                    }
                    else
                    if (newStatusCode.equals("02")) {
                        if (!bRoleFounderDep && !bRoleFounderExec) {
                            aId.add("NP");
                            continue;
                        }
                    } else {
                        aId.add("NS");
                        continue;
                    }
                }
                if (currHead.getStatus().getCode().equals("02")) {
                    if(newStatusCode.equals("+1"))
                        newStatusCode = "02";
                    else
                    if(newStatusCode.equals("-1"))
                        newStatusCode = "00";
                    if(bModeGod) {
                        if (newStatusCode.equals("00")) {
                            newStatusCode = "02";
                        } else if (newStatusCode.equals("--"))
                            newStatusCode = "00";
                    }
                    else
                    if (newStatusCode.equals("00")) {
                        if (!bRoleFounderDep && !bRoleFounder) {
                            aId.add("NP");
                            continue;
                        }
                        newStatusCode = "00";
                    } else {
                        aId.add("NS");
                        continue;
                    }
                }
                if (currHead.getStatus() == null || !currHead.getStatus().getCode().equals(newStatusCode)) {
                    NVA_SPR_StatusJournal status = statusService.findByCode(newStatusCode);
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
	 * Table-driven status change. For each row, the first rule in nva_spr_varAgr_roleList whose
	 * button name equals buttonText and whose begin code equals the row's current code supplies
	 * the end code. With bModeGod and a non-empty newStatusCodeSave, that code is used instead.
	 * Otherwise a row with no matching rule adds 'BS', and each changed row adds its id.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public List<String> changeStatusAll2019(List<InnerControl> header, String buttonText, List<NVA_SPR_VarAgr_Role> nva_spr_varAgr_roleList, boolean bModeGod, String newStatusCodeSave) throws ReportableException {
		List<String> aId = new ArrayList<String>();
		if(header.size() > 0) {
			InnerControl currHead;
			for (InnerControl innerControl : header) {
				currHead = innerControl;
				String newStatusCode = "";
				String oldStatusCode = currHead.getStatusCode();
				boolean bEqualStatus = false;
				boolean bBeginStatus = false;
				// Example with rules (button 'A', '00'→'02') and (button 'A', '02'→'04'). A row at
				// '02' pressed with 'A' moves to '04', while a row at '04' gets 'BS'.
				for (int i = 0; i < nva_spr_varAgr_roleList.size(); i++) {
					NVA_SPR_VarAgr_Role nva_spr_varAgr_role = nva_spr_varAgr_roleList.get(i);
					if (nva_spr_varAgr_role.getNameButton().equals(buttonText))
					{
						if (nva_spr_varAgr_role.getCodeStatusBegin().equals(oldStatusCode))
						{
							bBeginStatus = true;
							newStatusCode = nva_spr_varAgr_role.getCodeStatusEnd();
							break;
						}
					}
				}
				// The override applies even when no rule matched the row's status.
				if (bModeGod && newStatusCodeSave.length() > 0) {
					newStatusCode = newStatusCodeSave;
				}
				else
					if (!bBeginStatus) {
					aId.add("BS");
					continue;
				}

				if (currHead.getStatus() == null || !currHead.getStatus().getCode().equals(newStatusCode)) {
					NVA_SPR_StatusJournal status = statusService.findByCode(newStatusCode);
					currHead.setStatus(status);
					entityManager.merge(currHead);
					aId.add(currHead.getId());
				}
			}
		}
		return aId;
	}

	/**
	 * Deletes the given rows whose stored status is '00', or any row under bModeGod. Rows are
	 * processed from last to first, so markers come back in reverse input order: 'RE' for removed,
	 * 'NS' for kept because of its status, and 'NF' only for a null id, since find throws for an
	 * id with no row. A null or empty list returns an empty list.
	 */
	public List<String> removeAll(List<InnerControl> header, boolean bModeGod) throws ReportableException {
		List<String> aId = new ArrayList<String>();
		if(header!=null && header.size() > 0) {
			InnerControl item;
			for (int i = header.size()-1; i > -1; i--) {
				item = find(header.get(i).getId());
				if(item==null)
					aId.add("NF");
				else
				if(item.getStatus().getCode().equals("00") || bModeGod) {
					entityManager.remove(item);
					aId.add("RE");
				}
				else
					aId.add("NS");
			}
		}
		return aId;
	}

	/**
	 * Assigns the NVA_SPR_VarAgr with id _varAgrId to the department's journal menu-item link,
	 * creating the link when the department has none. The link's begin code becomes the smallest
	 * begin code, and its end code the largest end code, among that record's role rules, compared
	 * as strings and defaulting to '00'. If the id is unknown, an existing link is left unchanged;
	 * if the journal menu item is missing, a new link is returned unsaved.
	 */
	public NVA_SPR_MenuItem_Dep_VarAgr  saveChangeDepVarAgr(long _depId, Long _varAgrId) throws Exception {
		List<NVA_SPR_MenuItem_Dep_VarAgr> menuItem_dep_varAgrList = new  ArrayList<NVA_SPR_MenuItem_Dep_VarAgr>() ;
		NVA_SPR_MenuItem_Dep_VarAgr menuItem_dep_varAgr = new NVA_SPR_MenuItem_Dep_VarAgr();
		try {
			menuItem_dep_varAgrList = menuItem_dep_varAgrService.findByDepAndMenuItem(_depId, menuItemJournal);
			String codeBegin = "00";
			String codeEnd = "00";
			if (menuItem_dep_varAgrList.size() > 0) {
				menuItem_dep_varAgr = menuItem_dep_varAgrList.get(0);
				NVA_SPR_VarAgr varAgr = varAgrService.find(_varAgrId);
				if (varAgr != null) {
					List<NVA_SPR_VarAgr_Role> varAgr_roles = varAgr_roleService.findByVarAgrAndRole(varAgr.getId(), "");
					if (varAgr_roles.size() > 0) {
						codeBegin = varAgr_roles.get(0).getCodeStatusBegin();
						codeEnd = varAgr_roles.get(0).getCodeStatusEnd();
						// Trace: rules '00'→'02' and '02'→'04' give begin '00' and end '04'.
						// Two-digit codes sort the same as the numbers they spell.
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
					menuItem_dep_varAgrService.persist(menuItem_dep_varAgr);

				}
			}
			else {
				// For a new link, the journal menu item, the department (when found), the
				// NVA_SPR_VarAgr, the computed codes and a fixed validity range are set before
				// persisting. If the NVA_SPR_VarAgr is unknown, the link is returned without being
				// saved.
				menuItem_dep_varAgr = menuItem_dep_varAgrService.create();
				NVA_SPR_MenuItem menuItem = menuItemService.findByCode(menuItemJournal);
				if (menuItem != null) {
					menuItem_dep_varAgr.setMenuItem(menuItem);
					List<NVA_SPR_Departments> departments = departmentsService.getAll();
					boolean bExistsDep = false;
					// Department ids are compared with equals against the boxed _depId. Without a
					// match, the link is saved with no department.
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
						}
						menuItem_dep_varAgr.setCode_Begin(codeBegin);
						menuItem_dep_varAgr.setCode_End(codeEnd);
						// Date(int, int, int): год от 1900, месяц с нуля
						Date dateBegin = new Date(2015 - 1900, 11, 31);
						menuItem_dep_varAgr.setDateBegin(dateBegin);
						Date dateEnd = new Date(2099 - 1900, 11, 31);
						menuItem_dep_varAgr.setDateEnd(dateEnd);
						menuItem_dep_varAgr.setDateModify(new Date());
						menuItem_dep_varAgrService.persist(menuItem_dep_varAgr);
					}

				} else
					return menuItem_dep_varAgr;
			}
		}
		catch(Exception ex){
		    String s ="";
		    throw ex;
        }
		return menuItem_dep_varAgr;

	}
}
