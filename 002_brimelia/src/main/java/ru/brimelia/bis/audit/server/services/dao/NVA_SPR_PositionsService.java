/*
 * Manages NVA_SPR_Positions records directly through the appPersistenceUnit EntityManager and
 * exports them to an Excel report. Reads either hide deleted rows and sort by name in memory
 * (findAll), or return every row ordered by the query (getAll). print fills the classpath template
 * templates/NSI.xlsx: it sets the title and date placeholders, then the column headers, then one
 * sheet row per record. It returns the export URL that AuditReport gives for the written file.
 */
package ru.brimelia.bis.audit.server.services.dao;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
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
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_Positions;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.core.server.utils.RusSimpleDateFormat;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@Transactional(value =  "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_PositionsService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    protected EntityManager entityManager;

    private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_PositionsService.class);

    public NVA_SPR_PositionsService() {
    }

    public NVA_SPR_Positions find(Long id) {
        // Non-positive ids return null without a database call.
        if (id<=0) return null;

        NVA_SPR_Positions org = entityManager.find(NVA_SPR_Positions.class, id);
        return org;
    }



    @ShowHibernateSQL
    public List<NVA_SPR_Positions> findAll() {
        List<NVA_SPR_Positions> orgs;
        try {
            // Any failure of the query is swallowed and treated as an empty result.
            TypedQuery<NVA_SPR_Positions> query = entityManager.createQuery(" from NVA_SPR_Positions u where Is_Deleted = 0 ", NVA_SPR_Positions.class);
            orgs =  query.getResultList();
        } catch (Exception ex) {
            orgs = new ArrayList<>();
        }

        if (orgs == null) orgs = new ArrayList<>();
        // An empty list is returned as is, before any sorting.
        if (orgs.size() == 0) return orgs;


        // Sorts in place by natural String order of positionName, which is case-sensitive; a null
        // name throws a NullPointerException.
        Collections.sort(orgs, new Comparator<NVA_SPR_Positions>(){
            public int compare(NVA_SPR_Positions item1, NVA_SPR_Positions item2){
                return item1.getPositionName().compareTo(item2.getPositionName());
            }
        });
        return orgs;
    }



    public NVA_SPR_Positions persist(NVA_SPR_Positions item) {
        // A null or non-positive id is treated as new and persisted; any other id is merged. The
        // argument itself is returned, not merge's managed copy.
        if (item.getId() == null || item.getId()<=0) {
            entityManager.persist(item);
        } else {
            entityManager.merge(item);
        }
        return item;
    }



    /**
     * Builds an unsaved position with fixed defaults: an empty name, level "9999", begin and
     * modify dates set to now, not deleted, and modifying user 2.
     */
    public NVA_SPR_Positions create() {
        NVA_SPR_Positions item = new NVA_SPR_Positions();
        item.setPositionName("");
        item.setPositionLevel("9999");
        item.setDateBegin(new Date());
        // The deprecated Date(int, int, int) constructor adds 1900 to the year and counts months
        // from zero, so these arguments give the last day of December of that year.
        item.setDateEnd(new Date(199,11,31));
        item.setIsDeleted(false);
        item.setDateModify(new Date());
        item.setUserModify(Long.parseLong( "2"));

        return item;
    }

    /**
     * The method-level permitAll replaces the class-level isAuthenticated rule. A string that is
     * not a number makes Long.valueOf throw NumberFormatException.
     */
    @PreAuthorize("permitAll")
    public NVA_SPR_Positions find(String id) {
        if (id == null) { return null;}
        return entityManager.find(NVA_SPR_Positions.class, Long.valueOf(id));
    }

    @PreAuthorize("permitAll")
    public List<NVA_SPR_Positions> getAll() {
        // Unlike findAll, this includes deleted rows. The database does the ordering, and a null
        // result list becomes an empty list.
        final String queryText = "SELECT positions FROM NVA_SPR_Positions positions " +
                "ORDER BY positions.positionName ";
        final TypedQuery<NVA_SPR_Positions> query = entityManager.createQuery(queryText, NVA_SPR_Positions.class);
        return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
    }


    public String print(List<NVA_SPR_Positions> rows, String title) throws IOException {
        // Empty or null input is refused with a ReportableException before the template is opened.
        if (rows == null || rows.size()==0) {
            throw new ReportableException("\u041d\u0435\u0442 \u0434\u0430\u043d\u043d\u044b\u0445 \u0434\u043b\u044f \u043f\u0435\u0447\u0430\u0442\u0438.");
        }
        Locale ruLocale = new Locale("ru", "RU");
        Date reportDate = new Date();
        String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate);
        String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
        String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
        String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
        // Takes the last two digits of the four-digit year for the YY placeholder.
        String reportYY = reportYear.substring(2,4);

        Workbook workbook = null;
        String nameFile = "NSI.xlsx";
        // The array has ten header slots, but only the first two are filled; the loop below skips
        // the empty ones.
        String[] colsNames = new String[10];
        Boolean viewDateBegin = true;
        Boolean viewDateEnd = true;

        colsNames[0] = "\u0424\u0418\u041e";
        colsNames[1] = "\u0414\u043e\u043b\u0436\u043d\u043e\u0441\u0442\u044c";


        InputStream templateStream = this.getClass().getClassLoader().getResourceAsStream("templates/" + nameFile);

        // Any failure while opening or filling the template, including a missing resource, is
        // rethrown as a ReportableException that carries only the original message.
        try {
            OPCPackage pkg = OPCPackage.open(templateStream);

            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);

            Sheet sheet = xssfwb.getSheetAt(0);

            // Row 1, cell 0 of the template holds the TITLE placeholder. Row 2, cell 0 holds DD,
            // MM and YY, which become the day, the month name and the two-digit year.
            String str = sheet.getRow(1).getCell(0).getStringCellValue();
            str = str.replace("TITLE", title);
            sheet.getRow(1).getCell(0).setCellValue(str);

            str = sheet.getRow(2).getCell(0).getStringCellValue();
            str = str.replace("DD", reportDay);
            str = str.replace("MM", reportMonth);
            str = str.replace("YY", reportYY);
            sheet.getRow(2).getCell(0).setCellValue(str);



            // Header row 4 holds a Column<n> placeholder in cell n: for example, Column1 in cell 1
            // becomes colsNames[1].
            for (Integer cicl=0; cicl<= colsNames.length - 1; cicl = cicl+1) {
                if (!Strings.isNullOrEmpty(colsNames[cicl]) ) {
                    str = sheet.getRow(4).getCell(cicl).getStringCellValue();
                    str = str.replace("Column"+cicl.toString(), colsNames[cicl]);
                    sheet.getRow(4).getCell(cicl).setCellValue(str);

                }
            }


            // Data starts at zero-based row 6, which the template provides once. For 3 records,
            // rows from 7 down are shifted by 2, and CopyRowCount is called with source row 6,
            // target row 7 and count 2 to fill the gap.
            final int Pos = 6;
            int CountStr = rows.size();
            if (CountStr>1){
                sheet.shiftRows(Pos+1, sheet.getLastRowNum(), CountStr-1);
                Map<Integer,CellStyle> styleMap = new HashMap<Integer,CellStyle>();
                PoiReportHelper.CopyRowCount(sheet, Pos,  Pos+1, CountStr -1, styleMap);
            }

            int i = 0;
            Row row = null;
            int PosCol;
            String column0 = "";
            String column1 = "";
            for (NVA_SPR_Positions rowBS : rows) {
                // Record i is written to row 6 + i, so the shifting and copying above must have
                // created that row first.
                row = sheet.getRow(i + Pos);

                //Записываем значения в ячейки в соответствии с порядком колонок
                PosCol = 0;
                // Cell 0 is always set to an empty string and cell 1 to the position name. Because
                // both flags are true, the begin and end dates go into cells 2 and 3 as
                // dd.MM.yyyy.
                row.getCell(PosCol).setCellValue(column0);
                PosCol = PosCol + 1;
                column1 = rowBS.getPositionName();
                row.getCell(PosCol).setCellValue(column1);
                PosCol = PosCol + 1;
                if (viewDateBegin){
                    row.getCell(PosCol).setCellValue(new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(rowBS.getDateBegin()));
                    PosCol = PosCol + 1;
                }
                if (viewDateEnd){
                    row.getCell(PosCol).setCellValue(new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(rowBS.getDateEnd()));
                    PosCol = PosCol + 1;
                }

                i++;
                // A height of -1 resets the row to the sheet's default height.
                row.setHeight((short) -1);
            }

            // Wraps the filled template in a streaming workbook for writing.
            workbook = new SXSSFWorkbook(xssfwb);


        } catch (Exception e) {
            throw new ReportableException(e.getMessage());
        }

        // The file name is NSI_ followed by the day, two-digit month and year, then an underscore,
        // the time as HHmmssSSS, and .xlsx, so that repeated exports get distinct names.
        StringBuffer fileName = new StringBuffer();
        fileName.append("NSI_");
        fileName.append(reportDay);
        fileName.append(reportShortMonth);
        fileName.append(reportYear);
        fileName.append("_");
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
        fileName.append(".xlsx");

        AuditReport rep = new AuditReport();
        // Writes the workbook under the built name and returns the URL that getExportUrl derives
        // from the write result.
        return new AuditReport().getExportUrl(rep.writeXlsx(workbook, fileName.toString()));
    }
}
