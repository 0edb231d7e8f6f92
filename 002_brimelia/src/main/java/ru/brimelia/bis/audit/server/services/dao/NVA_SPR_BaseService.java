/*
 * Generic data access and export for reference-table entities whose type T extends NVA_SPR_Base.
 * Every query and lookup first calls getClassData, which finds the concrete entity class from the
 * type argument that the runtime subclass binds to T. That class's simple name is used as the JPQL
 * entity name. The list methods return non-deleted rows sorted by a numeric reading of their code.
 * print takes such a list and fills a classpath xlsx template chosen by entity class, then returns
 * an export URL.
 */
package ru.brimelia.bis.audit.server.services.dao;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
import org.springframework.core.GenericTypeResolver;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_Base;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_DATE_REPORT;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Oper;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Proc_Process;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_REASON;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VIDOTV;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_CONTROL_OBJECT;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_KD_Period;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_TypeDoc_ProcNapr;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_OTDEL;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.core.server.utils.RusSimpleDateFormat;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;

/**
 * Used through subclasses that bind T to a concrete entity; getClassData relies on that binding to
 * learn which table to query.
 */
public class NVA_SPR_BaseService<T extends NVA_SPR_Base> {
	
	/**
	 * Injected by the container from the named persistence unit and shared by every query and
	 * write in this class.
	 */
	@PersistenceContext(unitName = "appPersistenceUnit")
	protected EntityManager entityManager;

	/**
	 * Ids of zero or below return null at once, without touching the database; otherwise the
	 * entity manager looks up the resolved class by primary key.
	 */
	public T find(Long id) {	
		if (id <= 0)
			return null;
		Class<T> t = getClassData();
		T org = entityManager.find(t, id);
		return org;
	}
	
	/**
	 * Returns the first non-deleted row with the exact code, or null when the code is null or
	 * empty, when nothing matches, or when the query throws for any reason.
	 */
	public T findByCode(String code) {	
		if (Strings.isNullOrEmpty(code))
			return null;
		try {
		Class<T> t = getClassData();
		List<T> orgs = entityManager
				.createQuery( "from " + t.getSimpleName() + " u where u.isDeleted = false and u.code = :code", t)
				.setParameter("code", code )
				.getResultList();
				if (orgs == null || orgs.size() <= 0) {
					return null;
				} 					
		return orgs.get(0);
		} catch(Exception ex) {
			return null;
		}
	}	
	
	/**
	 * Fills defaults on the given item and returns it without persisting. The deprecated Date
	 * constructor adds 1900 to the year and counts months from zero, so (199, 11, 31) means 31
	 * December 2099. The modifying user is set to 2.
	 */
	protected T create(T item) {
		item.setCode("");
		item.setName("");
		item.setDateBegin(new Date());
		item.setDateEnd(new Date(199,11,31));
		item.setIsDeleted(false);
		item.setUserModify( Long.parseLong("2") );
		return item;
	}	

	/**
	 * One constant for each entity class that print lays out specially; NVA_SPR_Base is the
	 * fallback layout of code and name.
	 */
	private enum typeNSI
	{ 
		NVA_SPR_Base ,
		NVA_SPR_FKAU_Proc_Process,		
		NVA_SPR_FK_CONTROL_OBJECT,
		NVA_SPR_FKAU_REASON,
		NVA_SPR_FKAU_Oper,
		NVA_SPR_FKAU_VIDOTV,
		NVA_SPR_FK_KD_Period,
		NVA_SPR_OTDEL,
		NVA_SPR_Departments,
		NVA_SPR_FK_TypeDoc_ProcNapr,
		NVA_SPR_FAU_DATE_REPORT
	} ;
	
	/**
	 * Builds an xlsx report of the given rows from a template and returns the URL from
	 * AuditReport.getExportUrl. A null or empty list fails with a ReportableException before any
	 * template work.
	 */
	@SuppressWarnings("deprecation")
	public String print(List<T> rows, String title) throws IOException {

		if( (rows == null) || ( rows.size() == 0 ) )
			throw new ReportableException("Нет данных для печати."); 			

	   	Locale ruLocale = new Locale("ru","RU"); 	
    	Date reportDate = new Date();   	

    	String reportDay = new SimpleDateFormat("dd",ruLocale).format(reportDate);  
    	// The month goes into the heading as a name through RusSimpleDateFormat, while the file
    	// name uses the two-digit month from the next line.
    	String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);  
    	String reportShortMonth = new SimpleDateFormat("MM",ruLocale).format(reportDate);  
    	String reportYear = new SimpleDateFormat("yyyy",ruLocale).format(reportDate);  
    	// Keeps the last two digits of the four-digit year for the YY placeholder in the heading.
    	String reportYY = reportYear.substring(2, 4);
    	
		Workbook workbook = null;
		typeNSI type = typeNSI.NVA_SPR_Base;
		String nameFile = "NSI.xlsx";	
		// Indexed by template column; only non-empty entries replace a header placeholder. For
		// example, NVA_SPR_FKAU_VIDOTV sets only indices 1 and 2, so header cell 0 keeps its
		// template text.
		String[] colsNames = new String[10];
    	Class<T> t = getClassData();

		// When true, begin and end dates are written after the type-specific columns; two of the
		// layouts below turn them off.
		Boolean viewDateBegin = true;
		Boolean viewDateEnd = true;

		// Each check compares the exact runtime class, so a subclass of one of these entities
		// matches none of them and gets the default layout with NSI.xlsx. The checks are separate
		// ifs on distinct classes, so at most one of them applies.
		if (t == NVA_SPR_FKAU_Oper.class) {
			type = typeNSI.NVA_SPR_FKAU_Oper;		
			nameFile = "NSI5.xlsx";	
			colsNames[0] = "Процедура";
			colsNames[1] = "Процесс";
			colsNames[2] = "Операция";
			colsNames[3] = "№ подписи";
			colsNames[4] = "№ базы данных";
		}	
		
		if (t == NVA_SPR_FKAU_VIDOTV.class) {
			type = typeNSI.NVA_SPR_FKAU_VIDOTV;		
			nameFile = "NSI2.xlsx";	
			colsNames[1] = "Наименование";
			colsNames[2] = "Наименование в родительном падеже";
		}	

		if (t == NVA_SPR_FK_KD_Period.class) {
			type = typeNSI.NVA_SPR_FK_KD_Period;		
			nameFile = "NSI2.xlsx";	
			colsNames[1] = "Наименование";
			colsNames[2] = "Количество записей в журнале ВК за год";
		}
		
		if (t == NVA_SPR_Departments.class) {
			type = typeNSI.NVA_SPR_Departments;		
			nameFile = "NSI2.xlsx";	
			colsNames[1] = "Краткое наименование";
			colsNames[2] = "Полное наименование";
		}	
		
		if (t == NVA_SPR_FKAU_Proc_Process.class) {
			type = typeNSI.NVA_SPR_FKAU_Proc_Process;		
			nameFile = "NSI3.xlsx";	
			colsNames[0] = "Процедура";
			colsNames[1] = "Процесс";
		}
		
		if (t == NVA_SPR_OTDEL.class) {
			type = typeNSI.NVA_SPR_OTDEL;		
			nameFile = "NSI4.xlsx";	
			colsNames[0] = "Код";
			colsNames[1] = "Краткое наименование";
			colsNames[2] = "Полное наименование";
			colsNames[3] = "Департамент";
		}
		
		if (t == NVA_SPR_FK_TypeDoc_ProcNapr.class) {
			type = typeNSI.NVA_SPR_FK_TypeDoc_ProcNapr;		
			nameFile = "NSI6.xlsx";	
			colsNames[0] = "Процедура";
			colsNames[1] = "Направление бюджетного процесса";
			viewDateBegin = false;
			viewDateEnd = false;
		}
		
		if (t == NVA_SPR_FAU_DATE_REPORT.class) {
			type = typeNSI.NVA_SPR_FAU_DATE_REPORT;		
			nameFile = "NSI6.xlsx";	
			colsNames[0] = "Отчет";
			colsNames[1] = "Регламентная дата";
			viewDateBegin = false;
			viewDateEnd = false;
		}

		if (t == NVA_SPR_FK_CONTROL_OBJECT.class) {
			type = typeNSI.NVA_SPR_FK_CONTROL_OBJECT;		
			nameFile = "NSI2.xlsx";	
			colsNames[1] = "Краткое наименование";
			colsNames[2] = "Полное наименование";
		}

		if (t == NVA_SPR_FKAU_REASON.class) {
			type = typeNSI.NVA_SPR_FKAU_REASON;		
			nameFile = "NSI8.xlsx";	
			colsNames[0] = "Код";
			colsNames[1] = "Краткое наименование";
			colsNames[2] = "Полное наименование";
		}
		
		// The template is read from the templates folder on the classpath. If it is absent, the
		// stream is null and the open below fails inside the try.
		InputStream templateStream = getClass().getClassLoader().getResourceAsStream("templates/"+nameFile);
		
		try {  
			OPCPackage pkg;			
			pkg = OPCPackage.open(templateStream);
					
			XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
			Sheet sheet = xssfwb.getSheetAt(0);		
				
			// Row 1, cell 0 holds the title line with a TITLE placeholder. Row 2 holds the date
			// line with DD, MM and YY placeholders.
			String text = sheet.getRow(1).getCell(0).getStringCellValue();
			text = text.replace("TITLE", title);
			sheet.getRow(1).getCell(0).setCellValue(text);
			
			text = sheet.getRow(2).getCell(0).getStringCellValue();
			text = text.replace("DD", reportDay);
			text = text.replace("MM", reportMonth);
			text = text.replace("YY", reportYY);
			sheet.getRow(2).getCell(0).setCellValue(text);

			Integer colIndex = 0;
			// For each named column, the header cell in row 4 has its placeholder "Column" plus
			// the index replaced; for example, "Column2" becomes colsNames[2].
			while ( colIndex <= colsNames.length-1 ) {
				if(!Strings.isNullOrEmpty( colsNames[colIndex] )) {
					text = sheet.getRow(4).getCell(colIndex).getStringCellValue();
					text = text.replace("Column"+colIndex.toString(), colsNames[colIndex]);
					sheet.getRow(4).getCell(colIndex).setCellValue(text);
				}
				colIndex += 1;
			}
						
			// first data row of the template
			int pos = 6;
			// For more than one item, everything below the template row moves down by rowCount-1.
			// The helper is then called with template row 6, start row 7 and count rowCount-1.
			// With 3 items, the rows from 7 onward move down by 2.
			int rowCount = rows.size();
			if (rowCount > 1) {       
				sheet.shiftRows(pos+1, sheet.getLastRowNum(), rowCount-1);
				Map<Integer, CellStyle> styleMap = new HashMap<>();
				PoiReportHelper.CopyRowCount(sheet, pos, pos+1, rowCount-1, styleMap);				
			}
			
			int i = 0;
			Row row = null;
			for( T rowBS : rows) {
				
				// Item i goes into sheet row 6+i, the template row or one of the rows made by the
				// shift and copy above.
				row = sheet.getRow(i+pos);            

				int colPos = 0;
				// Code and name are the defaults for column 0 and column 1; several layouts write
				// them unchanged, and others overwrite them.
				String column0 = "", column1 = "", column2 = "", column3 = "", column4 = "";
				column0 = rowBS.getCode();
				column1 = rowBS.getName();
				switch (type) {
					case NVA_SPR_Base:
						row.getCell(colPos).setCellValue(column0);
						colPos++;
						row.getCell(colPos).setCellValue(column1);
						colPos++;	
						break;						
					// An item without a procedure is written as "code - name" in column 0. An item
					// with a procedure is written in column 1. The other column is left blank, so
					// procedures and their processes appear in separate columns.
					case NVA_SPR_FKAU_Proc_Process:
						if(((NVA_SPR_FKAU_Proc_Process)rowBS).getProcedure() == null) {
							column0 = ((NVA_SPR_FKAU_Proc_Process)rowBS).getCode() + " - " + ((NVA_SPR_FKAU_Proc_Process)rowBS).getName();
						} else {
							column0 = "";
						}
						row.getCell(colPos).setCellValue(column0);
						colPos++;
						if(((NVA_SPR_FKAU_Proc_Process)rowBS).getProcedure() != null) {
							column1 = ((NVA_SPR_FKAU_Proc_Process)rowBS).getCode() + " - " + ((NVA_SPR_FKAU_Proc_Process)rowBS).getName();
						} else {
							column1 = "";
						}
						row.getCell(colPos).setCellValue(column1);
						colPos++;
						break;					
					case NVA_SPR_FKAU_Oper:
						column0 = ((NVA_SPR_FKAU_Oper)rowBS).getDescProcedure();
						row.getCell(colPos).setCellValue(column0);
						colPos++;
						column1 = ((NVA_SPR_FKAU_Oper)rowBS).getDescProcess();
						row.getCell(colPos).setCellValue(column1);
						colPos++;						
						column2 = ((NVA_SPR_FKAU_Oper)rowBS).getCode() + " - " + ((NVA_SPR_FKAU_Oper)rowBS).getName();
						row.getCell(colPos).setCellValue(column2);
						colPos++;
						column3 = ((NVA_SPR_FKAU_Oper)rowBS).getLevelVisa();
						row.getCell(colPos).setCellValue(column3);
						colPos++;
						column4 = ((NVA_SPR_FKAU_Oper)rowBS).getOutDataBase();
						row.getCell(colPos).setCellValue(column4);
						colPos++;																						
						break;
					case NVA_SPR_FK_TypeDoc_ProcNapr:
						column0 = ((NVA_SPR_FK_TypeDoc_ProcNapr)rowBS).getDescProcedure();
						row.getCell(colPos).setCellValue(column0);
						colPos++;
						column1 = ((NVA_SPR_FK_TypeDoc_ProcNapr)rowBS).getDescTypeDoc();
						row.getCell(colPos).setCellValue(column1);
						colPos++;
						break;		
					case NVA_SPR_FKAU_VIDOTV:
						row.getCell(colPos).setCellValue(column0);
						colPos++;
						row.getCell(colPos).setCellValue(column1);
						colPos++;	
						column2 = ((NVA_SPR_FKAU_VIDOTV)rowBS).getName2();
						row.getCell(colPos).setCellValue(column2);
						colPos++;								
						break;
					case NVA_SPR_FK_KD_Period:
						row.getCell(colPos).setCellValue(column0);
						colPos++;
						row.getCell(colPos).setCellValue(column1);
						colPos++;						
						// The amount is written as text, not as a numeric cell.
						column2 = ( ((NVA_SPR_FK_KD_Period)rowBS).getAmount() ).toString();
						row.getCell(colPos).setCellValue(column2);
						colPos++;						
						break;
					case NVA_SPR_Departments:
						row.getCell(colPos).setCellValue(column0);
						colPos++;
						row.getCell(colPos).setCellValue(column1);
						colPos++;						
						column2 = ((NVA_SPR_Departments)rowBS).getNameFull();
						row.getCell(colPos).setCellValue(column2);
						colPos++;						
						break;
					case NVA_SPR_OTDEL:
						row.getCell(colPos).setCellValue(column0);
						colPos++;
						row.getCell(colPos).setCellValue(column1);
						colPos++;						
						column2 = ((NVA_SPR_OTDEL)rowBS).getNameFull();
						row.getCell(colPos).setCellValue(column2);
						colPos++;						
						// Without a department, column 3 keeps its empty default.
						if (((NVA_SPR_OTDEL)rowBS).getDep() != null) {
							column3 = ((NVA_SPR_OTDEL)rowBS).getDep().getCode()+" - "+((NVA_SPR_OTDEL)rowBS).getDep().getName();
						}
						row.getCell(colPos).setCellValue(column3);
						colPos++;							
						break;
					case NVA_SPR_FAU_DATE_REPORT:
						// Column 0 is the linked report's name and column 1 is this row's name,
						// which the header labels as the regulated date.
						column0 = ((NVA_SPR_FAU_DATE_REPORT)rowBS).getReport().getName();
						row.getCell(colPos).setCellValue(column0);
						colPos++;
						column1 = ((NVA_SPR_FAU_DATE_REPORT)rowBS).getName();
						row.getCell(colPos).setCellValue(column1);
						colPos++;						
						break;
					case NVA_SPR_FK_CONTROL_OBJECT:
						row.getCell(colPos).setCellValue(column0);
						colPos++;
						row.getCell(colPos).setCellValue(column1);
						colPos++;						
						column2 = ((NVA_SPR_FK_CONTROL_OBJECT)rowBS).getNameFull();
						row.getCell(colPos).setCellValue(column2);
						colPos++;						
						break;
					case NVA_SPR_FKAU_REASON:
						column0 = ((NVA_SPR_FKAU_REASON)rowBS).getCode();
						row.getCell(colPos).setCellValue(column0);
						colPos++;
						column1 = ((NVA_SPR_FKAU_REASON)rowBS).getName();
						row.getCell(colPos).setCellValue(column1);
						colPos++;
						break;
				}
							
				// Dates go in the columns right after the type-specific ones, formatted
				// dd.MM.yyyy. For NVA_SPR_OTDEL, which fills columns 0 to 3, the begin date lands
				// in column 4 and the end date in column 5.
				if(viewDateBegin) {
					row.getCell(colPos).setCellValue( new SimpleDateFormat("dd.MM.yyyy",ruLocale).format(rowBS.getDateBegin()));
					colPos++;
				}
				if(viewDateEnd) {
					row.getCell(colPos).setCellValue( new SimpleDateFormat("dd.MM.yyyy",ruLocale).format(rowBS.getDateEnd()));
					colPos++;
				}			
				
				i++;
				// A height of -1 makes POI reset the row to the sheet's default height, rather
				// than the copied template height.
				row.setHeight((short) -1);
			}
			// Wraps the filled workbook in a streaming workbook, which is what gets written out
			// below.
			workbook = new SXSSFWorkbook(xssfwb);            		
		} catch (Exception e) {
			throw new ReportableException(e.getMessage());			
		}
		
        // The name is NSI_, then day, month and four-digit year, an underscore, and the time down
        // to milliseconds, then .xlsx. Two reports made in the same millisecond would get the same
        // name.
        StringBuffer fileName = new StringBuffer();
        fileName.append("NSI_");
        fileName.append(reportDay);
        fileName.append(reportShortMonth);
        fileName.append(reportYear);
        fileName.append("_");
    	fileName.append( (new SimpleDateFormat("HHmmssSSS")).format(Calendar.getInstance().getTime()) );
        fileName.append(".xlsx");
        
		AuditReport rep = new AuditReport();
        // The workbook is written through one AuditReport instance, and the URL is built from what
        // that write returns.
        return new AuditReport().getExportUrl( rep.writeXlsx(workbook, fileName.toString() ) );		
	}
	
	/**
	 * A positive id means an existing row, so it is merged; a null or non-positive id is persisted
	 * as new. The argument itself is returned, and after a merge JPA manages a separate copy, so
	 * later changes to the returned object are not tracked.
	 */
	protected T persist (T item) {
		if (item.getId() != null && item.getId() > 0L) { 
			entityManager.merge(item);
		} else { 
			entityManager.persist(item);
		}
	    return item;
	}	
	
	/**
	 * Returns every non-deleted row. An empty result is returned as it comes back; otherwise the
	 * list is sorted by numeric code.
	 */
	public List<T> findAll() {		
		Class<T> t = getClassData();
		TypedQuery<T> query = entityManager . createQuery(
				"from " + t.getSimpleName() + " u where IsDeleted = false ", t);
		List<T> orgs = query.getResultList();

		if (orgs == null || orgs.size() == 0) {
			return orgs;
		} else {
			// A code of one character, or one that does not parse as an int, counts as -1 and
			// sorts first. For example, "7" and "A1" both give -1, and "12" gives 12.
			// Collections.sort is stable, so rows with equal keys keep their query order. A null
			// code would throw here.
			Collections.sort(orgs, new Comparator<T>() {
		        @Override
		        public int compare(T item1, T item2) {
		            int code1 = -1;
		            if (item1.getCode().length() > 1) {
		            	try {
		            		code1 = Integer.parseInt(item1.getCode());
		            	} catch (Exception ex) {
		            	}
		            }
		            int code2 = -1;
		            if (item2.getCode().length() > 1) {
		            	try {
		            		code2 = Integer.parseInt(item2.getCode());
		            	} catch (Exception ex) {
		            	}
		            }
		            return Integer.compare(code1, code2);
		        }
			});
			return orgs;
		}
	}	
	
	/**
	 * Keeps non-deleted rows whose begin year is at most the given year and whose end year is at
	 * least it. The year is placed straight into the query text as an int. Unlike findAll, an
	 * empty result returns null.
	 */
	public List<T> findForYear(int year) {		
		Class<T> t = getClassData();
		TypedQuery<T> query = entityManager.createQuery(
				"from " + t.getSimpleName() + " u where IsDeleted = 0 and YEAR(DATE_BEGIN) <= " + year + " AND YEAR(DATE_END) >= " + year, t);
		List<T> orgs = query.getResultList();

		if (orgs == null || orgs.size() == 0) {
			return null;
		} else {
			// Same ordering as in findAll: short or non-numeric codes count as -1 and sort first.
			Collections.sort(orgs, new Comparator<T>() {
		        @Override
		        public int compare(T item1, T item2) {
		            int code1 = -1;
		            if (item1.getCode().length() > 1) {
		            	try {
		            		code1 = Integer.parseInt(item1.getCode());
		            	} catch (Exception ex) {
		            	}
		            }
		            int code2 = -1;
		            if (item2.getCode().length() > 1) {
		            	try {
		            		code2 = Integer.parseInt(item2.getCode());
		            	} catch (Exception ex) {
		            	}
		            }
		            return Integer.compare(code1, code2);
		        }
			});
			return orgs;
		}
	}	
	
	/**
	 * Filters non-deleted rows by CODE_Office and returns null when none match. If the query or
	 * the sort throws for any reason, the method returns findAll, which is unfiltered.
	 */
	public List<T> findAllByCodeGRBS(String codeGRBS){		
		try {
			Class<T> t = getClassData();
			List<T> orgs = entityManager
					.createQuery( "from " + t.getSimpleName() + " u where IsDeleted = 0 and CODE_Office = :codeGRBS" , t)
					.setParameter("codeGRBS", codeGRBS)
					.getResultList();
			if (orgs == null  || orgs.size() == 0) {
				return null;
			}
			Collections.sort(orgs, new Comparator<T>() {
		        @Override
		        public int compare(T item1, T item2) {
		            int code1 = -1;
		            if (item1.getCode().length() > 1) {
		            	try {
		            		code1 = Integer.parseInt(item1.getCode());
		            	} catch (Exception ex) {
		            	}
		            }
		            int code2 = -1;
		            if (item2.getCode().length() > 1) {
		            	try {
		            		code2 = Integer.parseInt(item2.getCode());
		            	} catch (Exception ex) {
		            	}
		            }
		            return Integer.compare(code1, code2);
		        }
			});
			return orgs;
		} catch(Exception ex) {
			return findAll();
		}
	}	

	/**
	 * Resolves T from the runtime class, so it gives a usable class only when that class, or a
	 * superclass between it and this one, binds T to a concrete entity type.
	 */
	@SuppressWarnings("unchecked")
	protected Class<T> getClassData() {
		return (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), NVA_SPR_BaseService.class);
	}	
}
