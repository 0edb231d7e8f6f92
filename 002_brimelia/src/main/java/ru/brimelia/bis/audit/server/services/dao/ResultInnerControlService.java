/*
 * Manages internal-control result reports, each a ResultInnerControlHead with
 * ResultInnerControlRow children keyed by control method. Headers are read through the
 * EntityManager. New headers are seeded from the department's latest header. Row counters are
 * recounted from InnerControl journal entries returned by InnerControlService.fetchPage. Status
 * changes are checked against allowed code transitions, and saves rebuild the row table. Chart
 * counts come from native SQL, and exports either fill an Excel template through Apache POI and
 * AuditReport or write the stored attachment from ArchiveFilesService. Details of the current user
 * (name, roles, department) come from the Spring Security principal, which must be a User.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.InnerControl;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_METHOD;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusResults;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_User_Departments;
import ru.brimelia.bis.audit.server.domain.ResultInnerControlHead;
import ru.brimelia.bis.audit.server.domain.ResultInnerControlRow;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.Role;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.file.archive.domain.ArchiveFiles;
import ru.brimelia.bis.file.archive.services.dao.ArchiveFilesService;

/**
 * Spring service whose class-level isAuthenticated() check covers every public method. Each call
 * joins or opens a transaction on jpaTransactionManager and rolls back on any Exception, checked
 * ones included, so a ReportableException thrown mid-method undoes earlier merges. The
 * three-argument getList overrides this with a read-only transaction.
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class ResultInnerControlService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ResultInnerControlService.class);
    private static final String ERROR_PATTERN = "При выполнении скрипта \"%1s\" возникла ошибка.";

    /**
     * Shared persistence context for appPersistenceUnit, used for JPQL reads, bulk deletes, native
     * chart queries and merges inside the class transaction.
     */
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Resolves status entities by id, by code, and for a financial year; saves and status changes
     * replace the incoming status with the entity it returns.
     */
    @Inject
    NVA_SPR_StatusResultsService statusService;

    /**
     * Used to replace the incoming header's institute with the stored entity found by its id
     * before merging.
     */
    @Inject
    InstituteService instituteService;

    /**
     * Supplies department directory entries for list ordering, export headings and the department
     * picker.
     */
    @Inject
    NVA_SPR_DepartmentsService departmentsService;

    /**
     * Resolves row methods by code when a new header is saved, so rows reference stored method
     * entities.
     */
    @Inject
    NVA_SPR_FK_METHODService methodService;

    /**
     * Attachment store; every lookup and removal here uses the key (header id, finYear, "AU_RIC").
     */
    @Inject
    ArchiveFilesService arhiveFilesService;

    /**
     * Source of journal entries counted by the recount methods.
     */
    @Inject
    InnerControlService innerControlService;

    /**
     * Guards against a null id because EntityManager.find rejects a null primary key; an unknown
     * id also yields null, which callers such as changeStatus and remove then dereference.
     */
    public ResultInnerControlHead find(String id) {
        if (id == null) {
            return null;
        }

        ResultInnerControlHead item = entityManager.find(ResultInnerControlHead.class, id);
        return item;
    }

    /**
     * Reads the report together with its rows.
     *
     * @param id ResultInnerControlHead id
     * @return ResultInnerControlHead
     */
    public ResultInnerControlHead findWithRows(String id) {
        // The left join fetch loads the rows in the same query, so a header with no rows is still
        // returned and its rows collection is already filled for callers outside the transaction.
        // getSingleResult throws NoResultException when no header has this id.
        ResultInnerControlHead result = entityManager
                .createQuery(
                        "select header from ResultInnerControlHead header "
                        + "left join fetch header.rows row "
                        + "where header.id = :headerId",
                        ResultInnerControlHead.class
                )
                .setParameter("headerId", id).getSingleResult();
        return result;
    }

    /**
     * Runs exactly the same JPQL as findWithRows, so the two are interchangeable for any id.
     */
    public ResultInnerControlHead findWithRows2019(String id) {
        ResultInnerControlHead result = entityManager
                .createQuery(
                        "select header from ResultInnerControlHead header "
                        + "left join fetch header.rows row "
                        + "where header.id = :headerId",
                        ResultInnerControlHead.class
                )
                .setParameter("headerId", id).getSingleResult();
        return result;
    }

    /**
     * Builds an unsaved header for a department by taking Clone() of its stored header with the
     * latest reglamentDate. Only the four journal-derived counters of each row are reset; other
     * row fields stay as Clone() returned them. With no stored header, or on any exception, the
     * result is a bare new header. Either way, the given guid and department id are set last.
     */
    public ResultInnerControlHead createNewForDep(String guid, String idDep) {
        ResultInnerControlHead result = new ResultInnerControlHead();
        try {
            TypedQuery<ResultInnerControlHead> query = entityManager
                    .createQuery(
                            "select header from ResultInnerControlHead header "
                            + "where header.idDepartment = :idDep "
                            + "order by header.reglamentDate desc",
                            ResultInnerControlHead.class
                    )
                    .setParameter("idDep", idDep);

            List<ResultInnerControlHead> list = query.getResultList();
            // Because of the descending order, index 0 is the newest header; for stored dates
            // 01.04 and 01.07 of one year, the 01.07 header is the one cloned.
            if (list.size() > 0) {
                result = list.get(0).Clone();
                Set<ResultInnerControlRow> rows = result.getRows();
                for (ResultInnerControlRow row : rows) {
                    // Zeroing here means the new header starts with no journal counts until a
                    // recount fills them.
                    row.setRowsJournal(0);
                    row.setRowsJournalViolation(0);
                    row.setRowsActionElimination(0);
                    row.setRowsDateElimination(0);
                }
            }
        } catch (Exception ex) {
            String s = "";
        }
        // Set outside the try block so both the cloned header and the bare one get the caller's id
        // and department.
        result.setId(guid);
        result.setIdDepartment(idDep);
        return result;
    }

    /**
     * Same seeding logic as createNewForDep: latest header for the department, Clone(), four
     * counters zeroed, then the given guid and department id applied; failures are absorbed the
     * same way.
     */
    public ResultInnerControlHead create2019NewForDep(String guid, String idDep) {
        ResultInnerControlHead result = new ResultInnerControlHead();
        try {
            TypedQuery<ResultInnerControlHead> query = entityManager
                    .createQuery(
                            "select header from ResultInnerControlHead header "
                            + "where header.idDepartment = :idDep "
                            + "order by header.reglamentDate desc",
                            ResultInnerControlHead.class
                    )
                    .setParameter("idDep", idDep);

            List<ResultInnerControlHead> list = query.getResultList();
            if (list.size() > 0) {
                result = list.get(0).Clone();
                Set<ResultInnerControlRow> rows = result.getRows();
                for (ResultInnerControlRow row : rows) {
                    row.setRowsJournal(0);
                    row.setRowsJournalViolation(0);
                    row.setRowsActionElimination(0);
                    row.setRowsDateElimination(0);
                }
            }
        } catch (Exception ex) {
            String s = "";
        }
        result.setId(guid);
        result.setIdDepartment(idDep);
        return result;
    }

    /**
     * Reads the report and recounts its rows from the inner control journal.
     *
     * @param id ResultInnerControlHead id
     * @return ResultInnerControlHead
     */
    public ResultInnerControlHead findWithRowsWithRecount(String id) {
        // Loads the header with its rows, then fetches the department's journal entries up to
        // reglamentDate. Each row's four counters are rebuilt by counting the entries whose method
        // id equals the row's method id. The recounted header is returned but not merged here, so
        // the counts persist only if a caller saves the header.
        ResultInnerControlHead result = entityManager
                .createQuery(
                        "select header from ResultInnerControlHead header "
                        + "left join fetch header.rows row "
                        + "where header.id = :headerId",
                        ResultInnerControlHead.class
                )
                .setParameter("headerId", id).getSingleResult();
        // A header without rows skips the journal query entirely and is returned as stored.
        if (result.getRows().size() > 0) {
            Boolean asc = true;
            // The financial year picks which fetchPage filter set is used: years before 2019 pass
            // an empty fifth string argument, and later years pass "02".
            int year = result.getFinYear();
            boolean isBefore2019 = false;
            if (year < 2019) {
                isBefore2019 = true;
            }
            // methodControl stays null, so fetchPage gets no method filter and one call returns
            // entries for all methods; matching to rows happens in the loop below.
            NVA_SPR_FK_METHOD methodControl = null;
            // Converts the stored LocalDate into the Date type fetchPage takes; a null
            // reglamentDate makes java.sql.Date.valueOf throw NullPointerException.
            Date dateEnd = java.sql.Date.valueOf(result.getReglamentDate());
            NVA_SPR_Departments department = result.getNva_spr_departments();
            // When the department entity is not loaded, a transient one carrying only the id
            // parsed from idDepartment stands in, because only getId() is read afterwards; a
            // non-numeric idDepartment throws NumberFormatException.
            if (department == null) {
                department = new NVA_SPR_Departments();
                Long idDep = Long.parseLong(result.getIdDepartment());
                department.setId(idDep);
            }
            List<InnerControl> innerControlList;
            if (isBefore2019) {
                // Sorted ascending by methodControl with 0 and 9999 as the paging arguments;
                // dateEnd is the only date bound, so entries from any earlier date in the year
                // argument's scope are counted.
                innerControlList = innerControlService.fetchPage(department.getId(), asc, "methodControl", 0, 9999,
                        year,
                        "",
                        "",
                        "",
                        "",
                        methodControl,
                        null,
                        null,
                        "",
                        "",
                        "",
                        null,
                        null,
                        null,
                        null,
                        null,
                        dateEnd,
                        null,
                        null,
                        "",
                        null
                );
            } else {
                // Identical to the earlier call except for "02" in the fifth string slot.
                innerControlList = innerControlService.fetchPage(department.getId(), asc, "methodControl", 0, 9999,
                        year,
                        "",
                        "",
                        "",
                        "02",
                        methodControl,
                        null,
                        null,
                        "",
                        "",
                        "",
                        null,
                        null,
                        null,
                        null,
                        null,
                        dateEnd,
                        null,
                        null,
                        "",
                        null
                );

            }
            // If the journal returns nothing, the rows keep their stored counters rather than
            // being zeroed, so an empty journal never wipes earlier values.
            if (innerControlList.size() > 0) {
                for (ResultInnerControlRow resultInnerControlRow : result.getRows()) {
                    // Counters are reset before counting so repeated recounts replace values
                    // instead of adding to them.
                    resultInnerControlRow.setRowsJournal(0);
                    resultInnerControlRow.setRowsJournalViolation(0);
                    resultInnerControlRow.setRowsActionElimination(0);
                    resultInnerControlRow.setRowsDateElimination(0);
                    for (InnerControl innerControl : innerControlList) {
                        // Worked example: a row for a method with three matching entries, where
                        // one has a kindViolation, two have a non-empty actionElimination and one
                        // has a dateElimination, ends with counts 3, 1, 2 and 1.
                        if (resultInnerControlRow.getMethod().getId() == innerControl.getMethodControl().getId()) {
                            resultInnerControlRow.setRowsJournal(resultInnerControlRow.getRowsJournal() + 1);
                            if (innerControl.getKindViolation() != null) {
                                resultInnerControlRow.setRowsJournalViolation(resultInnerControlRow.getRowsJournalViolation() + 1);
                            }
                            // An actionElimination of "" does not count as a taken action; only
                            // non-empty text does.
                            if (innerControl.getActionElimination() != null && innerControl.getActionElimination().length() != 0) {
                                resultInnerControlRow.setRowsActionElimination(resultInnerControlRow.getRowsActionElimination() + 1);
                            }
                            if (innerControl.getDateElimination() != null) {
                                resultInnerControlRow.setRowsDateElimination(resultInnerControlRow.getRowsDateElimination() + 1);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same recount as findWithRowsWithRecount, but for 2019 and later the journal query also gets
     * a start date and "01" in the fifth string slot. Headers before 2019 behave exactly as in the
     * other method, with only an end date.
     */
    public ResultInnerControlHead findWithRowsWithRecount2019(String id) {
        ResultInnerControlHead result = entityManager
                .createQuery(
                        "select header from ResultInnerControlHead header "
                        + "left join fetch header.rows row "
                        + "where header.id = :headerId",
                        ResultInnerControlHead.class
                )
                .setParameter("headerId", id).getSingleResult();
        if (result.getRows().size() > 0) {
            Boolean asc = true;
            int year = result.getFinYear();
            boolean isBefore2019 = false;
            if (year < 2019) {
                isBefore2019 = true;
            }
            NVA_SPR_FK_METHOD methodControl = null;
            Date dateEnd = java.sql.Date.valueOf(result.getReglamentDate());
            NVA_SPR_Departments department = result.getNva_spr_departments();
            if (department == null) {
                department = new NVA_SPR_Departments();
                Long idDep = Long.parseLong(result.getIdDepartment());
                department.setId(idDep);
            }
            List<InnerControl> innerControlList;
            if (isBefore2019) {
                innerControlList = innerControlService.fetchPage(department.getId(), asc, "methodControl", 0, 9999,
                        year,
                        "",
                        "",
                        "",
                        "",
                        methodControl,
                        null,
                        null,
                        "",
                        "",
                        "",
                        null,
                        null,
                        null,
                        null,
                        null,
                        dateEnd,
                        null,
                        null,
                        "",
                        null
                );
            } else {
                // The window ends at reglamentDate and starts one year earlier for a year report
                // or three months earlier otherwise; getIsYearReport is read only on this branch.
                Date dateBegin;
                if (result.getIsYearReport()) {
                    // Example: reglamentDate 2020-04-01 gives dateBegin 2019-04-01 for a year
                    // report and 2020-01-01 for a quarterly one.
                    dateBegin = java.sql.Date.valueOf(result.getReglamentDate().minusYears(1));
                } else {
                    dateBegin = java.sql.Date.valueOf(result.getReglamentDate().minusMonths(3));
                }
                innerControlList = innerControlService.fetchPage(department.getId(), asc, "methodControl", 0, 9999,
                        year,
                        "",
                        "",
                        "",
                        "01",
                        methodControl,
                        null,
                        null,
                        "",
                        "",
                        "",
                        null,
                        null,
                        null,
                        null,
                        dateBegin,
                        dateEnd,
                        null,
                        null,
                        "",
                        null
                );

            }
            // As in the other recount, an empty journal result leaves stored counters untouched,
            // and a non-empty one resets and recounts every row.
            if (innerControlList.size() > 0) {
                for (ResultInnerControlRow resultInnerControlRow : result.getRows()) {
                    resultInnerControlRow.setRowsJournal(0);
                    resultInnerControlRow.setRowsJournalViolation(0);
                    resultInnerControlRow.setRowsActionElimination(0);
                    resultInnerControlRow.setRowsDateElimination(0);
                    for (InnerControl innerControl : innerControlList) {
                        if (resultInnerControlRow.getMethod().getId() == innerControl.getMethodControl().getId()) {
                            resultInnerControlRow.setRowsJournal(resultInnerControlRow.getRowsJournal() + 1);
                            if (innerControl.getKindViolation() != null) {
                                resultInnerControlRow.setRowsJournalViolation(resultInnerControlRow.getRowsJournalViolation() + 1);
                            }
                            if (innerControl.getActionElimination() != null && innerControl.getActionElimination().length() != 0) {
                                resultInnerControlRow.setRowsActionElimination(resultInnerControlRow.getRowsActionElimination() + 1);
                            }
                            if (innerControl.getDateElimination() != null) {
                                resultInnerControlRow.setRowsDateElimination(resultInnerControlRow.getRowsDateElimination() + 1);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lists headers for one reglamentDate and finYear. bpCode "00000" drops the institute filter
     * and a negative depId drops the department filter; results are ordered by status name. Each
     * parameter is bound only when its clause was added, so clause text and bindings must stay in
     * step. A null bpCode throws NullPointerException at equals.
     */
    public List<ResultInnerControlHead> getList(long depId, String bpCode, int finYear, LocalDate date) {

        // Example: bpCode "00000" with depId -1 leaves only the date and year conditions; bpCode
        // "12345" with depId 7 adds both the institute code and the department id conditions.
        String queryText = " from ResultInnerControlHead i "
                + "where i.reglamentDate =:date "
                + "and i.finYear =:finYear "
                + (bpCode.equals("00000") ? "" : " and i.institute.code =:bpCode ")
                + (depId < 0 ? "" : " and i.department.id =:depId")
                + " order by i.status.name";

        List<ResultInnerControlHead> elems;
        try {
            TypedQuery<ResultInnerControlHead> query = entityManager.createQuery(queryText, ResultInnerControlHead.class)
                .setParameter("date", date)
                .setParameter("finYear", finYear);
            if (!bpCode.equals("00000")) {
                query = query
                    .setParameter("bpCode", bpCode);
            }
            if (depId >= 0) {
                query = query
                    .setParameter("depId", depId);
            }
            // Any query failure is swallowed and treated as an empty list, so callers cannot tell
            // an error from no data.
            elems = query.getResultList();
        } catch (Exception ex) {
            elems = new ArrayList<>();
        }
        // Runs one archive lookup per header to set the attached-file flag; headers without an
        // attachment keep whatever flag value they already had.
        for (ResultInnerControlHead item : elems) {
            if (arhiveFilesService.find(item.getId(), item.getFinYear(), "AU_RIC") != null) {
                item.setIsAttachedFile(true);
            }
        }
        return elems;
    }

    /**
     * Lists a year's headers in the order of the department directory. The JPQL compares
     * idDepartment as a string, so depId is bound with Long.toString. Each header is attached to
     * its department entity; headers whose idDepartment matches no directory entry are left out of
     * the result. Any error in querying or matching becomes a ReportableException whose message
     * starts with a fixed prefix.
     */
    @Transactional(value = "jpaTransactionManager", readOnly = true)
    public List<ResultInnerControlHead> getList(long depId, String bpCode, int finYear) {
        List<ResultInnerControlHead> result = new ArrayList<ResultInnerControlHead>();
        try {
            TypedQuery<ResultInnerControlHead> query = entityManager.createQuery(
                    " from ResultInnerControlHead i "
                    + " where i.finYear =:finYear"
                    + (bpCode.equals("00000") ? "" : " and i.institute.code =:bpCode")
                    + (depId < 0 ? "" : " and i.idDepartment =:depId")
                    + " order by i.reglamentDate, i.isYearReport, i.status.name",
                    ResultInnerControlHead.class)
                    .setParameter("finYear", finYear);
            if (!bpCode.equals("00000")) {
                query = query
                        .setParameter("bpCode", bpCode);
            }
            if (depId >= 0) {
                query = query
                        .setParameter("depId", Long.toString(depId));
            }
            List<ResultInnerControlHead> elems = query.getResultList();
            List<NVA_SPR_Departments> nva_spr_departmentsList = departmentsService.getAllOrderByNameAndStatus();
            // Outer loop over departments, inner over headers: each match moves from elems to
            // result, and j-- keeps the next header from being skipped after removal shifts the
            // list. Example: elems [A (dep 5), B (dep 3)] against directory order [3, 5] gives
            // result [B, A]; within one department, the query's order by date, year-report flag
            // and status name is kept.
            for (int i = 0; i < nva_spr_departmentsList.size(); i++) {
                for (int j = 0; j < elems.size(); j++) {
                    // new Long(String) throws NumberFormatException for a non-numeric
                    // idDepartment, which the catch below turns into a ReportableException.
                    Long dep2 = new Long(elems.get(j).getIdDepartment());
                    Long sprDepId = nva_spr_departmentsList.get(i).getId();
                    if (sprDepId.equals(dep2)) {
                        elems.get(j).setNva_spr_departments(nva_spr_departmentsList.get(i));
                        result.add(elems.get(j));
                        elems.remove(j);
                        j--;
                    }
                }
            }
        } catch (Throwable caught) {
            throw new ReportableException("Список результатов внутреннего контроля "
                    + caught.getMessage());
        }
        // Attachment flags are set outside the try, so a failure in the archive lookup propagates
        // as thrown rather than wrapped.
        for (ResultInnerControlHead item : result) {
            if (arhiveFilesService.find(item.getId(), item.getFinYear(), "AU_RIC") != null) {
                item.setIsAttachedFile(true);
            }
        }
        return result;
    }

    /**
     * Returns the id of the first founder role of the current user.
     *
     * @return String
     */
    public String getIdRole() {
        // Returns the id of the first role met during iteration whose authority is one of the
        // three founder authorities, or "" if none. With several such roles, which one wins
        // depends on the Set's iteration order. A principal that is not a User throws
        // ClassCastException.
        Set<Role> roleSet = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getRoles();
        for (Role role : roleSet) {
            if (role.getAuthority().equals("ROLE_FOUNDER")) {
                return role.getId();
            }
            if (role.getAuthority().equals("ROLE_FOUNDER_DEP")) {
                return role.getId();
            }
            if (role.getAuthority().equals("ROLE_FOUNDER_EXEC")) {
                return role.getId();
            }
        }
        return "";
    }

    /**
     * Returns the ROLE_ADMIN role id of the current user, or "" when the user lacks that
     * authority.
     */
    public String getIdRoleAdmin() {
        Set<Role> roleSet = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getRoles();
        for (Role role : roleSet) {
            if (role.getAuthority().equals("ROLE_ADMIN")) {
                return role.getId();
            }
        }
        return "";
    }

    /**
     * The method to get the user department
     *
     * @return long
     */
    public long getIdDepartment() {
        // Reads the department id stored on the authenticated User principal, without querying
        // NVA_SPR_User_Departments as the overload does.
        return ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getIdDepartment();
    }

    /**
     * Returns the department assigned to the user, preferring the one whose period
     * covers the current date; -1 if the user has none.
     *
     * @param userId String
     * @return long
     */
    public long getIdDepartment(String userId) {
        // -1 is returned only when the user has no department records at all.
        long id = -1;

        TypedQuery<NVA_SPR_User_Departments> query = entityManager.createQuery(
                " from NVA_SPR_User_Departments i  where i.idUser =:userId ",
                NVA_SPR_User_Departments.class)
                .setParameter("userId", userId);
        List<NVA_SPR_User_Departments> elem = query.getResultList();

        if (elem.size() > 0) {
            // The first record is the fallback answer when no record's period contains the current
            // moment.
            id = elem.get(0).getIdDep();
            Date currentDate = Date.from(Instant.now());

            for (int i = 0; i < elem.size(); i++) {
                Date dateBegin = elem.get(i).getDateBegin();
                Date dateEnd = elem.get(i).getDateEnd();
                // Both bounds are strict, so a moment equal to dateBegin or dateEnd does not
                // match; a null bound makes Date.after or Date.before throw NullPointerException.
                // Example: records (dep 7, an expired period) and (dep 9, a period containing now)
                // return 9; if neither period contains now, 7 is returned.
                if (currentDate.after(dateBegin) && currentDate.before(dateEnd)) {
                    id = elem.get(i).getIdDep();
                    return id;
                }
            }
            return id;
        }
        return id;
    }

    /**
     * Department picker data: all entries that departmentsService reports as not deleted.
     */
    public List<NVA_SPR_Departments> getDepartments() {
        List<NVA_SPR_Departments> nva_spr_departmentsList = departmentsService.getAllNonDelete();
        return nva_spr_departmentsList;
    }

    /**
     * Applies a status change after checking the move from the stored status code to the requested
     * one. Allowed moves are 00 to 01, 01 to 02 or 03, 02 to 00, and 03 to 02; stored codes
     * outside these four are not restricted. Institute, department id, status and modification
     * stamp are set on the incoming header before the checks, but merge runs only after they pass.
     * A move from 02 to 00 also deletes the attached archive file.
     */
    public ResultInnerControlHead changeStatus(ResultInnerControlHead header) throws ReportableException {

        // The stored header is the reference for the transition check; if none exists for the id,
        // currHead is null and reading its status throws.
        ResultInnerControlHead currHead = find(header.getId());

        Institute institute = instituteService.find(header.getInstitute().getId());
        header.setInstitute(institute);
        if (header.getNva_spr_departments() != null) {
            // A loaded department entity takes precedence over the idDepartment string sent with
            // the header.
            header.setIdDepartment(Long.toString(header.getNva_spr_departments().getId()));
        }
        // The new status is resolved by id, so the check below uses the stored code, not whatever
        // code the client sent.
        NVA_SPR_StatusResults status = statusService.find(header.getStatus().getId());
        header.setStatus(status);
        header.setDateModifyRow(LocalDateTime.now());
        header.setFioModifyRow(this.getFio());
        if (currHead.getStatus().getCode().compareTo("00") == 0
                && status.getCode().compareTo("01") != 0) {
            throw new ReportableException("Документ находится в статусе \""
                    + currHead.getStatus().getName()
                    + "\". Перевод статуса прерван.");
        }
        if (currHead.getStatus().getCode().compareTo("01") == 0
                && status.getCode().compareTo("02") != 0
                && status.getCode().compareTo("03") != 0) {
            throw new ReportableException("Документ находится в статусе \""
                    + currHead.getStatus().getName()
                    + "\". Перевод статуса прерван.");
        }
        if (currHead.getStatus().getCode().compareTo("02") == 0
                && status.getCode().compareTo("00") != 0) {
            throw new ReportableException("Документ находится в статусе \""
                    + currHead.getStatus().getName()
                    + "\". Перевод статуса прерван.");
        }
        if (currHead.getStatus().getCode().compareTo("03") == 0
                && status.getCode().compareTo("02") != 0) {
            throw new ReportableException("Документ находится в статусе \""
                    + currHead.getStatus().getName()
                    + "\". Перевод статуса прерван.");
        }
        // st records whether this move is 02 to 00, the only case that removes the attachment.
        String st = "empty";
        if (currHead.getStatus().getCode().compareTo("02") == 0
                && status.getCode().compareTo("00") == 0) {
            st = "toDraft";
        }

        // The merge result is not kept; the method returns the incoming header object with the
        // fields set above.
        entityManager.merge(header);

        // File removal runs after the merge in the same transaction, so a failure there rolls back
        // the status change too.
        if (st == "toDraft") {
            removeFile(header.getId(), header.getFinYear());
        }
        return header;
    }


//    change status result inner control

    public ResultInnerControlHead changeStatus2019(ResultInnerControlHead header, boolean bModeGod, boolean bDelSoprovod) throws ReportableException {

        ResultInnerControlHead currHead = find(header.getId());

        Institute institute = instituteService.find(header.getInstitute().getId());
        header.setInstitute(institute);
        if (header.getNva_spr_departments() != null) {
            header.setIdDepartment(Long.toString(header.getNva_spr_departments().getId()));
        }
        NVA_SPR_StatusResults status = statusService.find(header.getStatus().getId());
        header.setStatus(status);
        header.setDateModifyRow(LocalDateTime.now());
        header.setFioModifyRow(this.getFio());

        // With bModeGod false, the transition rules are the same four as in changeStatus.
        if (!bModeGod) {
            if (currHead.getStatus().getCode().compareTo("00") == 0
                    && status.getCode().compareTo("01") != 0) {
                throw new ReportableException("Документ находится в статусе \""
                        + currHead.getStatus().getName()
                        + "\". Перевод статуса прерван.");
            }
            if (currHead.getStatus().getCode().compareTo("01") == 0
                    && status.getCode().compareTo("02") != 0
                    && status.getCode().compareTo("03") != 0) {
                throw new ReportableException("Документ находится в статусе \""
                        + currHead.getStatus().getName()
                        + "\". Перевод статуса прерван.");
            }
            if (currHead.getStatus().getCode().compareTo("02") == 0
                    && status.getCode().compareTo("00") != 0) {
                throw new ReportableException("Документ находится в статусе \""
                        + currHead.getStatus().getName()
                        + "\". Перевод статуса прерван.");
            }
            if (currHead.getStatus().getCode().compareTo("03") == 0
                    && status.getCode().compareTo("02") != 0) {
                throw new ReportableException("Документ находится в статусе \""
                        + currHead.getStatus().getName()
                        + "\". Перевод статуса прерван.");
            }
        }
        String st = "empty";
        // File removal no longer depends on the 02 to 00 move; a caller passing bDelSoprovod true
        // removes the attachment on any status change.
        if (bDelSoprovod) {
            st = "toDraft";
        }

        entityManager.merge(header);

        if (st == "toDraft") {
            removeFile(header.getId(), header.getFinYear());
        }
        return header;
    }

    /**
     * The document identifier is generated
     *
     * @return String
     */
    public String getGuid() {
        // Random UUID string used as the id of a new header before it is first saved.
        return UUID.randomUUID().toString();
    }

    /**
     * Status choices for a financial year, as returned by statusService.findForYear.
     */
    public List<NVA_SPR_StatusResults> getStatusYear(int finYear) {
        return statusService.findForYear(finYear);
    }

    /**
     * The preservation of the internal control results form to the database
     *
     * @param header ResultInnerControlHead
     * @return ResultInnerControlHead
     */
    public ResultInnerControlHead saveOrUpdate(ResultInnerControlHead header) throws CloneNotSupportedException {
        Institute institute = instituteService.find(header.getInstitute().getId());
        header.setInstitute(institute);
        if (header.getNva_spr_departments() != null) {
            header.setIdDepartment(Long.toString(header.getNva_spr_departments().getId()));
        }
        boolean newRecord = true;
        NVA_SPR_StatusResults status;
        if (header.getStatus().getCode().compareTo("  ") != 0) {
            newRecord = false;
            status = statusService.findByCode(header.getStatus().getCode());
        } else {
            status = statusService.findByCode("00");
        }
        header.setStatus(status);

        if (newRecord) {
            String userName = this.getFio();
            header.setDateCreateRow(LocalDateTime.now());
            header.setFioCreateRow(userName);
            header.setDateModifyRow(LocalDateTime.now());
            header.setFioModifyRow(userName);
            // An explicit iterator is used so rows without a method can be removed during the loop
            // without a ConcurrentModificationException.
            for (Iterator<ResultInnerControlRow> iterator = header.getRows().iterator(); iterator.hasNext(); ) {
                ResultInnerControlRow item = iterator.next();
                if (item.getMethod() != null) {
                    NVA_SPR_FK_METHOD method = methodService.findByCode(item.getMethod().getCode());
                    // A row whose method code is unknown stays in the set but gets no new id or
                    // head link; only rows with a resolved method are prepared.
                    if (method != null) {
                        item.setMethod(method);
                        item.setId(UUID.randomUUID().toString());
                        item.setHead(header.getId());
                    }
                } else {
                    iterator.remove();
                }
            }
            // persist is called on the managed instance that merge returns, not on the incoming
            // header.
            entityManager.persist(entityManager.merge(header));
        } else {
            String userName = this.getFio();
            header.setDateModifyRow(LocalDateTime.now());
            header.setFioModifyRow(userName);
            // The bulk delete runs before the merge, so the only rows left in the table for this
            // header are those the merge writes from the incoming set.
            clearData(header.getId());
            for (ResultInnerControlRow item : header.getRows()) {
                // A row with an empty id gets a fresh UUID; a row whose id is null makes isEmpty
                // throw NullPointerException.
                if (item.getId().isEmpty()) {
                    item.setId(UUID.randomUUID().toString());
                }
                item.setHead(header.getId());
            }
            // The managed instance from merge replaces the local reference, so the caller receives
            // the merged header here, unlike in the new-record branch.
            header = entityManager.merge(header);
        }
        return header;
    }

    /**
     * Same flow as saveOrUpdate, with two differences: a new header keeps any creation and
     * modification stamps it already carries, filling only the null ones, and an existing header
     * is merged without updating its modification stamp.
     */
    public ResultInnerControlHead saveOrUpdate2019(ResultInnerControlHead header) throws CloneNotSupportedException {
        Institute institute = instituteService.find(header.getInstitute().getId());
        header.setInstitute(institute);
        if (header.getNva_spr_departments() != null) {
            header.setIdDepartment(Long.toString(header.getNva_spr_departments().getId()));
        }
        boolean newRecord = true;
        NVA_SPR_StatusResults status;
        if (header.getStatus().getCode().compareTo("  ") != 0) {
            newRecord = false;
            status = statusService.findByCode(header.getStatus().getCode());
        } else {
            status = statusService.findByCode("00");
        }
        header.setStatus(status);

        if (newRecord) {
            String userName = this.getFio();
            if (header.getDateCreateRow() == null) {
                header.setDateCreateRow(LocalDateTime.now());
            }
            if (header.getFioCreateRow() == null) {
                header.setFioCreateRow(userName);
            }
            if (header.getDateModifyRow() == null) {
                header.setDateModifyRow(LocalDateTime.now());
            }
            if (header.getFioModifyRow() == null) {
                header.setFioModifyRow(userName);
            }
            for (Iterator<ResultInnerControlRow> iterator = header.getRows().iterator(); iterator.hasNext(); ) {
                ResultInnerControlRow item = iterator.next();
                if (item.getMethod() != null) {
                    NVA_SPR_FK_METHOD method = methodService.findByCode(item.getMethod().getCode());
                    if (method != null) {
                        item.setMethod(method);
                        item.setId(UUID.randomUUID().toString());
                        item.setHead(header.getId());
                    }
                } else {
                    iterator.remove();
                }
            }
            entityManager.persist(entityManager.merge(header));
        } else {
            clearData(header.getId());
            for (ResultInnerControlRow item : header.getRows()) {
                if (item.getId().isEmpty()) {
                    item.setId(UUID.randomUUID().toString());
                }
                item.setHead(header.getId());
            }
            header = entityManager.merge(header);
        }
        return header;
    }

    /**
     * Deleting table lines by record identifier ResultInnerControlRow
     *
     * @param id String
     */
    private void clearData(String id) {
        // Bulk JPQL delete of every row whose IdHead equals the header id; executeUpdate bypasses
        // the persistence context, which is why saveOrUpdate calls it before merging the header.
        entityManager.createQuery("Delete from ResultInnerControlRow i where i.IdHead = :id")
                .setParameter("id", id).executeUpdate();
    }

    /**
     * Data for Widget Visualization
     *
     * @param bpCode   Optional&lt;String&gt;
     * @param finYear  int
     * @return Map<String, Object>
     * @throws ParseException ParseException
     */
    public Map<String, Object> getChartData(Optional<String> bpCode, int finYear) throws ParseException {
        // LinkedHashMap keeps insertion order, so the three series come out in a fixed order: no
        // violations, violations, measures taken. Each value is the four-element array built by
        // getPrepareData.
        Map<String, Object> resultMap = new LinkedHashMap<String, Object>();

        Object[] objArr;

        objArr = getPrepareData(bpCode, "NotViolations", finYear);
        resultMap.put("Нет нарушений", objArr);

        objArr = getPrepareData(bpCode, "Violations", finYear);
        resultMap.put("Есть нарушения", objArr);

        objArr = getPrepareData(bpCode, "Eliminations", finYear);
        resultMap.put("Приняты меры", objArr);

        return resultMap;
    }

    /**
     * Data for Widget Visualization by quarter reporting dates
     *
     * @param finYear  int
     * @param typeData String
     * @param bpCode   Optional&lt;String&gt;
     * @return Object[] of {date, count} pairs
     * @throws ParseException ParseException
     */
    private Object[] getPrepareData(Optional<String> bpCode, String typeData, int finYear) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        format.applyPattern("dd.MM.yyyy");

        // The four reporting dates are the first days of April, July and October of finYear and
        // January 1 of the next year; for finYear 2020 that gives 01.04.2020, 01.07.2020,
        // 01.10.2020 and 01.01.2021.
        String rgD1 = "01.04." + finYear;
        String rgD2 = "01.07." + finYear;
        String rgD3 = "01.10." + finYear;
        String rgD4 = "01.01." + (finYear + 1);

        LocalDate d1 = LocalDate.parse(rgD1, formatter);
        LocalDate d2 = LocalDate.parse(rgD2, formatter);
        LocalDate d3 = LocalDate.parse(rgD3, formatter);
        LocalDate d4 = LocalDate.parse(rgD4, formatter);
        // Each slot holds a two-element array: the date string as shown to the chart, and the
        // count returned by getDetailChartByDate for that date.
        Object[] objArr = new Object[4];
        Object obj = getDetailChartByDate(bpCode, d1, typeData, finYear);
        objArr[0] = new Object[]{rgD1, obj};
        obj = getDetailChartByDate(bpCode, d2, typeData, finYear);
        objArr[1] = new Object[]{rgD2, obj};
        obj = getDetailChartByDate(bpCode, d3, typeData, finYear);
        objArr[2] = new Object[]{rgD3, obj};
        obj = getDetailChartByDate(bpCode, d4, typeData, finYear);
        objArr[3] = new Object[]{rgD4, obj};

        return objArr;
    }

    /**
     * Data for Widget Visualization on one reporting date
     *
     * @param bpCode            Optional&lt;String&gt;
     * @param reglamentDate LocalDate
     * @param typeData          String
     * @param finYear           int
     * @return Object
     */
    private Object getDetailChartByDate(Optional<String> bpCode, LocalDate reglamentDate, String typeData, int finYear) {
        Locale locRus = new Locale("ru", "RU");

        // Counts the rows of headers in finYear that have idStatus 4 and the given ReglamentDate,
        // optionally limited to one institute code. typeData picks the condition on the trimmed
        // Violation and Elimination columns. Any query failure or an empty result gives 0.
        List<Object> maxResult = new ArrayList<Object>();

        // code is read only when bpCode is present, and is then bound as positional parameter 1
        // rather than being inlined into the SQL.
        String code = bpCode.isPresent() ? bpCode.get() : "";
        // The date is inlined in ISO form; for example, 2020-04-01 becomes '2020-04-01' in the SQL
        // text.
        String sDate = reglamentDate.format(
                DateTimeFormatter.ofPattern("yyyy-MM-dd"));

        String params = "";
        // Only the three strings passed by getPrepareData select a condition. NotViolations needs
        // both columns blank after trimming, while the other two need only their own column
        // non-blank, so one row can count as both Violations and Eliminations.
        if (typeData == "NotViolations") {
            params = "trim(r.Violation) = '' and trim(r.Elimination) = '' ";
        } else if (typeData == "Violations") {
            params = "trim(r.Violation) <> '' ";
        } else if (typeData == "Eliminations") {
            params = "trim(r.Elimination) <> '' ";
        }

        try {
            String sqlCommand = "select count(r.ID) as y"
                        + " from adt__ResultsInnerControlRow r"
                        + " inner join adt__ResultsInnerControlHead h on r.IdHead = h.ID"
                        + " inner join fhd__SprInstitute inst on inst.id = h.IdInstitute"
                        + " where "
                        + params
                        + "and h.FinYear = "
                        + finYear
                        + " and h.idStatus = 4 "
                        + "and h.ReglamentDate = '"
                        + sDate
                        + "' "
                        + (bpCode.isPresent()
                            ? " and inst.code = ?1 "
                            : " ");

            Query nativeQuery = entityManager.createNativeQuery(sqlCommand);
            if (bpCode.isPresent()) {
                nativeQuery.setParameter(1, code);
            }
            // The count comes back in whatever numeric type the JDBC driver returns, while the
            // fallbacks below return the Integer 0, so callers should treat the value as a generic
            // number.
            maxResult = nativeQuery.getResultList();

        } catch (Exception e) {

            return 0;
        }
        if (maxResult.size() > 0) {
            return maxResult.get(0);
        } else {
            return 0;
        }

    }

    /**
     * The method of removing form
     *
     * @param id String
     */
    public void remove(String id) {
        // Deletes the header through a merged instance so remove works even if the found entity is
        // detached, then deletes its attachment using the header's finYear. An unknown id yields a
        // null head and the merge fails.
        ResultInnerControlHead head = find(id);
        entityManager.remove(entityManager.merge(head));
        removeFile(id, head.getFinYear());
    }

    //Delete attached file in the repository
    private void removeFile(String id, int year) {
        // Removes the archived attachment under the key (id, year, "AU_RIC"), the same key used by
        // the lookups in getList and exportFile.
        arhiveFilesService.remove(id, year, "AU_RIC");
    }

    /**
     * Turns the user's full name into a surname with initials when it has exactly three
     * space-separated parts; for example, "Ivanov Ivan Petrovich" becomes "Ivanov I.P.". Any other
     * part count returns the full name unchanged. Two spaces in a row create an empty part, and
     * charAt(0) on it throws StringIndexOutOfBoundsException.
     */
    private String getFio() {
        String usrFullName = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getFullname();
        String[] userInitArray = usrFullName.split(" ");
        String userName = "";
        if (userInitArray.length == 3) {
            userName = userInitArray[0] + " " + userInitArray[1].charAt(0) + "." + userInitArray[2].charAt(0) + ".";
        } else {
            userName = usrFullName;
        }
        return userName;
    }

    /**
     * Returns the genitive Russian month name used in "dd month yyyy" phrases on printed forms;
     * month 12 is not tested and comes from the initial value.
     */
    private String getMonthFromLocalDate(LocalDate localDate) {
        int nMonth = localDate.getMonth().getValue();
        String sMonth = "декабря";
        if (nMonth == 1) {
            sMonth = "января";
        } else if (nMonth == 2) {
            sMonth = "февраля";
        } else if (nMonth == 3) {
            sMonth = "марта";
        } else if (nMonth == 4) {
            sMonth = "апреля";
        } else if (nMonth == 5) {
            sMonth = "мая";
        } else if (nMonth == 6) {
            sMonth = "июня";
        } else if (nMonth == 7) {
            sMonth = "июля";
        } else if (nMonth == 8) {
            sMonth = "августа";
        } else if (nMonth == 9) {
            sMonth = "сентября";
        } else if (nMonth == 10) {
            sMonth = "октября";
        } else if (nMonth == 11) {
            sMonth = "ноября";
        }
        return sMonth;
    }

    /**
     * @param request  HttpServletRequest
     * @param headerId String
     * @param is089 boolean
     * @return Map&lt;java.lang.String, java.lang.String&gt;
     * @throws IOException
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @throws InvalidFormatException
     */
    public Map<String, String> exportPrintFile(HttpServletRequest request, String headerId, boolean is089)
            throws IOException, TransformerException, ParserConfigurationException, InvalidFormatException {
        Locale locRus = new Locale("ru", "RU");
        ResultInnerControlHead head = find(headerId);
        if (head == null) {
            throw new ReportableException("Нет данных для печати.");
        }

        Workbook workbook = null;

        AuditReport rep = new AuditReport();
        Map<String, String> map = new HashMap<String, String>();

        String template = "ResultInnerControl.xlsx";
        LocalDate reglamentDate = head.getReglamentDate();
        // The year is taken from the day before reglamentDate, so a report dated 2019-01-01 counts
        // as 2018 and uses the pre-2019 layout.
        int year = reglamentDate.plusDays(-1).getYear();
        boolean isBefore2019 = false;
        if (year < 2019) {
            isBefore2019 = true;
        }
        if (!isBefore2019) {
            template = "ResultInnerControl2019.xlsx";
        }
        if (is089) {
            template = "ResultInnerControl_089.xlsx";
        }
        // Templates are read from the classpath under templates/; the stream is obtained before
        // the try block, but parsing it happens inside.
        InputStream templateStream = getClass().getClassLoader().getResourceAsStream("templates/" + template);
        try {
            InputStream in = templateStream;
            OPCPackage pkg = OPCPackage.open(in);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
            Sheet sheet = xssfwb.getSheetAt(0);

            int nMonth = reglamentDate.getMonth().getValue();

            // The department is looked up by the parsed idDepartment; if none is found, the later
            // getNameFull call fails and is reported through the catch.
            Long idDep = Long.parseLong(head.getIdDepartment());
            NVA_SPR_Departments department = departmentsService.find(idDep);
            int index;
            // The is089 template is still filled by one of the two layouts below, selected by year
            // alone.
            if (isBefore2019) {
                sheet.getRow(3).getCell(0)
                        .setCellValue("по состоянию на \""
                                + head.getReglamentDate().format(DateTimeFormatter.ofPattern("dd")) + "\" "
                                + getMonthFromLocalDate(reglamentDate) + " "
                                + head.getReglamentDate().format(DateTimeFormatter.ofPattern("yyyy")) + " года");
                sheet.getRow(4).getCell(0).setCellValue(department.getNameFull());
                index = 9;
                if (head.getRows().size() > 0) {
                    int rowsJournal = 0;
                    int rowsJournalViolation = 0;
                    double recoverSumm = 0;
                    double recoveredSumm = 0;
                    int rowsActionElimination = 0;
                    int rowsDateElimination = 0;
                    int sendMaterials = 0;
                    for (ResultInnerControlRow item : head.getRows()) {
                        // Method codes 01 to 04 map to sheet rows 9 to 12; rows with any other
                        // code are skipped and do not enter the totals on row 13.
                        if (item.getMethod().getCode().compareTo("01") == 0) {
                            index = 9;
                        } else if (item.getMethod().getCode().compareTo("02") == 0) {
                            index = 10;
                        } else if (item.getMethod().getCode().compareTo("03") == 0) {
                            index = 11;
                        } else if (item.getMethod().getCode().compareTo("04") == 0) {
                            index = 12;
                        } else {
                            continue;
                        }
                        sheet.getRow(index).getCell(0).setCellValue(item.getMethod().getName());
                        sheet.getRow(index).getCell(1).setCellValue(item.getRowsJournal().intValue());
                        rowsJournal += item.getRowsJournal().intValue();
                        sheet.getRow(index).getCell(2).setCellValue(item.getRowsJournalViolation().intValue());
                        rowsJournalViolation += item.getRowsJournalViolation().intValue();
                        sheet.getRow(index).getCell(3).setCellValue(item.getRecoverSumm().doubleValue());
                        recoverSumm += item.getRecoverSumm().doubleValue();
                        sheet.getRow(index).getCell(4).setCellValue(item.getRecoveredSumm().doubleValue());
                        recoveredSumm += item.getRecoveredSumm().doubleValue();
                        sheet.getRow(index).getCell(5).setCellValue(item.getRowsActionElimination().intValue());
                        rowsActionElimination += item.getRowsActionElimination().intValue();
                        sheet.getRow(index).getCell(6).setCellValue(item.getRowsDateElimination().intValue());
                        rowsDateElimination += item.getRowsDateElimination().intValue();
                        sheet.getRow(index).getCell(7).setCellValue(item.getSendMaterials().intValue());
                        sendMaterials += item.getSendMaterials().intValue();
                        // A height of -1 makes POI drop the fixed height so the row shows at the
                        // default height for the filled text.
                        sheet.getRow(index).setHeight((short) -1);
                    }
                    index = 13;
                    sheet.getRow(index).getCell(1).setCellValue(rowsJournal);
                    sheet.getRow(index).getCell(2).setCellValue(rowsJournalViolation);
                    sheet.getRow(index).getCell(3).setCellValue(recoverSumm);
                    sheet.getRow(index).getCell(4).setCellValue(recoveredSumm);
                    sheet.getRow(index).getCell(5).setCellValue(rowsActionElimination);
                    sheet.getRow(index).getCell(6).setCellValue(rowsDateElimination);
                    sheet.getRow(index).getCell(7).setCellValue(sendMaterials);
                    sheet.getRow(index).setHeight((short) -1);
                }
                // The filled XSSF workbook is wrapped in an SXSSFWorkbook, which is the object
                // handed to writeXlsx2 below.
                workbook = new SXSSFWorkbook(xssfwb);

                //font for date, sign
                CellStyle cellStyle = workbook.createCellStyle();
                cellStyle.setBorderBottom((short) 1);

                Font font = workbook.createFont();
                font.setFontName("Times New Roman");
                font.setFontHeightInPoints((short) 10);
                cellStyle.setFont(font);
                // Signature block: row 16 gets the signer's post, the department's full name and
                // the signer's name in columns 0, 2 and 7; row 18 gets today's date written like
                // «"05" марта 2021 г.».
                index = 16;
                sheet.getRow(index).getCell(0).setCellValue(head.getPostSigner());
                sheet.getRow(index).getCell(2).setCellValue(department.getNameFull());
                sheet.getRow(index).getCell(7).setCellValue(head.getFioSigner());
                index = 18;
                LocalDate currentDate = LocalDate.now();
                sheet.getRow(index).getCell(0).setCellValue("\""
                        + currentDate.format(DateTimeFormatter.ofPattern("dd")) + "\" "
                        + getMonthFromLocalDate(currentDate) + " "
                        + currentDate.format(DateTimeFormatter.ofPattern("yyyy")) + " г.");
            } else {
                // The 2019 layout puts the phrase with the date in row 5, column 1, the dd.MM.yyyy
                // date in column 8 of the same row, and the department in row 6, column 3.
                sheet.getRow(5).getCell(1)
                        .setCellValue("по состоянию на \""
                                + head.getReglamentDate().format(DateTimeFormatter.ofPattern("dd")) + "\" "
                                + getMonthFromLocalDate(reglamentDate) + " "
                                + head.getReglamentDate().format(DateTimeFormatter.ofPattern("yyyy")) + " года");
                sheet.getRow(5).getCell(8).setCellValue(head.getReglamentDate().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
                sheet.getRow(6).getCell(3).setCellValue(department.getNameFull());
                index = 12;
                if (head.getRows().size() > 0) {
                    int rowsJournalViolation = 0;
                    int rowsActionElimination = 0;
                    int rowsDateElimination = 0;
                    for (ResultInnerControlRow item : head.getRows()) {
                        // Codes 01 to 04 map to rows 12 to 15, and each method name is numbered
                        // index-11; code 03 lands on row 14 and is written as "3. " followed by
                        // the name. Only the violation, action and date counters are printed, with
                        // totals on row 16.
                        if (item.getMethod().getCode().compareTo("01") == 0) {
                            index = 12;
                        } else if (item.getMethod().getCode().compareTo("02") == 0) {
                            index = 13;
                        } else if (item.getMethod().getCode().compareTo("03") == 0) {
                            index = 14;
                        } else if (item.getMethod().getCode().compareTo("04") == 0) {
                            index = 15;
                        } else {
                            continue;
                        }
                        sheet.getRow(index).getCell(0).setCellValue((index-11)+". "+item.getMethod().getName());
                        sheet.getRow(index).getCell(2).setCellValue(item.getRowsJournalViolation().intValue());
                        rowsJournalViolation += item.getRowsJournalViolation().intValue();
                        sheet.getRow(index).getCell(5).setCellValue(item.getRowsActionElimination().intValue());
                        rowsActionElimination += item.getRowsActionElimination().intValue();
                        sheet.getRow(index).getCell(7).setCellValue(item.getRowsDateElimination().intValue());
                        rowsDateElimination += item.getRowsDateElimination().intValue();
                        sheet.getRow(index).setHeight((short) -1);
                    }
                    index = 16;
                    sheet.getRow(index).getCell(2).setCellValue(rowsJournalViolation);
                    sheet.getRow(index).getCell(5).setCellValue(rowsActionElimination);
                    sheet.getRow(index).getCell(7).setCellValue(rowsDateElimination);
                    sheet.getRow(index).setHeight((short) -1);
                }
                workbook = new SXSSFWorkbook(xssfwb);

                //font for date, sign
                CellStyle cellStyle = workbook.createCellStyle();
                cellStyle.setBorderBottom((short) 1);

                Font font = workbook.createFont();
                font.setFontName("Times New Roman");
                font.setFontHeightInPoints((short) 10);
                cellStyle.setFont(font);
                // Signature block for this layout: signer's name and post on row 19, today's date
                // on row 21.
                index = 19;
                sheet.getRow(index).getCell(0).setCellValue(head.getFioSigner());
                sheet.getRow(index).getCell(3).setCellValue(head.getPostSigner());
                index = 21;
                LocalDate currentDate = LocalDate.now();
                sheet.getRow(index).getCell(0).setCellValue("\""
                        + currentDate.format(DateTimeFormatter.ofPattern("dd")) + "\" "
                        + getMonthFromLocalDate(currentDate) + " "
                        + currentDate.format(DateTimeFormatter.ofPattern("yyyy")) + " г.");
            }

            // The file name carries only the time of day to the millisecond; an export at
            // 14:05:09.123 is named ResultInnerControlReport_140509123.xlsx.
            StringBuffer fileName = new StringBuffer();
            fileName.append("ResultInnerControlReport_");
            fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
            fileName.append(".xlsx");
            // writeXlsx2 writes the workbook to a file, and getExportUrl2 builds the link returned
            // under "url".
            File file = rep.writeXlsx2(workbook, fileName.toString());
            String s = rep.getExportUrl2(request, file);
            map.put("url", s);

            return map;
        } catch (Exception e) {
            throw new ReportableException(e.getMessage());
        }
    }


    /**
     * Same as exportPrintFile except in the 2019 layout. There, a year report gets a label on row
     * 3, method rows use a different order, method names are not written, and the printed date
     * comes from datePrint instead of today. The pre-2019 layout still prints today's date.
     */
    public Map<String, String> exportPrintFile2019(HttpServletRequest request, String headerId, boolean is089, String datePrint)
            throws IOException, TransformerException, ParserConfigurationException, InvalidFormatException {
        Locale locRus = new Locale("ru", "RU");
        ResultInnerControlHead head = find(headerId);
        if (head == null) {
            throw new ReportableException("Нет данных для печати.");
        }

        Workbook workbook = null;

        AuditReport rep = new AuditReport();
        Map<String, String> map = new HashMap<String, String>();

        String template = "ResultInnerControl.xlsx";
        LocalDate reglamentDate = head.getReglamentDate();
        int year = reglamentDate.plusDays(-1).getYear();
        boolean isBefore2019 = false;
        if (year < 2019) {
            isBefore2019 = true;
        }
        if (!isBefore2019) {
            template = "ResultInnerControl2019.xlsx";
        }
        if (is089) {
            template = "ResultInnerControl_089.xlsx";
        }
        InputStream templateStream = getClass().getClassLoader().getResourceAsStream("templates/" + template);
        try {
            InputStream in = templateStream;
            OPCPackage pkg = OPCPackage.open(in);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
            Sheet sheet = xssfwb.getSheetAt(0);

            int nMonth = reglamentDate.getMonth().getValue();

            Long idDep = Long.parseLong(head.getIdDepartment());
            NVA_SPR_Departments department = departmentsService.find(idDep);
            int index;
            if (isBefore2019) {
                sheet.getRow(3).getCell(0)
                        .setCellValue("по состоянию на \""
                                + head.getReglamentDate().format(DateTimeFormatter.ofPattern("dd")) + "\" "
                                + getMonthFromLocalDate(reglamentDate) + " "
                                + head.getReglamentDate().format(DateTimeFormatter.ofPattern("yyyy")) + " года");
                sheet.getRow(4).getCell(0).setCellValue(department.getNameFull());
                index = 9;
                if (head.getRows().size() > 0) {
                    int rowsJournal = 0;
                    int rowsJournalViolation = 0;
                    double recoverSumm = 0;
                    double recoveredSumm = 0;
                    int rowsActionElimination = 0;
                    int rowsDateElimination = 0;
                    int sendMaterials = 0;
                    for (ResultInnerControlRow item : head.getRows()) {
                        if (item.getMethod().getCode().compareTo("01") == 0) {
                            index = 9;
                        } else if (item.getMethod().getCode().compareTo("02") == 0) {
                            index = 10;
                        } else if (item.getMethod().getCode().compareTo("03") == 0) {
                            index = 11;
                        } else if (item.getMethod().getCode().compareTo("04") == 0) {
                            index = 12;
                        } else {
                            continue;
                        }
                        sheet.getRow(index).getCell(0).setCellValue(item.getMethod().getName());
                        sheet.getRow(index).getCell(1).setCellValue(item.getRowsJournal().intValue());
                        rowsJournal += item.getRowsJournal().intValue();
                        sheet.getRow(index).getCell(2).setCellValue(item.getRowsJournalViolation().intValue());
                        rowsJournalViolation += item.getRowsJournalViolation().intValue();
                        sheet.getRow(index).getCell(3).setCellValue(item.getRecoverSumm().doubleValue());
                        recoverSumm += item.getRecoverSumm().doubleValue();
                        sheet.getRow(index).getCell(4).setCellValue(item.getRecoveredSumm().doubleValue());
                        recoveredSumm += item.getRecoveredSumm().doubleValue();
                        sheet.getRow(index).getCell(5).setCellValue(item.getRowsActionElimination().intValue());
                        rowsActionElimination += item.getRowsActionElimination().intValue();
                        sheet.getRow(index).getCell(6).setCellValue(item.getRowsDateElimination().intValue());
                        rowsDateElimination += item.getRowsDateElimination().intValue();
                        sheet.getRow(index).getCell(7).setCellValue(item.getSendMaterials().intValue());
                        sendMaterials += item.getSendMaterials().intValue();
                        sheet.getRow(index).setHeight((short) -1);
                    }
                    index = 13;
                    sheet.getRow(index).getCell(1).setCellValue(rowsJournal);
                    sheet.getRow(index).getCell(2).setCellValue(rowsJournalViolation);
                    sheet.getRow(index).getCell(3).setCellValue(recoverSumm);
                    sheet.getRow(index).getCell(4).setCellValue(recoveredSumm);
                    sheet.getRow(index).getCell(5).setCellValue(rowsActionElimination);
                    sheet.getRow(index).getCell(6).setCellValue(rowsDateElimination);
                    sheet.getRow(index).getCell(7).setCellValue(sendMaterials);
                    sheet.getRow(index).setHeight((short) -1);
                }
                workbook = new SXSSFWorkbook(xssfwb);

                //font for date, sign
                CellStyle cellStyle = workbook.createCellStyle();
                cellStyle.setBorderBottom((short) 1);

                Font font = workbook.createFont();
                font.setFontName("Times New Roman");
                font.setFontHeightInPoints((short) 10);
                cellStyle.setFont(font);
                index = 16;
                sheet.getRow(index).getCell(0).setCellValue(head.getPostSigner());
                sheet.getRow(index).getCell(2).setCellValue(department.getNameFull());
                sheet.getRow(index).getCell(7).setCellValue(head.getFioSigner());
                index = 18;
                LocalDate currentDate = LocalDate.now();
                sheet.getRow(index).getCell(0).setCellValue("\""
                        + currentDate.format(DateTimeFormatter.ofPattern("dd")) + "\" "
                        + getMonthFromLocalDate(currentDate) + " "
                        + currentDate.format(DateTimeFormatter.ofPattern("yyyy")) + " г.");
            } else {
                if (head.getIsYearReport()) {
                    sheet.getRow(3).getCell(0).setCellValue("(годовой)");
                }
                sheet.getRow(5).getCell(1)
                        .setCellValue("по состоянию на \""
                                + head.getReglamentDate().format(DateTimeFormatter.ofPattern("dd")) + "\" "
                                + getMonthFromLocalDate(reglamentDate) + " "
                                + head.getReglamentDate().format(DateTimeFormatter.ofPattern("yyyy")) + " года");
                sheet.getRow(5).getCell(8).setCellValue(head.getReglamentDate().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
                sheet.getRow(6).getCell(3).setCellValue(department.getNameFull());
                index = 12;
                if (head.getRows().size() > 0) {
                    int rowsJournalViolation = 0;
                    int rowsActionElimination = 0;
                    int rowsDateElimination = 0;
                    for (ResultInnerControlRow item : head.getRows()) {
                        // Row placement differs from exportPrintFile: code 01 goes to row 12, 04
                        // to row 13, 02 to row 14 and 03 to row 15, and the name cells are left as
                        // the template has them.
                        if (item.getMethod().getCode().compareTo("01") == 0) {
                            index = 12;
                        } else if (item.getMethod().getCode().compareTo("02") == 0) {
                            index = 14;
                        } else if (item.getMethod().getCode().compareTo("03") == 0) {
                            index = 15;
                        } else if (item.getMethod().getCode().compareTo("04") == 0) {
                            index = 13;
                        } else {
                            continue;
                        }
                        sheet.getRow(index).getCell(2).setCellValue(item.getRowsJournalViolation().intValue());
                        rowsJournalViolation += item.getRowsJournalViolation().intValue();
                        sheet.getRow(index).getCell(5).setCellValue(item.getRowsActionElimination().intValue());
                        rowsActionElimination += item.getRowsActionElimination().intValue();
                        sheet.getRow(index).getCell(7).setCellValue(item.getRowsDateElimination().intValue());
                        rowsDateElimination += item.getRowsDateElimination().intValue();
                        sheet.getRow(index).setHeight((short) -1);
                    }
                    index = 16;
                    sheet.getRow(index).getCell(2).setCellValue(rowsJournalViolation);
                    sheet.getRow(index).getCell(5).setCellValue(rowsActionElimination);
                    sheet.getRow(index).getCell(7).setCellValue(rowsDateElimination);
                    sheet.getRow(index).setHeight((short) -1);
                }
                workbook = new SXSSFWorkbook(xssfwb);

                //font for date, sign
                CellStyle cellStyle = workbook.createCellStyle();
                cellStyle.setBorderBottom((short) 1);

                Font font = workbook.createFont();
                font.setFontName("Times New Roman");
                font.setFontHeightInPoints((short) 10);
                cellStyle.setFont(font);
                index = 19;
                sheet.getRow(index).getCell(0).setCellValue(head.getFioSigner());
                sheet.getRow(index).getCell(3).setCellValue(head.getPostSigner());
                index = 21;

                // datePrint is expected as day_month_year
                String[] aDatePrint = datePrint.split("_");
                // Example: "5_3_2021" yields 2021-03-05 and prints «"05" марта 2021 г.». Fewer
                // than three parts, non-numeric parts or an invalid date throw an exception that
                // the catch turns into a ReportableException.
                int dayPrint = Integer.parseInt(aDatePrint[0]);
                int monthPrint = Integer.parseInt(aDatePrint[1]);
                int yearPrint = Integer.parseInt(aDatePrint[2]);
                LocalDate currentDate = LocalDate.of(yearPrint, monthPrint, dayPrint);
                sheet.getRow(index).getCell(0).setCellValue("\""
                        + currentDate.format(DateTimeFormatter.ofPattern("dd")) + "\" "
                        + getMonthFromLocalDate(currentDate) + " "
                        + currentDate.format(DateTimeFormatter.ofPattern("yyyy")) + " г.");
            }

            StringBuffer fileName = new StringBuffer();
            fileName.append("ResultInnerControlReport_");
            fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
            fileName.append(".xlsx");
            File file = rep.writeXlsx2(workbook, fileName.toString());
            String s = rep.getExportUrl2(request, file);
            map.put("url", s);

            return map;
        } catch (Exception e) {
            throw new ReportableException(e.getMessage());
        }
    }

    /**
     * Publishes the archived attachment of a header instead of generating a report. The file's
     * bytes are written under the servlet temp directory and AuditReport's link to them is
     * returned under "url". A missing header and a missing attachment both raise the same
     * ReportableException.
     */
    public Map<String, String> exportFile(HttpServletRequest request, HttpServletResponse response, String headerId)
            throws IOException, TransformerException, ParserConfigurationException, InvalidFormatException {
        ResultInnerControlHead head = find(headerId);
        if (head == null) {
            throw new ReportableException("Нет данных для печати.");
        }
        ArchiveFiles arh = arhiveFilesService.find(head.getId(), head.getFinYear(), "AU_RIC");
        if (arh == null) {
            throw new ReportableException("Нет данных для печати.");
        }
        AuditReport rep = new AuditReport();
        Map<String, String> map = new HashMap<String, String>();
        try {
            // javax.servlet.context.tempdir is the standard servlet attribute holding the
            // container's per-application temporary directory; exports go to its Export subfolder,
            // created on first use.
            File tempDir = (File) request.getServletContext().getAttribute("javax.servlet.context.tempdir");
            String exportDirectoryPath = FilenameUtils.concat(tempDir.getAbsolutePath(), "Export");
            File exportDirectory = new File(exportDirectoryPath);
            if (!exportDirectory.exists()) {
                exportDirectory.mkdirs();
            }

            // FilenameUtils.getName keeps only the last path segment of the stored file name, and
            // the random UUID prefix keeps repeated exports of the same file from overwriting each
            // other.
            String exportTempPath = FilenameUtils.concat(exportDirectoryPath, UUID.randomUUID() + "_" + FilenameUtils.getName(arh.getFileName()));
            File file = new File(exportTempPath);
            FileOutputStream fos = new FileOutputStream(file);
            // The whole stored content is written in one call; the archive keeps the bytes in
            // memory via getFileContent.
            fos.write(arh.getFileContent());
            fos.close();

            String s = rep.getExportUrl2(request, file);
            map.put("url", s);
            return map;

        } catch (Exception e) {
            throw new ReportableException(e.getMessage());
        }
    }

    /**
     * Returns the given date unchanged.
     */
    private LocalDate getUTCDate(LocalDate date) {
        return date;
    }
}
