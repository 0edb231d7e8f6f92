/*
 * Manages inner-control activity documents (a header whose rows each carry activity dates and
 * reasons) through JPA, and adds status transitions, quarterly violation counts for a chart, and
 * Excel or attachment exports. Reads go through find and the query methods. Writes stamp the
 * current user's shortened name and a timestamp, then merge the header graph. Deletes and some
 * status changes also call the archive file service. That service's entries are keyed by header
 * id, financial year and the "AU_IC" category. Exports write a file under the servlet container's
 * temp directory and return its URL in a map under "url".
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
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

import ru.brimelia.bis.audit.server.domain.ActivityInnerControlDate;
import ru.brimelia.bis.audit.server.domain.ActivityInnerControlHead;
import ru.brimelia.bis.audit.server.domain.ActivityInnerControlReason;
import ru.brimelia.bis.audit.server.domain.ActivityInnerControlRow;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_StatusActivities;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;
import ru.brimelia.bis.file.archive.domain.ArchiveFiles;
import ru.brimelia.bis.file.archive.services.dao.ArchiveFilesService;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

/**
 * Every public method requires an authenticated caller. It runs in a REQUIRED transaction on
 * jpaTransactionManager, and any exception, checked ones included, rolls back every write made in
 * that call.
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class ActivityInnerControlService {
    private static final Logger LOGGER = LoggerFactory.getLogger(InnerControlService.class);
    private static final String ERROR_PATTERN = "При выполнении скрипта \"%1s\" возникла ошибка.";

    /**
     * Container-managed persistence context for appPersistenceUnit, shared by every query, merge
     * and bulk delete in this service.
     */
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    NVA_SPR_StatusActivitiesService statusService;

    @Inject
    InstituteService instituteService;

    /**
     * Holds the stored attachments of a header; this class always addresses them with the "AU_IC"
     * category plus the header id and financial year.
     */
    @Inject
    ArchiveFilesService arhiveFilesService;

    public ActivityInnerControlService() {
    }

    /**
     * A null id short-circuits to null, because EntityManager.find rejects a null key with
     * IllegalArgumentException; an unknown id also yields null.
     */
    public ActivityInnerControlHead find(String id) {
        if (id == null) {
            return null;
        }

        ActivityInnerControlHead item = entityManager.find(ActivityInnerControlHead.class, id);
        return item;
    }

    @ShowHibernateSQL
    public ActivityInnerControlHead findWithRowsAndObjectControl(String id) {

        ActivityInnerControlHead result;

        // The fetch joins load the rows and each row's objectControl in the same query, so callers
        // can walk them without further lookups; getSingleResult throws NoResultException when no
        // header has this id.
        result = entityManager.createQuery("select header from ActivityInnerControlHead header left join fetch header.rows row left join fetch row.objectControl where header.id = :headerId", ActivityInnerControlHead.class)
                .setParameter("headerId", id).getSingleResult();

        return result;
    }

    public List<String> findAllReasonNumber() {
        List<String> result;

        // Grouping by number returns each distinct reason number once, in ascending order.
        result = entityManager.createQuery("select reason.number from ActivityInnerControlReason reason group by reason.number order by reason.number ", String.class).getResultList();
        return result;
    }

    public List<LocalDate> findAllReasonDate() {
        List<LocalDate> result = new ArrayList<LocalDate>();

        // Distinct reason dates, newest first; the empty list created above is simply replaced by
        // the query result.
        result = entityManager.createQuery("select reason.date from ActivityInnerControlReason reason group by reason.date order by reason.date desc ", LocalDate.class).getResultList();

        return result;
    }

    /**
     * Returns its argument unchanged; no time-zone shift is applied.
     */
    private LocalDate getUTCDate(LocalDate date) {
        return date;
    }

    /**
     * Headers for one regulation date and financial year, sorted by status name; the bpCode
     * "00000" drops the institute filter so every institute is included. A null bpCode throws
     * NullPointerException before the try block, while any failure inside it yields an empty list
     * instead of an exception.
     */
    public List<ActivityInnerControlHead> getList(LocalDate date, String bpCode, int finYear) {
        String queryText;
        List<ActivityInnerControlHead> elems;

        queryText = "from ActivityInnerControlHead i where i.reglamentDate =:date and i.finYear =:finYear "
                + (bpCode.equals("00000") ? "" : " and i.institute.code =:bpCode") // условие зависит от bpCode
                + " order by i.status.name";

        try {
            TypedQuery<ActivityInnerControlHead> query = entityManager
                    .createQuery(queryText, ActivityInnerControlHead.class)
                    .setParameter("date", date).setParameter("finYear", finYear);

            // The bpCode parameter is bound only when its placeholder was appended to the query
            // text, since JPA throws IllegalArgumentException when binding a parameter the query
            // does not declare.
            if (!bpCode.equals("00000")) {
                query = query.setParameter("bpCode", bpCode); // условие зависит от bpCode
            }
            elems = query.getResultList();
        } catch (Exception ex) {
            elems = new ArrayList<>();
        }

        return elems;

    }

    /**
     * Same filtering as the dated overload but over the whole financial year; here query errors
     * are not caught, so they propagate and roll back the transaction.
     */
    public List<ActivityInnerControlHead> getList(String bpCode, int finYear) {
        String queryText;
        List<ActivityInnerControlHead> elems;

        queryText = "from ActivityInnerControlHead i where i.finYear =:finYear"
                + (bpCode.equals("00000") ? "" : " and i.institute.code =:bpCode") // условие зависит от bpCode
                + " order by i.status.name";

        TypedQuery<ActivityInnerControlHead> query = entityManager.createQuery(queryText, ActivityInnerControlHead.class)
                .setParameter("finYear", finYear);

        if (!bpCode.equals("00000")) {
            query = query.setParameter("bpCode", bpCode); // условие зависит от bpCode
        }

        elems = query.getResultList();

        return elems;
    }

    /**
     * The stored copy is loaded first because the allowed transition depends on the persisted
     * status, not on the status the client sends. An unknown id leaves currHead null and fails on
     * the status check.
     */
    public ActivityInnerControlHead changeStatus(ActivityInnerControlHead header) throws ReportableException {

        ActivityInnerControlHead currHead = find(header.getId());

        Institute institute = instituteService.find(header.getInstitute().getId());
        header.setInstitute(institute);

        // Institute and status are reloaded by id so the merged header references managed entities
        // rather than the client's detached copies.
        NVA_SPR_StatusActivities status = statusService.find(header.getStatus().getId());
        header.setStatus(status);

        // The audit fields are set before validation; if a transition is refused, the exception
        // aborts the call before merge and the transaction rolls back.
        header.setDateModifyRow(LocalDateTime.now());
        header.setFioModifyRow(getFio());

        // допустимы только переходы 1->2, 2->3, 2->4, 3->1, 4->3
        if ((currHead.getStatus().getId() == 1) && (status.getId() != 2)) {
            throw new ReportableException("Документ находится в статусе \"" + currHead.getStatus().getName() + "\". Перевод статуса прерван.");
        } else if ((currHead.getStatus().getId() == 2) && (status.getId() != 3) && (status.getId() != 4)) {
            throw new ReportableException("Документ находится в статусе \"" + currHead.getStatus().getName() + "\". Перевод статуса прерван.");
        } else if ((currHead.getStatus().getId() == 3) && (status.getId() != 1)) {
            throw new ReportableException("Документ находится в статусе \"" + currHead.getStatus().getName() + "\". Перевод статуса прерван.");
        } else if ((currHead.getStatus().getId() == 4) && (status.getId() != 3)) {
            throw new ReportableException("Документ находится в статусе \"" + currHead.getStatus().getName() + "\". Перевод статуса прерван.");
        }

        String st = "empty";
        // Only the 3 -> 1 transition is flagged; after the merge it triggers removeFiles for this
        // header and year.
        if ((currHead.getStatus().getId() == 3) && (status.getId() == 1)) {
            st = "toDraft";
        }

        // Merge copies the detached header onto the managed instance; the method returns the
        // caller's object, not the managed copy.
        entityManager.merge(header);

        if (st == "toDraft") {
            removeFiles(header.getId(), header.getFinYear());
        }

        return header;
    }

    /**
     * A status code of exactly two spaces marks an unsaved document: it gets status "00" and full
     * creation stamps. Any other code is looked up as sent and the document is treated as an
     * update. A null status code throws NullPointerException.
     */
    public ActivityInnerControlHead saveOrUpdate(ActivityInnerControlHead header) throws CloneNotSupportedException {

        Institute institute = instituteService.find(header.getInstitute().getId());
        header.setInstitute(institute);

        boolean newRecord = true;
        NVA_SPR_StatusActivities status;
        if (header.getStatus().getCode().compareTo("  ") != 0) {
            newRecord = false;
            status = statusService.findByCode(header.getStatus().getCode());
        } else {
            status = statusService.findByCode("00");
        }

        header.setStatus(status);

        if (newRecord) {
            String userName = getFio();
            header.setDateCreateRow(LocalDateTime.now());
            header.setFioCreateRow(userName);
            header.setDateModifyRow(LocalDateTime.now());
            header.setFioModifyRow(userName);

            // Every row, date and reason gets a fresh UUID and copies header.getId(), so the
            // header must already carry its id before this method is called.
            for (ActivityInnerControlRow item : header.getRows()) {
                item.setId(UUID.randomUUID().toString());
                item.setHead(header.getId());

                for (ActivityInnerControlDate dateItem : item.getMultipleDates()) {
                    dateItem.setId(UUID.randomUUID().toString());
                    dateItem.setIdRow(item.getId());
                    dateItem.setIdHead(header.getId());
                }

                for (ActivityInnerControlReason reasonItem : item.getMultipleReasons()) {
                    reasonItem.setId(UUID.randomUUID().toString());
                    reasonItem.setIdRow(item.getId());
                    reasonItem.setIdHead(header.getId());
                }
            }

            // merge returns a managed copy, and persist on that copy changes nothing further; the
            // caller's unmanaged header is returned.
            entityManager.persist(entityManager.merge(header));
        } else {
            String userName = getFio();
            header.setDateModifyRow(LocalDateTime.now());
            header.setFioModifyRow(userName);

            // clear
            clearData(header.getId());

            for (ActivityInnerControlRow item : header.getRows()) {
                // A row keeps a non-empty id and only an empty one is replaced (a null id would
                // throw); dates and reasons always get new ids, since their old records were just
                // deleted.
                if (item.getId().isEmpty()) item.setId(UUID.randomUUID().toString());

                item.setHead(header.getId());

                for (ActivityInnerControlDate dateItem : item.getMultipleDates()) {
                    dateItem.setId(UUID.randomUUID().toString());
                    dateItem.setIdRow(item.getId());
                    dateItem.setIdHead(header.getId());
                }

                for (ActivityInnerControlReason reasonItem : item.getMultipleReasons()) {
                    reasonItem.setId(UUID.randomUUID().toString());
                    reasonItem.setIdRow(item.getId());
                    reasonItem.setIdHead(header.getId());
                }
            }

            // Unlike the create branch, the update branch returns the managed instance produced by
            // merge.
            header = entityManager.merge(header);
        }

        return header;
    }

    /**
     * Deletes dates and reasons before the rows they reference by IdRow, then the rows. These are
     * bulk HQL deletes, so entities already loaded in the persistence context are not updated by
     * them.
     */
    private void clearData(String id) {
        entityManager.createQuery("Delete from ActivityInnerControlDate i where i.IdHead = :id")
                .setParameter("id", id)
                .executeUpdate();

        entityManager.createQuery("Delete from ActivityInnerControlReason i where i.IdHead = :id")
                .setParameter("id", id)
                .executeUpdate();

        entityManager.createQuery("Delete from ActivityInnerControlRow i where i.IdHead = :id")
                .setParameter("id", id)
                .executeUpdate();
    }

    /**
     * The LinkedHashMap keeps the three series in insertion order: no violations, violations,
     * measures taken. Each value is four [date label, count] pairs built by getPrepareData.
     */
    public Map<String, Object> getChartData(Optional<String> bpCode, int finYear) throws ParseException {
        Map<String, Object> resultMap = new LinkedHashMap<>();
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
     * Uses the four quarter-end regulation dates of financial year Y: 01.04.Y, 01.07.Y, 01.10.Y
     * and 01.01.(Y+1). The last one falls in the next calendar year, which is why finYear + 1 is
     * used. Each label string is paired with the count for that date.
     */
    private Object[] getPrepareData(Optional<String> bpCode, String typeData, int finYear) throws ParseException {
        Object[] objArr;
        SimpleDateFormat format = new SimpleDateFormat();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

        format.applyPattern("dd.MM.yyyy");
        String rgD1 = "01.04." + finYear;
        String rgD2 = "01.07." + finYear;
        String rgD3 = "01.10." + finYear;
        String rgD4 = "01.01." + (finYear + 1);

        LocalDate d1 = LocalDate.parse(rgD1, formatter);
        LocalDate d2 = LocalDate.parse(rgD2, formatter);
        LocalDate d3 = LocalDate.parse(rgD3, formatter);
        LocalDate d4 = LocalDate.parse(rgD4, formatter);
        objArr = new Object[4];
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
     * Counts rows of headers with idStatus 4 for one financial year, regulation date and optional
     * institute code, using native SQL. It returns the first value the driver gives for count, or
     * Integer 0 when the query fails or returns nothing.
     */
    private Object getDetailChartByDate(Optional<String> bpCode, LocalDate reglamentDate, String typeData, int finYear) {
        Locale locale = new Locale("ru", "RU");
        List<Object> maxResult = new ArrayList<>();
        String code = bpCode.isPresent() ? bpCode.get() : "";
        // The date goes into the SQL as a yyyy-MM-dd literal, while the institute code is bound as
        // a named parameter only when present.
        String sDate = reglamentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        String params = "";
        // NotViolations means both Violation and Elimination are blank after trim; Violations and
        // Eliminations each need only their own column non-blank, so one row can count in both of
        // those series.
        if (typeData == "NotViolations") {
            params = "trim(r.Violation) = '' and trim(r.Elimination) = '' ";
        } else if (typeData == "Violations") {
            params = "trim(r.Violation) <> '' ";
        } else if (typeData == "Eliminations") {
            params = "trim(r.Elimination) <> '' ";
        }
        try {
            String sqlCommand = "select count(r.ID) as y from adt__ActivitiesInnerControlRow r inner join " +
                    "adt__ActivitiesInnerControlHead h on r.IdHead = h.ID " +
                    "inner join fhd__SprInstitute inst on inst.id = h.IdInstitute where " +
                    params +
                    "and h.FinYear = " + finYear +
                    " and h.idStatus = 4" +
                    " and h.ReglamentDate = '" + sDate + "' " +
                    (bpCode.isPresent() ? " and inst.code = :code " : " ");
            Query query = entityManager.createNativeQuery(sqlCommand);
            if (bpCode.isPresent()) {
                query.setParameter("code", code);
            }
            maxResult = query.getResultList();
        } catch (Exception e) {
            return 0;
        }

        if (maxResult.size() > 0) {
            return maxResult.get(0);
        }

        return 0;

    }

    /**
     * The header is merged before removal because EntityManager.remove needs a managed instance.
     * Its archive entry for the header's year is then removed via removeFile.
     */
    public void remove(String id) {

        ActivityInnerControlHead head = find(id);

        entityManager.remove(entityManager.merge(head));

        removeFile(id, head.getFinYear());
    }

    /**
     * Calls the archive service's remove for this header, year and category; changeStatus uses the
     * removes variant through removeFiles.
     */
    private void removeFile(String id, int year) {
        arhiveFilesService.remove(id, year, "AU_IC");
    }

    private void removeFiles(String id, int year) {
        arhiveFilesService.removes(id, year, "AU_IC");
    }

    /**
     * Shortens a three-part full name to surname plus initials, e.g. "Surname Name Patronymic"
     * becomes "Surname N.P.". Any other part count keeps the full name. Two adjacent spaces
     * produce an empty part, whose charAt(0) throws StringIndexOutOfBoundsException.
     */
    private String getFio() {
        String userName;

        // The principal is cast to User directly, so any other principal type throws
        // ClassCastException.
        User usr = ((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal());
        String usrFullName = usr.getFullname();
        String[] userInitArray = usrFullName.split(" ");

        if (userInitArray.length == 3) {
            userName = userInitArray[0] + " " + userInitArray[1].charAt(0) + "." + userInitArray[2].charAt(0) + ".";
        } else {
            userName = usrFullName;
        }

        return userName;
    }

    /**
     * Fills the classpath template: the institute name goes into row 3, column 0, one row per
     * document row starts at sheet row 8, and two signer blocks follow. The workbook is written as
     * a timestamped xlsx and its URL is returned. Exceptions inside the try are rewrapped as
     * ReportableException carrying only the original message.
     */
    public Map<String, String> exportPrintFile(HttpServletRequest request, String headerId) throws IOException, TransformerException, ParserConfigurationException, InvalidFormatException {
        Locale locale = new Locale("ru", "RU");
        ActivityInnerControlHead head = find(headerId);

        if (head == null) { // нет данных на печать
            throw new ReportableException("Нет данных для печати.");
        }

        Workbook workbook = null;
        AuditReport rep = new AuditReport();
        Map<String, String> map = new HashMap<>();
        InputStream templateStream = getClass().getClassLoader().getResourceAsStream("templates/ActivityInnerControl.xlsx");
        try {
            OPCPackage pkg = OPCPackage.open(templateStream);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
            Sheet sheet = xssfwb.getSheetAt(0);
            sheet.getRow(3).getCell(0).setCellValue(head.getInstitute().getNameFull());

            // Zero-based, so data starts on the ninth sheet row; after the loop index points just
            // past the last filled row.
            int index = 8;
            if (head.getRows().size() > 0) {
                Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();

                // Rows 8–9 are moved down by the row count to make room, and the helper then fills
                // the gap using row 7 as source.
                sheet.shiftRows(index, index + 1, head.getRows().size());
                PoiReportHelper.CopyRowCount(sheet, index - 1, index, head.getRows().size(), styleMap);

                String dateS = "";
                String dateE = "";
                String dateA = "";
                String dateAtmp = "";
                String reasonA = "";
                String reasonAtmp = "";
                for (ActivityInnerControlRow item : head.getRows()) {
                    dateS = item.getStartDateActivity().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
                    dateE = item.getEndDateActivity().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
                    dateA = "";
                    for (ActivityInnerControlDate it : item.getMultipleDates()) {
                        dateAtmp = it.getDateActivity().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
                        dateA = dateA.concat(dateAtmp).concat(", ");
                    }

                    // убираем завершающую запятую
                    if (!dateA.isEmpty()) {
                        // Removes the trailing separator, e.g. "d1, d2, " + "!" gives "d1, d2, !",
                        // and replacing ", !" leaves "d1, d2".
                        dateA = dateA.concat("!").replace(", !", "");
                    }

                    sheet.getRow(index).getCell(0).setCellValue(item.getReasonActivity());
                    sheet.getRow(index).getCell(1).setCellValue(item.getObjectControl().getName());
                    sheet.getRow(index).getCell(2).setCellValue(dateS + " - " + dateE);
                    sheet.getRow(index).getCell(3).setCellValue(dateA);
                    // An empty violation text is printed as the "no violations" wording rather
                    // than as a blank cell.
                    if (item.getViolation().isEmpty()) {
                        sheet.getRow(index).getCell(4).setCellValue("Нарушений нет");
                    } else {
                        sheet.getRow(index).getCell(4).setCellValue(item.getViolation());
                    }
                    sheet.getRow(index).getCell(5).setCellValue(item.getElimination());
                    // A height of -1 resets the row to the sheet's default height.
                    sheet.getRow(index).setHeight((short) -1);
                    index++;
                }
            }


            // The style and font are created on the streaming wrapper, while cells are still
            // edited through the XSSF sheet obtained earlier.
            workbook = new SXSSFWorkbook(xssfwb);
            CellStyle cellStyle = workbook.createCellStyle();
            cellStyle.setBorderBottom(CellStyle.BORDER_THIN);
            Font font = workbook.createFont();
            font.setFontName("Times New Roman");
            font.setFontHeightInPoints((short) 10);
            cellStyle.setFont(font);

            Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();

            // Ten more rows are opened below the data and filled from template row 5 to hold the
            // signature blocks.
            sheet.shiftRows(index, index + 1, 10);
            PoiReportHelper.CopyRowCount(sheet, 5, index + 1, 10, styleMap);

            // Example with two document rows: index leaves the loop at 10, so the first signer
            // goes on row 14 with captions on 15, and the second signer on 17 with captions on 18.
            index += 4;
            sheet.getRow(index).getCell(0).setCellValue(head.getPostSigner1());
            sheet.getRow(index).getCell(4).setCellValue(head.getFioSigner1());
            sheet.getRow(index).getCell(1).setCellStyle(cellStyle);
            sheet.getRow(index).getCell(3).setCellStyle(cellStyle);
            sheet.getRow(index).getCell(4).setCellStyle(cellStyle);
            index++;
            sheet.getRow(index).getCell(1).setCellValue("(подпись)");
            sheet.getRow(index).getCell(4).setCellValue("(расшифровка подписи)");

            index += 2;
            sheet.getRow(index).getCell(0).setCellValue(head.getPostSigner2());
            sheet.getRow(index).getCell(4).setCellValue(head.getFioSigner2());
            sheet.getRow(index).getCell(1).setCellStyle(cellStyle);
            sheet.getRow(index).getCell(3).setCellStyle(cellStyle);
            sheet.getRow(index).getCell(4).setCellStyle(cellStyle);
            index++;
            sheet.getRow(index).getCell(1).setCellValue("(подпись)");
            sheet.getRow(index).getCell(4).setCellValue("(расшифровка подписи)");
            // Height 0 hides row 5, the template row used as the copy source above.
            sheet.getRow(5).setHeight((short) 0);
            StringBuffer fileName = new StringBuffer();
            fileName.append("ActivityInnerControlReport_");
            // The HHmmssSSS suffix separates exports created at different milliseconds of the day.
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
     * Copies the header's archived attachment, found by header id, year and "AU_IC", into the
     * container temp directory and returns its URL. Both a missing header and a missing attachment
     * raise the same ReportableException.
     */
    public Map<String, String> exportFile(HttpServletRequest request, HttpServletResponse response, String headerId) throws IOException, TransformerException, ParserConfigurationException, InvalidFormatException {

        ActivityInnerControlHead head = find(headerId);

        if (head == null) { // нет данных на печать
            throw new ReportableException("Нет данных для печати.");
        }

        ArchiveFiles arh = arhiveFilesService.find(head.getId(), head.getFinYear(), "AU_IC");

        if (arh == null) { // нет данных на печать
            throw new ReportableException("Нет данных для печати.");
        }

        AuditReport rep = new AuditReport();
        Map<String, String> map = new HashMap<>();

        try {
            // Per the Servlet specification this context attribute holds the container's private
            // temporary directory as a File.
            File tempDir = (File) request.getServletContext().getAttribute("javax.servlet.context.tempdir");
            String exportDirectoryPath = FilenameUtils.concat(tempDir.getAbsolutePath(), "Export");
            File exportDirectory = new File(exportDirectoryPath);
            if (!exportDirectory.exists()) {
                exportDirectory.mkdirs();
            }

            // Сохраняем файл во временную папку
            String exportTempPath = resolveExportPath(exportDirectoryPath, UUID.randomUUID() + "_" + FilenameUtils.getName(arh.getFileName()));
            File file = new File(exportTempPath);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(arh.getFileContent());
            fos.close();

            // Получение пути для доступа к файлу
            String s = rep.getExportUrl2(request, file);

            map.put("url", s);
            return map;
        } catch (Exception e) {
            throw new ReportableException(e.getMessage());
        }

    }

    /**
     * Same export as exportFile, but the archive entry is looked up by its own id, with no header
     * check.
     */
    public Map<String, String> exportFileById(HttpServletRequest request, HttpServletResponse response, String arhiveId) throws IOException, TransformerException, ParserConfigurationException, InvalidFormatException {

        ArchiveFiles arh = arhiveFilesService.find(arhiveId);

        if (arh == null) { // нет данных на печать
            throw new ReportableException("Нет данных для печати.");
        }

        AuditReport rep = new AuditReport();
        Map<String, String> map = new HashMap<>();

        try {
            File tempDir = (File) request.getServletContext().getAttribute("javax.servlet.context.tempdir");
            String exportDirectoryPath = FilenameUtils.concat(tempDir.getAbsolutePath(), "Export");
            File exportDirectory = new File(exportDirectoryPath);
            if (!exportDirectory.exists()) {
                exportDirectory.mkdirs();
            }

            // Сохраняем файл во временную папку
            String exportTempPath = resolveExportPath(exportDirectoryPath, UUID.randomUUID() + "_" + FilenameUtils.getName(arh.getFileName()));
            File file = new File(exportTempPath);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(arh.getFileContent());
            fos.close();

            // Получение пути для доступа к файлу
            String s = rep.getExportUrl2(request, file);

            map.put("url", s);
            return map;
        } catch (Exception e) {
            throw new ReportableException(e.getMessage());
        }

    }

    /**
     * Both paths are canonicalized, so "." or ".." segments and symbolic links are resolved before
     * comparing. Example: a name of ".." resolves to the parent of the export directory, whose own
     * parent is not that directory, so it is rejected. An empty or null name is rejected too.
     */
    private String resolveExportPath(String exportDirectoryPath, String fileName) throws IOException {
        String baseName = FilenameUtils.getName(fileName);
        File directory = new File(exportDirectoryPath).getCanonicalFile();
        File target = new File(directory, baseName).getCanonicalFile();
        if (baseName == null || baseName.isEmpty() || !directory.equals(target.getParentFile())) {
            throw new ReportableException("Недопустимое имя файла.");
        }
        return target.getPath();
    }

    /**
     * Lists every archived attachment of the header for its year and category; a null or empty
     * list raises the same "no data" ReportableException as a missing header.
     */
    public List<ArchiveFiles> getListNameExportFiles(HttpServletRequest request, HttpServletResponse response, String headerId) throws IOException, TransformerException, ParserConfigurationException, InvalidFormatException {

        ActivityInnerControlHead head = find(headerId);

        if (head == null) { // нет данных на печать
            throw new ReportableException("Нет данных для печати.");
        }

        List<ArchiveFiles> arhs = arhiveFilesService.findList(head.getId(), head.getFinYear(), "AU_IC");

        if (arhs == null) { // нет данных на печать
            throw new ReportableException("Нет данных для печати.");
        }

        if (arhs.size() == 0) { // нет данных на печать
            throw new ReportableException("Нет данных для печати.");
        }

        return arhs;
    }

}
