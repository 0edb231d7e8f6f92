/*
 * Finds budget and government institutes that have no accepted or waiting external control report
 * for a given year and regulated date, and exports that list into an xlsx template. findAll pairs
 * each institute from InstituteService with the reports that
 * ExternalControlReportService.findAllByReglDate returns. print writes the resulting rows into the
 * template, wraps it in a streaming workbook and returns an export URL from AuditReport. Input
 * errors and any failure while filling the template surface as ReportableException.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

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
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.server.domain.ExternalControlReport;
import ru.brimelia.bis.audit.server.domain.ExternalControlReportBad;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_DATE_REPORT;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.audit.shared.enums.ExternalControlStatus;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.bis.core.server.utils.RusSimpleDateFormat;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;

/**
 * Сервис для получения списка бюджетных учреждений, не предавших отчет на дату
 */
@Service
@PreAuthorize("isAuthenticated()")
public class ExternalControlReportBadService {

    private static final Logger logger = LoggerFactory.getLogger(ExternalControlReportBadService.class);
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    
    @Autowired
    private ExternalControlReportService externalControlReportService;
    
    @Autowired
    private InstituteService instituteService;

    @Autowired
    private NVA_SPR_FAU_DATE_REPORTService nvaSprFauDateReportService;


    /**
     * Получить общее количество бюджетных организаций
     */
    public Integer getCountAllInstitutes() {
        // The same null filter is passed as in findAll, so this count covers the institutes
        // findAll checks. A null list counts as zero.
        List<Institute> listInstitute = instituteService.findOnlyBudAndGov(null);
        if (listInstitute == null)
            return 0;
        else
            return listInstitute.size();
    }

    /**
     * Получить полный список учереждений с признаком предачи отчета(не включая не принятые)
     */
    public List<ExternalControlReportBad> findAll(Integer year, Long idReglDate) {
        // Each parameter is checked before any query so the user gets a readable message naming
        // it.
        if (year == null) {
            throw new ReportableException("Параметр \"Год\" передан некорректно.");
        }

        if (idReglDate == null) {
            throw new ReportableException("Параметр \"Регламентная дата\" передан некорректно.");
        }

        // The id must resolve to a stored regulated date, because reports are selected by that
        // entity rather than by the id.
        NVA_SPR_FAU_DATE_REPORT date_report = nvaSprFauDateReportService.find(idReglDate);
        if (date_report == null) {
            throw new ReportableException("\"Регламентная дата\" не определена.");
        }

        List<Institute> listInstitute = instituteService.findOnlyBudAndGov(null);

        List<ExternalControlReport> listReports = externalControlReportService.findAllByReglDate(year, date_report);

        List<ExternalControlReportBad> listRet = new ArrayList<ExternalControlReportBad>();

        // Each institute scans the whole report list, so the cost grows with institutes times
        // reports.
        for (Institute institute : listInstitute) {
            // Ищем отчет
            //Поиск принятых или ожидающих отчетов
            Optional<ExternalControlReport> optional = listReports.stream()
                .filter(pred -> pred.getInstitute().getId().equals(institute.getId()) 
                    && (pred.getStatus() == ExternalControlStatus.ACCEPT 
                    || pred.getStatus() == ExternalControlStatus.WAIT)).findFirst();
            
            // An institute with any ACCEPT or WAIT report counts as having reported and is left
            // out.
            if (optional.isPresent()) {
               continue;
            }

            ExternalControlReportBad externalControlReportBad = new ExternalControlReportBad();
            externalControlReportBad.setInstitute(institute);
            
            //Поиск любого отчета
            optional = listReports.stream()
            .filter(pred -> pred.getInstitute().getId().equals(institute.getId())).findFirst();

            if (optional.isPresent()) {
               externalControlReportBad.setReport(optional.get());
            }

            listRet.add(externalControlReportBad);
        }

        return listRet;
    }
    
    public String print(List<ExternalControlReportBad> rows, String title, String footer, Integer year, String reglDate) throws IOException {
        // A null or empty list stops the export before the template is opened.
        if (rows == null || rows.size() == 0) {
            throw new ReportableException("Нет данных для печати.");
        }
        
        Locale ruLocale = new Locale("ru", "RU");
        Date reportDate = new Date();

        String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate);
        // The month name goes into the report header, while the two-digit month on the next line
        // is used only in the file name.
        String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
        String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
        String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
        // Characters 2 and 3 of the four-digit year give the two-digit year for the YY
        // placeholder.
        String reportYY = reportYear.substring(2, 4);
        Workbook workbook = null;

        String nameFile = "ExtControlReport.xlsx";

        // The template is read from the classpath at templates/ExtControlReport.xlsx. A missing
        // resource fails inside the try and becomes a ReportableException.
        InputStream templateStream = getClass().getClassLoader()
                .getResourceAsStream("templates/" + nameFile);

        try {
            OPCPackage pkg = OPCPackage.open(templateStream);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
            Sheet sheet = xssfwb.getSheetAt(0);

            String titleMain = "Список подведомственных учреждений, не передавших отчет за " + reglDate+ " " + year.toString() + " года";

            // Three placeholders are filled: TITLE in row 1, the DD, MM and YY placeholders of the
            // report date in row 2, and FOOTER in row 7. All three are set before any rows shift,
            // while row 7 is still at its template position.
            String str = sheet.getRow(1).getCell(0).getStringCellValue();
            str = str.replace("TITLE", titleMain);
            sheet.getRow(1).getCell(0).setCellValue(str);

            str = sheet.getRow(2).getCell(0).getStringCellValue();
            str = str.replace("DD", reportDay);
            str = str.replace("MM", reportMonth);
            str = str.replace("YY", reportYY);
            sheet.getRow(2).getCell(0).setCellValue(str);

            str = sheet.getRow(7).getCell(0).getStringCellValue();
            str=str.replace("FOOTER", footer);
            sheet.getRow(7).getCell(0).setCellValue(str);

            // Row 6 is the single data row of the template, and the first result goes there.
            int Pos = 6;

            int CountStr = rows.size();
            // With more than one result, everything below the data row moves down by CountStr - 1.
            // PoiReportHelper.CopyRowCount then gets row 6 as source, row 7 as first target and
            // CountStr - 1 as count. With 3 results the footer moves from row 7 to row 9, leaving
            // rows 7 and 8 for the copied rows.
            if (CountStr > 1) {

                sheet.shiftRows(Pos+1, sheet.getLastRowNum(), CountStr - 1);
                Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
                PoiReportHelper.CopyRowCount(sheet, Pos, Pos + 1, CountStr - 1, styleMap);
            }

            // Заносим данные
            int i = 0;

            Row   row = null;
            for (ExternalControlReportBad rowBS : rows) {

                // Result i goes to row 6 + i, with the institute's full name in column 0 and the
                // report status in column 1.
                row = sheet.getRow(i + Pos);

                int PosCol = 0;

                row.getCell(PosCol).setCellValue(rowBS.getInstitute().getNameFull());
                PosCol++;

                // Without a report, the status cell keeps its template content.
                if (rowBS.getReport() != null) {
                    row.getCell(PosCol).setCellValue(rowBS.getReport().getStatus().toString());
                }
                PosCol++;

                i++;
                // A height of -1 makes the row use the sheet's default height.
                row.setHeight((short) -1);
            }

            // The filled XSSF workbook is wrapped in a streaming SXSSFWorkbook, which is the form
            // passed to writeXlsx.
            workbook = new SXSSFWorkbook(xssfwb);
        } catch (Exception e) {
            // Any failure above, including a null cell from the template, becomes a
            // ReportableException carrying only the original message.
            throw new ReportableException(e.getMessage());
        }

        // The name is ExtControlReport_ plus day, month and four-digit year, then the time down to
        // milliseconds, so repeated exports on one day get different names.
        StringBuffer fileName = new StringBuffer();
        fileName.append("ExtControlReport_");
        fileName.append(reportDay);
        fileName.append(reportShortMonth);
        fileName.append(reportYear);
        fileName.append("_");
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
        fileName.append(".xlsx");

        AuditReport rep = new AuditReport();

        // writeXlsx on one AuditReport stores the workbook under the built name, and a second
        // AuditReport turns that result into the download URL.
        return new AuditReport().getExportUrl(rep.writeXlsx(workbook, fileName.toString()));
    }
}
