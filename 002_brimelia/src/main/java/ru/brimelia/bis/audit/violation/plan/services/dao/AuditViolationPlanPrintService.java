/*
 * Builds two Excel reports for one violation plan loaded through
 * AuditViolationPlanService.getPlan. printAuditViolationPlan keeps rows flagged as included and
 * fills the classpath template templates/ViolationList.xlsx; printOrderList keeps the other rows
 * and fills templates/OrderList.xlsx. Each writer opens its template with POI and puts the
 * institute's full name in place of the @Institute placeholder on the first sheet. It then makes
 * room for data by shifting lower rows down and copying the pattern row, and writes one line per
 * row or measure. The workbook is saved to a uniquely named file in an audit-report folder under
 * the servlet temp directory, and getExportUrl turns that file into a download link.
 */
package ru.brimelia.bis.audit.violation.plan.services.dao;

import com.google.web.bindery.requestfactory.server.RequestFactoryServlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Cell;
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
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;
import ru.brimelia.bis.audit.violation.plan.dto.PlanInfo;
import ru.brimelia.bis.audit.violation.plan.dto.PlanRow;
import ru.brimelia.bis.audit.violation.plan.services.dto.AuditViolationPlanService;
import ru.brimelia.bis.core.server.utils.RusSimpleDateFormat;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;
import ru.brimelia.platform.core.utils.UrlUtilities;

/**
 * Every public method requires an authenticated caller and runs in a transaction that also rolls
 * back on checked exceptions.
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class AuditViolationPlanPrintService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditViolationPlanService.class);

    @Autowired
    private AuditViolationPlanService auditViolationPlanService;
    /**
     * Used only by the order list, to turn a row's NPA id into the name printed in column 3.
     */
    @Inject FZDocumentService serviceNpa;

    /**
     * Folder created under the container temp directory; every report file is written there.
     */
    private static final String TEMP_REPORT_SUB_DIRECTORY = "audit-report";
    /**
     * Timestamp part of temp file names; it has second precision, so two reports of the same kind
     * within one second share a base name and fall back to a numeric suffix.
     */
    private static final DateTimeFormatter TEMP_FILE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    /**
     * Day.month.year pattern used for a measure's elimination date in column 3 of the plan report.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /**
     * Loads the plan, keeps only rows whose include flag is set and passes them with the header to
     * the XLSX writer; returns the written temp file.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public File printAuditViolationPlan(String idHeader,
                                        ServletContext srv) throws IOException, TransformerException, ParserConfigurationException, InvalidFormatException {
        PlanInfo _header = null;
        List<PlanRow> _listRows = null;
        try {
            _header = auditViolationPlanService.getPlan(idHeader);
            _listRows = _header.getRows().stream().filter(r -> r.isInclude()).collect(Collectors.toList());

            // An empty selection is refused before any template is opened.
            if (_listRows.size() < 1) {
                throw new ReportableException("Нет данных для печати.");
            }
            return writeAuditViolationPlanXlsx(_header, _listRows, srv);
        } catch (Exception ex) {
            throw new ReportableException(ex.getMessage());
        }
    }

    /**
     * Fills the plan template: placeholder replacement first, then row allocation from the measure
     * count, then data, and finally conversion to a streaming workbook for writing.
     */
    private File writeAuditViolationPlanXlsx(PlanInfo header,
                                             List<PlanRow> listRows,
                                             ServletContext _srv) throws IOException {
        LOGGER.debug("загрузка файла шаблона");
        Locale ruLocale = new Locale("ru", "RU");


        Date reportDate = new Date();

        // Форматирование данных
        SimpleDateFormat dateFormats = new SimpleDateFormat("dd", ruLocale);
        String dayString = dateFormats.format(reportDate);
        SimpleDateFormat monthNameFormat = new RusSimpleDateFormat("MMMM");
        String monthName = monthNameFormat.format(reportDate);
        SimpleDateFormat monthFormats = new SimpleDateFormat("MM", ruLocale);
        String monthNumber = monthFormats.format(reportDate);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", ruLocale);
        String reportYear = yearFormat.format(reportDate);



        // Форматтер для вывода числовых данных
        NumberFormat numberFormat = NumberFormat.getNumberInstance(ruLocale);
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);

        // Placeholder-to-value map for the template text. Hashtable rejects null values, so a plan
        // without a full institute name fails here, outside the try, and reaches the caller's
        // catch as a ReportableException.
        Map<String, String> DataHeaderMap = new Hashtable<>();
        DataHeaderMap.put("@Institute", header.getInstituteNameFull());

        Workbook workbook = null;
        // getResourceAsStream returns null when the template is not on the classpath.
        InputStream templateStream = this.getClass().getClassLoader().getResourceAsStream("templates/ViolationList.xlsx");

        try {
            OPCPackage pkg = OPCPackage.open(templateStream);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
            Sheet sheet = xssfwb.getSheetAt(0);
            // Замена ключевых слов в шаблоне
            Iterator<Row> rowIt = sheet.iterator();
            while (rowIt.hasNext()) {
                Row r = rowIt.next();
                if (r != null) {
                    Iterator<Cell> cellIt = r.iterator();
                    while (cellIt.hasNext()) {
                        Cell c = cellIt.next();
                        Boolean changed = false;
                        if (c != null) {
                            if(c.getCellType() != Cell.CELL_TYPE_BLANK) {
                                c.setCellType(Cell.CELL_TYPE_STRING);
                                String str = c.getStringCellValue();
                                if (!str.equals("")) {
                                    for (String keyWord : DataHeaderMap.keySet()) {
                                        if (str.contains(keyWord)) {
                                            str = str.replace(keyWord, DataHeaderMap.get(keyWord));
                                            changed = true;
                                        }
                                    }
                                    // Only cells that held at least one placeholder are rewritten.
                                    if (changed) {
                                        if (str != null) {
                                            c.setCellValue(str);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }


            // Zero-based index of the first data row (sheet row 14); the template row at this
            // index is the pattern that extra data rows copy.
            int Pos = 13;
            int i = 1;
            // First row below the pattern row; everything from here to the last row is pushed down
            // to make room.
            int dataRowPosition = Pos + 1;
            // Число строк отчёта: по строке на каждое мероприятие, но не меньше одной на нарушение
            int countRows = 0;
            for (int j = 0; j < listRows.size(); j++){
                if (listRows.get(j).getListMeasure() == null || listRows.get(j).getListMeasure().size() == 0) {
                    countRows = countRows + 1;
                } else {
                    countRows = countRows + listRows.get(j).getListMeasure().size();
                }
            }
            // With countRows = 4, rows from index 14 to the end move down by 3 and CopyRowCount
            // gets source 13, start 14 and count 3, so indices 13..16 hold data. A single row
            // reuses the pattern row and nothing moves.
            if (countRows > 1) {
                // Сдвигаем строки, что бы сделать место для строк
                sheet.shiftRows(dataRowPosition, sheet.getLastRowNum(), countRows - 1);
                Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
                PoiReportHelper.CopyRowCount(sheet, Pos, dataRowPosition, countRows - 1, styleMap );
            }
            // Pos advances once per measure, or once for a violation without measures, so it stays
            // in step with countRows. The sequence number and violation text, with the act link
            // text appended after a space, are written only into the first row of each violation's
            // block.
            for (PlanRow _row : listRows) {
                sheet.getRow(Pos).getCell(0).setCellValue(i);
                sheet.getRow(Pos).getCell(1).setCellValue(_row.getViolationText() + " " + _row.getLinkTextAct());
                if (_row.getListMeasure() != null) {
                    if (_row.getListMeasure().size() > 0) {
                        for (int j = 0; j < _row.getListMeasure().size(); j++) {
                            sheet.getRow(Pos).getCell(2).setCellValue(_row.getListMeasure().get(j).getMeasures());
                            // A concrete elimination date wins; without one the free-text term
                            // goes into column 3.
                            if (_row.getListMeasure().get(j).getDateElimination() != null) {
                                sheet.getRow(Pos).getCell(3).setCellValue(_row.getListMeasure().get(j).getDateElimination().format(formatter));
                            } else {
                                sheet.getRow(Pos).getCell(3).setCellValue(_row.getListMeasure().get(j).getTermElimination());
                            }
                            sheet.getRow(Pos).getCell(4).setCellValue(_row.getListMeasure().get(j).getExecutor());
                            sheet.getRow(Pos).getCell(5).setCellValue(_row.getListMeasure().get(j).getComment());
                            // POI reads a height of -1 as undefined, so the row falls back to the
                            // default height instead of a fixed height from the pattern.
                            sheet.getRow(Pos).setHeight((short) -1);
                            Pos++;
                        }
                    } else {
                        sheet.getRow(Pos).setHeight((short) -1);
                        Pos++;
                    }
                } else {
                    sheet.getRow(Pos).setHeight((short) -1);
                    Pos++;
                }
                i++;
            }

            // Wraps the filled in-memory workbook in a streaming SXSSFWorkbook, which writeXlsx
            // then writes out.
            workbook = new SXSSFWorkbook(xssfwb);
        } catch (Exception e) {
            LOGGER.debug(e.toString());
            throw new ReportableException(e.getMessage());
        }

        // Only the prefix is set here; createTmpFile appends the timestamp, an optional counter
        // and the extension.
        StringBuffer fileName = new StringBuffer();
        fileName.append("AuditViolationPlan_");
        return writeXlsx(workbook, fileName.toString(), _srv);
    }



    /**
     * Counterpart of printAuditViolationPlan for rows whose include flag is clear, with the same
     * empty-selection check and the same rewrapping of every failure.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public File printOrderList(String idHeader,
                                        ServletContext srv) throws IOException, TransformerException, ParserConfigurationException, InvalidFormatException {
        PlanInfo _header = null;
        List<PlanRow> _listRows = null;
        try {
            _header = auditViolationPlanService.getPlan(idHeader);
            _listRows = _header.getRows().stream().filter(r -> !r.isInclude()).collect(Collectors.toList());

            if (_listRows.size() < 1) {
                throw new ReportableException("Нет данных для печати.");
            }
            return writeOrderListXlsx(_header, _listRows, srv);
        } catch (Exception ex) {
            throw new ReportableException(ex.getMessage());
        }
    }

    /**
     * Same placeholder handling as the plan writer, but with a different template, one sheet row
     * per plan row and no measures.
     */
    private File writeOrderListXlsx(PlanInfo header,
                                             List<PlanRow> listRows,
                                             ServletContext _srv) throws IOException {
        LOGGER.debug("загрузка файла шаблона");
        Locale ruLocale = new Locale("ru", "RU");

        Date reportDate = new Date();

        // Форматирование данных
        SimpleDateFormat dateFormats = new SimpleDateFormat("dd", ruLocale);
        String dayString = dateFormats.format(reportDate);
        SimpleDateFormat monthNameFormat = new RusSimpleDateFormat("MMMM");
        String monthName = monthNameFormat.format(reportDate);
        SimpleDateFormat monthFormats = new SimpleDateFormat("MM", ruLocale);
        String monthNumber = monthFormats.format(reportDate);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", ruLocale);
        String reportYear = yearFormat.format(reportDate);


        // Форматтер для вывода числовых данных
        NumberFormat numberFormat = NumberFormat.getNumberInstance(ruLocale);
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);

        Map<String, String> DataHeaderMap = new Hashtable<>();
        DataHeaderMap.put("@Institute", header.getInstituteNameFull());

        Workbook workbook = null;
        InputStream templateStream = this.getClass().getClassLoader().getResourceAsStream("templates/OrderList.xlsx");

        try {
            OPCPackage pkg = OPCPackage.open(templateStream);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
            Sheet sheet = xssfwb.getSheetAt(0);
            // Замена ключевых слов в шаблоне
            Iterator<Row> rowIt = sheet.iterator();
            while (rowIt.hasNext()) {
                Row r = rowIt.next();
                if (r != null) {
                    Iterator<Cell> cellIt = r.iterator();
                    while (cellIt.hasNext()) {
                        Cell c = cellIt.next();
                        Boolean changed = false;
                        if (c != null) {
                            if(c.getCellType() != Cell.CELL_TYPE_BLANK) {
                                c.setCellType(Cell.CELL_TYPE_STRING);
                                String str = c.getStringCellValue();
                                if (!str.equals("")) {
                                    for (String keyWord : DataHeaderMap.keySet()) {
                                        if (str.contains(keyWord)) {
                                            str = str.replace(keyWord, DataHeaderMap.get(keyWord));
                                            changed = true;
                                        }
                                    }
                                    if (changed) {
                                        if (str != null) {
                                            c.setCellValue(str);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }


            // Data starts at zero-based index 9. For n rows, rows from index 10 move down by n - 1
            // and the pattern row is copied n - 1 times; for example 3 rows fill indices 9..11.
            int Pos = 9;
            int i = 1;
            int dataRowPosition = Pos + 1;
            if (listRows.size() > 1) {
                // Сдвигаем строки, что бы сделать место для строк
                sheet.shiftRows(dataRowPosition, sheet.getLastRowNum(), listRows.size() - 1);
                Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
                PoiReportHelper.CopyRowCount(sheet, Pos, dataRowPosition, listRows.size() - 1, styleMap );
            }
            for (PlanRow _row : listRows) {
                if (!_row.isInclude()) {
                    sheet.getRow(Pos).getCell(0).setCellValue(i);
                    sheet.getRow(Pos).getCell(1).setCellValue(_row.getViolationText());
                    // A null violation sum fails here, and the catch below turns that into a
                    // ReportableException.
                    sheet.getRow(Pos).getCell(2).setCellValue(_row.getViolationSum().doubleValue());
                    // Column 3 is written only when the row names an NPA; otherwise it is left as
                    // it is.
                    if (_row.getNpaId() != null) {
                        sheet.getRow(Pos).getCell(3).setCellValue(serviceNpa.find(_row.getNpaId()).getName());
                    }
                    sheet.getRow(Pos).getCell(4).setCellValue(_row.getComment());
                    // Height -1 lets the row take the default height.
                    sheet.getRow(Pos).setHeight((short) -1);
                    Pos++;
                    i++;
                }
            }

            workbook = new SXSSFWorkbook(xssfwb);
        } catch (Exception e) {
            LOGGER.debug(e.toString());
            throw new ReportableException(e.getMessage());
        }

        StringBuffer fileName = new StringBuffer();
        fileName.append("OrderList_");
        return writeXlsx(workbook, fileName.toString(), _srv);
    }

    /**
     * Builds the base URL from the request that RequestFactoryServlet binds to the current thread,
     * so it is meant to be called while such a request is being handled; the export endpoint finds
     * the file by its bare name.
     */
    public String getExportUrl(File file) {
        StringBuffer url = UrlUtilities.newUrlBuilder(RequestFactoryServlet.getThreadLocalRequest());
        url.append("export?preparedFileName=");
        url.append(file.getName());
        return url.toString();
    }

    /**
     * createTmpFile has already made the empty target file, which reserves the name; the workbook
     * is then streamed into it, and the stream is closed even if writing fails.
     */
    private File writeXlsx(Workbook book, String fileName, ServletContext _srv) throws IOException {
        File tempDir = createTmpFile(_srv, fileName,"xlsx");
        String exportTempPath = tempDir.getAbsolutePath();
        try (FileOutputStream fos = new FileOutputStream(exportTempPath)) {
            book.write(fos);
        }
        return new File(exportTempPath);
    }

    /**
     * Name pattern: prefix + yyyy-MM-dd_HH-mm-ss, then -1, -2 and so on after a failed attempt,
     * then the extension; for example AuditViolationPlan_<timestamp>-1.xlsx.
     */
    private static File createTmpFile(ServletContext servletContext, String prefix, String extension) {
        int attemptCount = 100;
        File tempDir = getTempDir(servletContext);
        try {
            File file;
            String fileName;
            int fileIndex = 0;
            // The timestamp is taken again on each attempt, so a retry that crosses a second
            // boundary also gets a new base name.
            do {
                fileName = prefix
                        + LocalDateTime.now().format(TEMP_FILE_FORMATTER)
                        + (fileIndex > 0 ? "-" + fileIndex : "")
                        + "." + extension;
                file = new File(tempDir, fileName);
                fileIndex++;
            } while (!file.createNewFile() && fileIndex <= attemptCount);
            // The counter went past attemptCount, so the method throws instead of returning a
            // file.
            if (fileIndex > attemptCount) {
                throw new RuntimeException(String.format("Число попыток создать временный файл превысило %d", attemptCount));
            }
            return file;
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            throw new RuntimeException(String.format("Не удалось создать временный файл в директории\"%s\"", tempDir), e);
        }
    }

    /**
     * Resolves the audit-report folder under the container temp directory and creates it on first
     * use; a missing context, attribute or base directory throws a RuntimeException.
     */
    private static File getTempDir(ServletContext servletContext) {
        if (servletContext == null) {
            throw new RuntimeException("Не определён ServletContext");
        }
        // The servlet container stores its per-application temp directory under this attribute as
        // a File.
        Object obj = servletContext.getAttribute(ServletContext.TEMPDIR);
        if (obj == null) {
            throw new RuntimeException(String.format("В ServletContext не определён атрибут \"%s\"", ServletContext.TEMPDIR));
        }
        File sourceTempDir = (File) obj;
        if (!sourceTempDir.exists()) {
            throw new RuntimeException(String.format("Отсутствует директория \"%s\"", sourceTempDir));
        }
        File tempDir = new File(sourceTempDir, TEMP_REPORT_SUB_DIRECTORY);
        // The result of mkdir is not used because it is also false when the folder already exists;
        // the exists check below decides success.
        tempDir.mkdir();
        if (!tempDir.exists()) {
            throw new RuntimeException(String.format("Не удалось создать директорию \"%s\"", tempDir));
        }
        return tempDir;
    }

}
