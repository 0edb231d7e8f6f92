/*
 * Reads, saves and prints NVA_SPR_MFWorkers records directly through its own JPA EntityManager
 * rather than a shared base service. findAll returns the rows not marked deleted, sorted by fio in
 * memory. getAll returns every row ordered by fio in the query, and any caller may use it. create
 * only builds an unsaved record with defaults, which persist then inserts or merges. print fills
 * the classpath template templates/NSI.xlsx with the given rows and returns the export location
 * built by AuditReport.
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

import ru.brimelia.bis.audit.server.domain.NVA_SPR_MFWorkers;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.core.server.utils.RusSimpleDateFormat;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")

public class NVA_SPR_MFWorkersService {
	
	/**
	 * All reads and writes in this class go through this EntityManager for appPersistenceUnit,
	 * inside the transaction that the class annotation opens.
	 */
	@PersistenceContext(unitName = "appPersistenceUnit")
    protected EntityManager entityManager;
	
	private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_MFWorkersService.class);

		
	/**
	 * An id of zero or below returns null without a query; otherwise EntityManager.find gives null
	 * when no row has that id.
	 */
	public NVA_SPR_MFWorkers find(Long id) {
		if ((id <= 0)) {
			return null;
		}
		final NVA_SPR_MFWorkers org = entityManager.find(NVA_SPR_MFWorkers.class, id);
		return org;
	}
	
	@ShowHibernateSQL
	public List<NVA_SPR_MFWorkers> findAll() {
		// The Is_Deleted filter leaves out logically deleted workers; getAll below has no such
		// filter.
		TypedQuery<NVA_SPR_MFWorkers> query = entityManager
				.createQuery(" from NVA_SPR_MFWorkers u where Is_Deleted = 0 ", NVA_SPR_MFWorkers.class);
		List<NVA_SPR_MFWorkers> orgs = query.getResultList();
		// A null result becomes an empty list, and an empty list returns before sorting, so
		// callers always get a list back.
		if (orgs == null) {
			orgs = new ArrayList<NVA_SPR_MFWorkers>();
		}
		if (orgs.size() == 0) {
			return orgs;
		}
		// Sorts in place by fio with String.compareTo, which compares character codes, so the
		// order is case-sensitive and does not follow Russian collation.
		Collections.sort(orgs, new Comparator<NVA_SPR_MFWorkers>() {
			public int compare(NVA_SPR_MFWorkers item1, NVA_SPR_MFWorkers item2) {

				return item1.getFio().compareTo(item2.getFio());
			}
		});
		
		return orgs;
		}
	
	
	/**
	 * An id above zero means an existing row and goes to merge, while a null or non-positive id
	 * goes to persist. The argument itself is returned, not the managed copy that merge produces,
	 * so after a merge, later changes to the returned object are not tracked.
	 */
	public NVA_SPR_MFWorkers persist(NVA_SPR_MFWorkers item) {
		if ((item.getId() != null) && (item.getId() > 0)) {
			entityManager.merge(item);
		} else {
			entityManager.persist(item);
		}
		
		return item;
	}
	
	/**
	 * Nothing is saved here: the record gets empty name strings, a begin date of now, no deleted
	 * flag and a modify date of now until persist is called.
	 */
	public NVA_SPR_MFWorkers create() {
		NVA_SPR_MFWorkers item = new NVA_SPR_MFWorkers();
		item.setSurname("");
		item.setName("");
		item.setPatronymic("");
		item.setFio("");
		item.setPositionName("");
		item.setDateBegin(new Date());
		// The deprecated Date constructor adds 1900 to the year 199 and counts months from zero,
		// so 11 means December.
		item.setDateEnd(new Date(199,11,31));
		item.setIsDeleted(false);
		item.setDateModify(new Date());
		// userModify is set to the constant 2, whoever the caller is.
		item.setUserModify(Long.parseLong("2"));
		
	    return item;
	}
	
		
	/**
	 * permitAll overrides the class-level isAuthenticated rule. A non-numeric id makes
	 * Long.valueOf throw NumberFormatException, and a missing row gives null.
	 */
	@PreAuthorize("permitAll")
	public NVA_SPR_MFWorkers find(String id) {
		if (id == null) {
			return null;
		}
		return entityManager.find(NVA_SPR_MFWorkers.class, Long.valueOf(id));
	}

	/**
	 * This method is also open to any caller. Unlike findAll, it keeps deleted rows and orders by
	 * fio in the query; the Optional turns a null result into an empty list.
	 */
	@PreAuthorize("permitAll")
	public List<NVA_SPR_MFWorkers> getAll() {
		String queryText = "SELECT mfworkers FROM NVA_SPR_MFWorkers mfworkers ORDER BY mfworkers.fio ";
		TypedQuery<NVA_SPR_MFWorkers> query = entityManager.createQuery(queryText,
				NVA_SPR_MFWorkers.class);
		return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
	}
	
	public String print(List<NVA_SPR_MFWorkers> rows, String title) throws IOException {
		// A null or empty list is rejected with a ReportableException instead of producing an
		// empty sheet.
		if ((rows == null) || (rows.size() == 0)) {
			throw new ReportableException("Нет данных для печати.");
		}
		Locale ruLocale = new Locale("ru", "RU");
		Date reportDate = new Date();
	    // These are parts of today's date for the header and the file name: day, full month name
	    // from RusSimpleDateFormat, two-digit month and four-digit year. reportYY takes characters
	    // 2 and 3 of the year, its last two digits.
	    String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate);
	    String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
	    String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
	    String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
	    String reportYY = reportYear.substring(2,4);
	    Workbook workbook = null;
	    String nameFile = "NSI.xlsx";
	    // Only the first two of the ten slots are filled, and the loop below skips empty ones, so
	    // only header cells 0 and 1 get their ColumnN placeholder replaced.
	    String[] colsNames = new String[10];
	    // Both flags stay true, so date columns 2 and 3 are always written.
	    Boolean viewDateBegin = true;
		Boolean viewDateEnd = true;
	    colsNames[0] = "ФИО";
		colsNames[1] = "Должность";
		
		String str;
		// Sheet 0 of the template must hold the title in row index 1, the date line in row 2,
		// headers in row 4 and a sample data row in row 6.
		InputStream templateStream = this.getClass().getClassLoader().getResourceAsStream("templates/" + nameFile);
		try {
			OPCPackage pkg = OPCPackage.open(templateStream);
			XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
			Sheet sheet = xssfwb.getSheetAt(0);
			str = sheet.getRow(1).getCell(0).getStringCellValue();
			// TITLE is replaced first; then the date line has DD, MM and YY replaced in that
			// order.
			str = str.replace("TITLE", title);
			sheet.getRow(1).getCell(0).setCellValue(str);
			str = sheet.getRow(2).getCell(0).getStringCellValue();
			str = str.replace("DD", reportDay);
			str = str.replace("MM", reportMonth);
			str = str.replace("YY", reportYY);
			sheet.getRow(2).getCell(0).setCellValue(str);
			for (Integer cicl = 0; cicl <= colsNames.length - 1; cicl++) {
				if(!Strings.isNullOrEmpty(colsNames[cicl])) {
					str = sheet.getRow(4).getCell(cicl).getStringCellValue();
					str = str.replace("Column" + cicl.toString(), colsNames[cicl]);
					sheet.getRow(4).getCell(cicl).setCellValue(str);
				}
			}
	        
	        int Pos = 6; // первая строка с данными
	        int CountStr = rows.size(); // находим кол-во строк на которые нужно сделать лист
	        // With more than one record, rows below the sample row move down by count-1, and
	        // PoiReportHelper.CopyRowCount copies row 6 into the gap. For 3 records, rows 7 onward
	        // shift by 2 and rows 7 and 8 are copied from row 6.
	        if (CountStr > 1)
	        {
	            sheet.shiftRows(Pos + 1, sheet.getLastRowNum(), CountStr - 1); // сдвигаем строки
	            Map<Integer, CellStyle> styleMap = new HashMap<>(); 
	            PoiReportHelper.CopyRowCount(sheet, Pos, Pos + 1, CountStr - 1, styleMap);
	        }
	        
	        int i = 0;
	        Row row = null;
	        // Record k goes to sheet row 6+k: fio in cell 0, position in cell 1, then the begin
	        // and end dates as dd.MM.yyyy in cells 2 and 3. These cells must already exist in the
	        // sample row, because getCell does not create them.
	        for (NVA_SPR_MFWorkers rowBS : rows) {
	            {
	                row = sheet.getRow(i + Pos);
	                int PosCol = 0;
	                String column0="";
	                String column1="";
	                column0 = rowBS.getFio();
	                column1 = rowBS.getPositionName();
	                
	                row.getCell(PosCol).setCellValue(column0);
	                PosCol++;
	                row.getCell(PosCol).setCellValue(column1);
	                PosCol++;

	                if (viewDateBegin == true)
	                {
	                    row.getCell(PosCol).setCellValue(new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(rowBS.getDateBegin()));
	                    PosCol++;
	                }
	                if (viewDateEnd == true)
	                {
	                	row.getCell(PosCol).setCellValue(new SimpleDateFormat("dd.MM.yyyy", ruLocale).format(rowBS.getDateEnd()));
	                    PosCol++;
	                }
	                i++;
	                // In POI, a height of -1 puts the row back to the sheet's default height.
	                row.setHeight((short) -1);
	            }
	        }
		// The filled workbook is wrapped in a streaming SXSSFWorkbook for writing.
		workbook = new SXSSFWorkbook(xssfwb);
	} catch (Exception e) {
			 throw new ReportableException(e.getMessage());
		}

		// The name is NSI_ plus the day, month and year digits, an underscore and the time to the
		// millisecond, which tells repeated prints apart.
		StringBuffer fileName = new StringBuffer();
			fileName.append("NSI_");
			fileName.append(reportDay);
			fileName.append(reportShortMonth);
			fileName.append(reportYear);
			fileName.append("_");
			fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
			fileName.append(".xlsx");
			AuditReport rep = new AuditReport();
		// One AuditReport writes the workbook, and a second builds the export URL from what
		// writeXlsx returned.
		return new AuditReport().getExportUrl(rep.writeXlsx(workbook, fileName.toString()));
	}
}
