/*
 * Builds downloadable Excel reports from xlsx templates on the classpath: an audit plan, a
 * quarterly plan check and an external control report. Each public print method loads its data
 * through the injected services and passes it to a write method. That method fills placeholders on
 * the template's first sheet, inserts and fills data rows by shifting existing rows down and
 * copying template rows, then wraps the result in an SXSSFWorkbook. writeXlsx saves it under the
 * servlet temp directory, and getExportUrl turns the saved file into a URL built from the current
 * request. Both read RequestFactoryServlet thread-locals, so the chain must run on a thread
 * serving a request.
 */
package ru.brimelia.bis.audit.server.services.dao;

import com.google.web.bindery.requestfactory.server.RequestFactoryServlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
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
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.AuditPlan;
import ru.brimelia.bis.audit.server.domain.AuditRow;
import ru.brimelia.bis.audit.server.domain.ExternalControlGroup;
import ru.brimelia.bis.audit.server.domain.ExternalControlReport;
import ru.brimelia.bis.audit.server.domain.ExternalControlViolation;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_USER_CONTROL;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_VidPr;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.audit.shared.enums.ExternalControlViolationStatus;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.utils.RusSimpleDateFormat;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;
import ru.brimelia.platform.core.utils.UrlUtilities;

/**
 * Every public method requires an authenticated caller and runs in a transaction that rolls back
 * on any Exception, not just unchecked ones.
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class AuditPlanPrintService {
	private final static Logger logger = LoggerFactory.getLogger(AuditReport.class);

	@Autowired
	private AuditPlanService auditPlanService;
	@Autowired
	private AuditRowService auditPlanRowService;
	/**
	 * Looks up, by id, the checkup type of each plan row so its name can go into the plan report.
	 */
	@Autowired
	private NVA_SPR_FAU_VidPrService vidPr;
	/**
	 * Supplies the external control report header: its institute and registration period.
	 */
	@Autowired
	private ExternalControlReportService externalControlReportService;
	/**
	 * Supplies the groups of an external control report; each group becomes one block of rows in
	 * the sheet.
	 */
	@Autowired
	private ExternalControlGroupService externalControlGroupService;
	/**
	 * Supplies the violations of one group, looked up by the group's id.
	 */
	@Autowired
	private ExternalControlViolationService externalControlViolationService;

	/**
	 * Loads the plan by kind and year, with the kind passed as a string, and sorts its rows in
	 * place by ascending row number. It then writes the xlsx and returns its download URL. The
	 * report's first column is a running counter, so this sort decides the order in which rows are
	 * numbered.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public String printAuditPlan(int year, int idKind) throws IOException, TransformerException,
			ParserConfigurationException, InvalidFormatException {
		List<AuditRow> listRows = null;
		String htmlString = "";
		try {
			listRows = auditPlanService.get(new Integer(idKind).toString(), year).getRows();
			listRows.sort((r1, r2) -> r1.getNumber() - r2.getNumber());
			return getExportUrl(writeAuditPlanReportXlsx(listRows, year, idKind));

		} catch (Exception ex) {
			// Any failure, including one thrown as a ReportableException inside the try, is
			// rethrown as a new ReportableException carrying only the message. The original
			// exception is not attached as a cause.
			throw new ReportableException(ex.getMessage());

		}

	}

	/**
	 * Like printAuditPlan, but the rows are not sorted here. writeAuditPlanCheckReportXlsx keeps
	 * only the rows whose period starts in the requested quarter.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public String printAuditPlanCheck(int year, int idKind,int quarter) throws IOException, TransformerException,
			ParserConfigurationException, InvalidFormatException {
		List<AuditRow> listRows = null;
		String htmlString = "";
		try {
			listRows = auditPlanService.get(new Integer(idKind).toString(), year).getRows();
			return getExportUrl(writeAuditPlanCheckReportXlsx(listRows, year, idKind, quarter));

		} catch (Exception ex) {
			throw new ReportableException(ex.getMessage());

		}

	}
	/**
	 * Prints one external control report by its id. The empty-list ReportableException thrown
	 * below is caught by this method's own catch and rethrown with the same message.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public String printReport(String id) throws IOException, TransformerException,
			ParserConfigurationException, InvalidFormatException {
		List<ExternalControlGroup> listRows = null;
		try {
			listRows = externalControlGroupService.findByReport(id);
			if (listRows.size()<1){
				throw new ReportableException("Нет данных для печати.");
			}
			return getExportUrl(writeExternalReportXlsx(listRows, id));

		} catch (Exception ex) {
			throw new ReportableException(ex.getMessage());

		}

	}
	/**
	 * Fills the ExternalReport template. For each group it inserts three header rows, one row per
	 * violation and a summary row. A grand-total row follows all groups. It then removes the two
	 * template rows and enlarges the header rows that hold long text. The template rows at Pos and
	 * Pos+1 lie above the first insert position, so later shifts never move them and they can
	 * serve as the copy source for every block.
	 */
	public File writeExternalReportXlsx(List<ExternalControlGroup> listRows, String id_Report) throws IOException{
		logger.debug("загрузка файла шаблона");
		final Locale ruLocale = new Locale("ru", "RU");
        final Date reportDate = new Date();
        // Day, month and year of the current date; only the numeric parts are used, and only in
        // the output file name.
        final String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate); 
        String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
    	final String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
    	final String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
        
        NumberFormat numberFormat = NumberFormat.getNumberInstance(ruLocale);
		numberFormat.setMaximumFractionDigits(1);
		numberFormat.setMinimumFractionDigits(1);
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(ruLocale);
	    final char sep = symbols.getDecimalSeparator();
	    ExternalControlReport externalControlReport = externalControlReportService.find(id_Report);
	    Map<String, String> DataHeaderMap = new HashMap<>();
	    // Placeholder values: @bp becomes the institute's full name and @regDate becomes the
	    // registration period name plus year. For a period name N and year Y the result is N, a
	    // space, Y and the year suffix.
	    DataHeaderMap.put("@bp", externalControlReport.getInstitute().getNameFull().toString());
	    
	    DataHeaderMap.put("@regDate", externalControlReport.getRegDate().getName()+' '+String.valueOf(externalControlReport.getRegYear())+" г.");
	    
		Workbook workbook = null;
		InputStream templateStream = getClass().getClassLoader().getResourceAsStream("templates/ExternalReport.xlsx");
		try {
			OPCPackage pkg = OPCPackage.open(templateStream);
			// Book
			XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
			Sheet sheet = xssfwb.getSheetAt(0);
			// Every non-blank cell is forced to string type, so numeric template cells become
			// text. Each key found in the text is replaced at every occurrence. The cell is
			// rewritten only when at least one key matched. The keys are not substrings of each
			// other, so the unordered HashMap iteration does not change the result.
			for (Row r : sheet) {
				if (r != null) {
					for (Cell c : r) {
						Boolean changed=false;
						if (c!=null && c.getCellType()!= Cell.CELL_TYPE_BLANK){
							c.setCellType(Cell.CELL_TYPE_STRING);
							String str = c.getStringCellValue();
							if (!str.equals("")) {
								for (String keyWord : DataHeaderMap.keySet()) {
									if (str.contains(keyWord)) {
										str = str.replace(keyWord, DataHeaderMap.get(keyWord));
										changed = true;
									}
								}
								if (changed && str != null) {
									c.setCellValue(str);
								}
							}
						}
					}
				}
			}
			//Основание наименование проверки
			int countRows = 0;
			// Grows row 1 for a long heading in column A, counting one extra line per full 132
			// characters. A 300-character text gives 2, so the height becomes 4 times the
			// original. Under 132 characters the integer division gives 0 and the height is left
			// alone.
			countRows = sheet.getRow(1).getCell(0).getStringCellValue().length()/132;
			int heightRow = sheet.getRow(1).getHeight();
			if (countRows !=0) {
				sheet.getRow(1).setHeight((short) (heightRow*(countRows+2)));
			}

			//Создаем строки под каждую группу проверки
			int Pos =7;
			int i = 0;
			int CountVLAll = 0;
			int dataRowPosition=Pos+2;
			int countYes = 0;
			int countNo = 0;
			int countYesAll = 0;
			int countNoAll = 0;
			// Суммы
			String codeOrg = "00";
			// Per-group sums are reset at the start of each group. The matching *ALL variables
			// collect grand totals, but only from groups whose summary row was filled.
			double _summ = 0;			
			double _eliminatedSumm = 0;
			double _notEliminatedSumm = 0;			
			double _recoverSumm = 0;
			double _recoveredSumm = 0;
			int _materialResponsibility = 0;			
			int _criminalResponsibility= 0;
			int _administrativeResponsibility= 0;			
			int _disciplinaryResponsibility= 0;
			
			double _summALL = 0;			
			double _eliminatedSummALL = 0;
			double _notEliminatedSummALL = 0;			
			double _recoverSummALL = 0;
			double _recoveredSummALL = 0;
			int _materialResponsibilityALL = 0;			
			int _criminalResponsibilityALL= 0;
			int _administrativeResponsibilityALL= 0;			
			int _disciplinaryResponsibilityALL= 0;
			
			// listSum holds Excel references to the filled group-total cells in column C; the code
			// only checks whether it is empty. listZag holds the 0-based indices of every inserted
			// header row, for height fitting at the end.
			ArrayList listSum = new ArrayList<>();
			ArrayList listZag = new ArrayList<>();
	
			for(ExternalControlGroup rowBS : listRows)
			{
                _summ = 0;
				_eliminatedSumm = 0;
				_notEliminatedSumm = 0;			
				_recoverSumm = 0;
				_recoveredSumm = 0;
				_materialResponsibility = 0;			
				_criminalResponsibility= 0;
				_administrativeResponsibility= 0;			
				_disciplinaryResponsibility= 0;
				// Opens three empty rows at the insert position by moving everything from there to
				// the end of the sheet down three, then copies the template layout into them.
				sheet.shiftRows(dataRowPosition, sheet.getLastRowNum() + 3, 3);
				Map<Integer, CellStyle> styleMap = new HashMap<>();
				PoiReportHelper.CopyRowCount(sheet, Pos, dataRowPosition, 3, styleMap);
				// Each of the three header rows merges A:C for the label and D:N for the value, so
				// labels and values take the full width.
				sheet.addMergedRegion(new CellRangeAddress(sheet.getRow(dataRowPosition).getRowNum(),
						sheet.getRow(dataRowPosition).getRowNum(),0,2));
				sheet.getRow(dataRowPosition).getCell(0).setCellValue("Наименование контрольного органа: ");
				sheet.addMergedRegion(new CellRangeAddress(sheet.getRow(dataRowPosition).getRowNum(),
						sheet.getRow(dataRowPosition).getRowNum(),3,13));
				sheet.getRow(dataRowPosition).getCell(3).setCellValue(rowBS.getOrg().getName());
				codeOrg = rowBS.getOrg().getCode().toString();
				sheet.addMergedRegion(new CellRangeAddress(sheet.getRow(dataRowPosition+1).getRowNum(),
						sheet.getRow(dataRowPosition+1).getRowNum(),0,2));
				sheet.getRow(dataRowPosition+1).getCell(0).setCellValue("Проверяемый период: ");				
				sheet.addMergedRegion(new CellRangeAddress(sheet.getRow(dataRowPosition+1).getRowNum(),
						sheet.getRow(dataRowPosition+1).getRowNum(),3,13));
				sheet.getRow(dataRowPosition+1).getCell(3).setCellValue(rowBS.getPeriod());
				sheet.addMergedRegion(new CellRangeAddress(sheet.getRow(dataRowPosition+2).getRowNum(),
						sheet.getRow(dataRowPosition+2).getRowNum(),0,2));
				sheet.getRow(dataRowPosition+2).getCell(0).setCellValue("Наименование контрольного мероприятия: ");				
				sheet.addMergedRegion(new CellRangeAddress(sheet.getRow(dataRowPosition+2).getRowNum(),
						sheet.getRow(dataRowPosition+2).getRowNum(),3,13));
				sheet.getRow(dataRowPosition+2).getCell(3).setCellValue(rowBS.getEventTitle());
				listZag.add(dataRowPosition);
				listZag.add(dataRowPosition+1);
				listZag.add(dataRowPosition+2);
				// The insert position now points just below the header, where the violation rows
				// go.
				dataRowPosition+=3;
				
				//заполняем массив нарушений
				List<ExternalControlViolation> _listVL = null;
				_listVL = externalControlViolationService.findAll(rowBS.getId());
				int countROWVL = 0;
				// countROWVL starts as the number of violations, or 0 when the service returns
				// null. Rows with status NO_VIOLATION are subtracted below, so the printed count
				// excludes them.
				if (_listVL!=null) {for(ExternalControlViolation V : _listVL)	{countROWVL+=1;}}
				  else {countROWVL=0;}
				if (countROWVL!=0) {
					countYes = 0;
					countNo = 0;
					for(ExternalControlViolation rowVL : _listVL)
					{
						
						String codeV = rowVL.getType().getCode();
						// Each violation opens one row and copies the layout of template row Pos+1
						// into it. Columns A to N then get the type name, description, amounts,
						// comments, status and responsibility counts, and null fields leave their
						// cell as copied.
						sheet.shiftRows(dataRowPosition, sheet.getLastRowNum() + 3, 1);
						PoiReportHelper.CopyRowCount(sheet, Pos+1, dataRowPosition, 1, styleMap);						
						//группируемые данные
						if (rowVL.getType().getName() != null)
								{sheet.getRow(dataRowPosition).getCell(0).setCellValue(rowVL.getType().getName());}
						if (rowVL.getDescription()!= null)
								{sheet.getRow(dataRowPosition).getCell(1).setCellValue(rowVL.getDescription());}//B
						if (rowVL.getSumm()!=null) 
								{sheet.getRow(dataRowPosition).getCell(2).setCellValue(rowVL.getSumm().doubleValue());//C
								_summ +=rowVL.getSumm().doubleValue();}
						if (rowVL.getEliminatedSumm()!= null)
								{sheet.getRow(dataRowPosition).getCell(3).setCellValue(rowVL.getEliminatedSumm().doubleValue());//D
								_eliminatedSumm +=rowVL.getEliminatedSumm().doubleValue();}
						if (rowVL.getNotEliminatedSumm()!= null)
								{sheet.getRow(dataRowPosition).getCell(4).setCellValue(rowVL.getNotEliminatedSumm().doubleValue());//E
								_notEliminatedSumm +=rowVL.getNotEliminatedSumm().doubleValue();}
						if (rowVL.getMeasuresComment()!= null)
								{sheet.getRow(dataRowPosition).getCell(5).setCellValue(rowVL.getMeasuresComment());}//F
						if (rowVL.getCausesComment()!= null)
								{sheet.getRow(dataRowPosition).getCell(6).setCellValue(rowVL.getCausesComment());}//G
						// The status text in column H is skipped for violations whose type code is
						// "000001". Their status still counts towards the
						// eliminated/not-eliminated tallies below.
						if (rowVL.getViolationState() != null)
							{if (!codeV.equals("000001"))
								{sheet.getRow(dataRowPosition).getCell(7).setCellValue(rowVL.getViolationState().toString());}}//H
						if (rowVL.getRecoverSumm()!= null)
								{sheet.getRow(dataRowPosition).getCell(8).setCellValue(rowVL.getRecoverSumm().doubleValue());//I
								_recoverSumm +=rowVL.getRecoverSumm().doubleValue();}
						if (rowVL.getRecoveredSumm()!= null)
								{sheet.getRow(dataRowPosition).getCell(9).setCellValue(rowVL.getRecoveredSumm().doubleValue());//J
								_recoveredSumm +=rowVL.getRecoveredSumm().doubleValue();}
						if (rowVL.getMaterialResponsibility()!= null)
								{sheet.getRow(dataRowPosition).getCell(10).setCellValue(rowVL.getMaterialResponsibility().intValue());//K
								_materialResponsibility +=rowVL.getMaterialResponsibility().intValue();}
						if (rowVL.getCriminalResponsibility()!= null)
								{sheet.getRow(dataRowPosition).getCell(11).setCellValue(rowVL.getCriminalResponsibility().intValue());//L
								_criminalResponsibility +=rowVL.getCriminalResponsibility().intValue();}
						if (rowVL.getAdministrativeResponsibility()!= null)
								{sheet.getRow(dataRowPosition).getCell(12).setCellValue(rowVL.getAdministrativeResponsibility().intValue());//M
								_administrativeResponsibility +=rowVL.getAdministrativeResponsibility().intValue();}
						if (rowVL.getDisciplinaryResponsibility()!= null)
								{sheet.getRow(dataRowPosition).getCell(13).setCellValue(rowVL.getDisciplinaryResponsibility().intValue());//N
								_disciplinaryResponsibility +=rowVL.getDisciplinaryResponsibility().intValue();}
						// Worked example for status tallies: 5 violations with 2 ELIMINATED, 1
						// NOT_ELIMINATED and 2 NO_VIOLATION give countYes 2, countNo 1, countROWVL
						// 3. The summary then reads 3 violations and H shows "2/1".
						if (rowVL.getViolationState() == ExternalControlViolationStatus.ELIMINATED)
						{countYes+=1;}
						if (rowVL.getViolationState() == ExternalControlViolationStatus.NOT_ELIMINATED)
						{countNo+=1;}
						if (rowVL.getViolationState() == ExternalControlViolationStatus.NO_VIOLATION)
							{countROWVL-=1;}
												
						// A height of -1 returns the row to the sheet's default height instead of
						// the height copied from the template.
						sheet.getRow(dataRowPosition).setHeight((short)-1);
						dataRowPosition+=1;
			}
				}
				//строка группировки нарушений	  
				sheet.shiftRows(dataRowPosition, sheet.getLastRowNum() + 3, 1);
				
				PoiReportHelper.CopyRowCount(sheet, Pos+1, dataRowPosition, 1, styleMap);
				sheet.getRow(dataRowPosition).getCell(0).setCellValue("Нарушений: "+countROWVL);
				//итоги по организациям
				if (!codeOrg.equals("00") && countROWVL != 0) {						
					sheet.getRow(dataRowPosition).getCell(2).setCellValue(_summ);
					_summALL +=_summ;
					// Adds 1 because the sheet index is 0-based and Excel rows are 1-based: index
					// 14 becomes "C15".
					listSum.add("C"+String.valueOf(dataRowPosition+1));//C
					sheet.getRow(dataRowPosition).getCell(3).setCellValue(_eliminatedSumm);
					_eliminatedSummALL +=_eliminatedSumm;
					sheet.getRow(dataRowPosition).getCell(4).setCellValue(_notEliminatedSumm);
					_notEliminatedSummALL +=_notEliminatedSumm;
					sheet.getRow(dataRowPosition).getCell(8).setCellValue(_recoverSumm);
					_recoverSummALL +=_recoverSumm;
					sheet.getRow(dataRowPosition).getCell(9).setCellValue(_recoveredSumm);//J
					_recoveredSummALL +=_recoveredSumm;
					sheet.getRow(dataRowPosition).getCell(10).setCellValue(_materialResponsibility);//K
					_materialResponsibilityALL +=_materialResponsibility;
					sheet.getRow(dataRowPosition).getCell(11).setCellValue(_criminalResponsibility);//L
					_criminalResponsibilityALL +=_criminalResponsibility;
					sheet.getRow(dataRowPosition).getCell(12).setCellValue(_administrativeResponsibility);//M
					_administrativeResponsibilityALL +=_administrativeResponsibility;
					sheet.getRow(dataRowPosition).getCell(13).setCellValue(_disciplinaryResponsibility);
					_disciplinaryResponsibilityALL +=_disciplinaryResponsibility;
					sheet.getRow(dataRowPosition).getCell(7).setCellValue(String.valueOf(countYes)+'/'+String.valueOf(countNo));//H
					countYesAll +=countYes;countNoAll +=countNo;
					
				}		
				// Every group's count goes into the overall total, whatever its organisation code.
				CountVLAll+=countROWVL;
				// Moves past the summary row and one more row, so the next group's header is
				// inserted two rows below this summary.
				dataRowPosition+=2;
				i += 1;
		}
		//итоги по всем организациям
			sheet.shiftRows(dataRowPosition-1, sheet.getLastRowNum() + 3, 1);
			Map<Integer, CellStyle> styleMap = new HashMap<>();			
			PoiReportHelper.CopyRowCount(sheet, Pos+1, dataRowPosition, 1, styleMap);
			sheet.getRow(dataRowPosition).getCell(0).setCellValue("Всего нарушений: "+CountVLAll);
			// Grand sums are written only when the last group's code is not "00" and at least one
			// group summary was filled. The total violation label is written in every case.
			if (!codeOrg.equals("00")){
				if (listSum.size()>0) {	//сумма всех нарушений
				sheet.getRow(dataRowPosition).getCell(7).setCellValue(String.valueOf(countYesAll)+'/'+String.valueOf(countNoAll));//H
				sheet.getRow(dataRowPosition).getCell(2).setCellValue(_summALL);
				sheet.getRow(dataRowPosition).getCell(3).setCellValue(_eliminatedSummALL);
				sheet.getRow(dataRowPosition).getCell(4).setCellValue(_notEliminatedSummALL);
				sheet.getRow(dataRowPosition).getCell(8).setCellValue(_recoverSummALL);
				sheet.getRow(dataRowPosition).getCell(9).setCellValue(_recoveredSummALL);	//J		
				sheet.getRow(dataRowPosition).getCell(10).setCellValue(_materialResponsibilityALL);	//K		
				sheet.getRow(dataRowPosition).getCell(11).setCellValue(_criminalResponsibilityALL);	//L		
				sheet.getRow(dataRowPosition).getCell(12).setCellValue(_administrativeResponsibilityALL);//M		
				sheet.getRow(dataRowPosition).getCell(13).setCellValue(_disciplinaryResponsibilityALL);
			 }
		}
			sheet.getRow(dataRowPosition).setHeight((short)-1);
			//удаление строк шаблона
			sheet.shiftRows(Pos+1, sheet.getLastRowNum(), -1);
			sheet.shiftRows(Pos+1, sheet.getLastRowNum(), -1);
			countRows = 0;
			for(Object zagRowPosition : listZag)
			{
				// Uses the length of the value in column D, read as text or as Double.toString for
				// numbers, with one extra line per full 122 characters. A 250-character value
				// gives 2, so the row becomes 4 times its height; shorter values keep it.
				int cellType = sheet.getRow((int) zagRowPosition-2).getCell(3).getCellType();
				switch( cellType ) {
				case Cell.CELL_TYPE_NUMERIC:
					double numericValue = sheet.getRow((int) zagRowPosition-2).getCell(3).getNumericCellValue();
					 countRows = Double.toString( numericValue ).length()/122;
				   break;
				case Cell.CELL_TYPE_STRING:
					countRows = sheet.getRow((int) zagRowPosition-2).getCell(3).getStringCellValue().length()/122;
				   break;
				}
				if (countRows !=0) {
					int heRow = sheet.getRow((int) zagRowPosition-2).getHeight();
					sheet.getRow((int) zagRowPosition-2).setHeight((short) (heRow*(countRows+2)));
				}
			}
		
		// Wraps the filled in-memory workbook in a streaming workbook, which writeXlsx then saves.
		workbook = new SXSSFWorkbook(xssfwb);
		} catch (Exception e) {
			logger.debug(e.toString());
			throw new ReportableException(e.getMessage());
		} 
		// Name pattern is ExternalReport_ddMMyyyy_HHmmssSSS.xlsx. The millisecond time part keeps
		// files made on the same day from replacing each other in the shared export directory.
		StringBuffer fileName = new StringBuffer();
		fileName.append("ExternalReport_");
		fileName.append(reportDay).append(reportShortMonth).append(reportYear).append("_");
		fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
		fileName.append(".xlsx");
		
		return writeXlsx(workbook, fileName.toString());
		
		
	}

	/**
	 * Fills the AuditPlanReport template with one row per plan row, in list order. The plan is
	 * fetched again only for its order data. The financial year must be set, since its toString is
	 * called outside the try.
	 */
	public File writeAuditPlanReportXlsx(List<AuditRow> listRows, int _year, int kind) throws IOException {
		logger.debug("загрузка файла шаблона");
		final Locale ruLocale = new Locale("ru", "RU");
        final Date reportDate = new Date();
        final String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate); 
        String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
    	final String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
    	final String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
        
        NumberFormat numberFormat = NumberFormat.getNumberInstance(ruLocale);
		numberFormat.setMaximumFractionDigits(1);
		numberFormat.setMinimumFractionDigits(1);
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(ruLocale);
	    final char sep = symbols.getDecimalSeparator();
	    AuditPlan _auditPlan = auditPlanService.get(new Integer(kind).toString(), _year);
	    String MonthOrder="";
	    String DayOrder="";
        String YearOrder="";
        String FinYearOrder="";
        String OrderNum = "";
        
        Map<String, String> DataHeaderMap = new HashMap<>();
        // A missing order date leaves @Day, @Month and @Year as empty strings, so those
        // placeholders are cleared rather than left in the sheet. A missing order number clears
        // @Num.
        if (_auditPlan.getOrderDate()!=null) {MonthOrder = new RusSimpleDateFormat("MMMM").format(_auditPlan.getOrderDate());}
        if (_auditPlan.getOrderDate()!=null) {DayOrder = new SimpleDateFormat("dd", ruLocale).format(_auditPlan.getOrderDate());}
        if (_auditPlan.getOrderDate()!=null) {YearOrder = new SimpleDateFormat("yyyy", ruLocale).format(_auditPlan.getOrderDate());}
        if (_auditPlan.getOrderNum()!=null) {OrderNum = _auditPlan.getOrderNum();}
        FinYearOrder = _auditPlan.getFinancialYear().toString();
        
	   
	    DataHeaderMap.put("@Num", OrderNum);
	    DataHeaderMap.put("@Day", DayOrder);
	    DataHeaderMap.put("@Month", MonthOrder);
	    DataHeaderMap.put("@Year", YearOrder);
	    DataHeaderMap.put("@FinYear", FinYearOrder);
	    Workbook workbook = null;
		InputStream templateStream = getClass().getClassLoader().getResourceAsStream("templates/AuditPlanReport.xlsx");
		try {
			OPCPackage pkg = OPCPackage.open(templateStream);
			// Book
			XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
			Sheet sheet = xssfwb.getSheetAt(0);
			for (Row r : sheet) {
				if (r != null) {
					for (Cell c : r) {
						Boolean changed=false;
						if (c!=null && c.getCellType()!= Cell.CELL_TYPE_BLANK){
							c.setCellType(Cell.CELL_TYPE_STRING);
							String str = c.getStringCellValue();
							if (!str.equals("")) {
								for (String keyWord : DataHeaderMap.keySet()) {
									if (str.contains(keyWord)) {
										str = str.replace(keyWord, DataHeaderMap.get(keyWord));
										changed = true;
									}
								}
								if (changed && str != null) {
									c.setCellValue(str);
								}
							}
						}
					}
				}
			}

			//Создаем строки под каждую строку плана
			int Pos =5;
			int i = 1;
			int dataRowPosition=Pos+1;
			if (listRows.size()>1){
				sheet.shiftRows(dataRowPosition, sheet.getLastRowNum(), listRows.size()-1);
				Map<Integer, CellStyle> styleMap = new HashMap<>();			
				PoiReportHelper.CopyRowCount(sheet, Pos, dataRowPosition, listRows.size()-1, styleMap);
			}
			for(AuditRow rowBS : listRows)
			{
				NVA_SPR_FAU_VidPr nvaSprPrList = vidPr.find(rowBS.getSprCheckup().getId());
				Institute sprBPList = rowBS.getSprInstitute();
				Date begDate = null;
				Date endDate = null;

				// Column A gets a running number starting at 1, not the row's stored number.
				sheet.getRow(Pos).getCell(0).setCellValue(i);
				if (sprBPList== null)
					{sheet.getRow(Pos).getCell(1).setCellValue("");}else{sheet.getRow(Pos).getCell(1).setCellValue(sprBPList.getNameFull());}
				// Members are sorted by their number and written to column G as surname, first
				// name and patronymic, joined by commas. An empty list leaves the cell as copied
				// from the template.
				if (rowBS.getMembers()!= null) {if (rowBS.getMembers().size()==0)  {} else
				{
					List<NVA_SPR_FAU_USER_CONTROL> list = rowBS.getMembers().stream()
							.sorted(Comparator.comparing(m -> m.getNumber()))
							.map(m -> m.getSprUser()).collect(Collectors.toList());
					java.lang.StringBuilder builder = new java.lang.StringBuilder(list.get(0).getFamiliya()+" "+
					list.get(0).getImya()+" "+list.get(0).getOtchestvo());
					for (int j=1;j<list.size();j++) {
						builder.append(", "+ list.get(j).getFamiliya()+" "+
							list.get(j).getImya()+" "+list.get(j).getOtchestvo());
					}
					sheet.getRow(Pos).getCell(6).setCellValue(builder.toString());
				}
				}
				// The checkup type is looked up on every row, so each row needs a checkup
				// reference with an id the lookup can find.
				sheet.getRow(Pos).getCell(2).setCellValue(nvaSprPrList.getName());
				if (rowBS.getPeriod()== null)
					{sheet.getRow(Pos).getCell(3).setCellValue("");}else{sheet.getRow(Pos).getCell(3).setCellValue(rowBS.getPeriod());}
				begDate = rowBS.getBegPeriod();
				endDate = rowBS.getEndPeriod();
				// The period range in column E is written only when both start and end are
				// present; otherwise the template content stays.
				if ((begDate != null) && (endDate != null))
				{
					String bDate = (new SimpleDateFormat("dd.MM.yyyy",ruLocale).format(begDate));
					String eDate = (new SimpleDateFormat("dd.MM.yyyy",ruLocale).format(endDate));
					sheet.getRow(Pos).getCell(4).setCellValue("с " + bDate + " по " + eDate);
				}
				// The sum is formatted with exactly one fractional digit in the Russian locale,
				// with digits grouped by its grouping separator. Any '.' or ',' is then replaced
				// by the locale decimal separator. 1234.56 is rounded to 1234.6 and written as
				// text, not as a number.
				if (rowBS.getFinancingSum()== null)
					{sheet.getRow(Pos).getCell(5).setCellValue("");}
					else
					{String sum = numberFormat.format(rowBS.getFinancingSum());
					sum=sum.replace('.', sep);
					sum=sum.replace(',', sep);
					sheet.getRow(Pos).getCell(5).setCellValue(sum);
					sheet.getRow(Pos).getCell(5).setCellValue(sheet.getRow(Pos).getCell(5).getStringCellValue().replace(',', ','));
					}
				
					sheet.getRow(Pos).setHeight((short)-1);
				
				
				Pos+=1;
				i += 1;
			}
		workbook= new SXSSFWorkbook(xssfwb);
		} catch (Exception e) {
			logger.debug(e.toString());
			throw new ReportableException(e.getMessage());
		} 
		StringBuffer fileName = new StringBuffer();
		fileName.append("Plan_");
		fileName.append(reportDay).append(reportShortMonth).append(reportYear).append("_");
		fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
		fileName.append(".xlsx");
		
		return writeXlsx(workbook, fileName.toString());
		
	}
	/**
	 * Keeps only plan rows whose start date falls in the given quarter and fills the CheckReport
	 * template with them. Calendar.MONTH is 0-based, so quarter 2 keeps months 3 to 5: a start in
	 * May gives 4 and is kept. Rows with no start date are always dropped. A quarter outside 1 to
	 * 4 matches no case and keeps every dated row.
	 */
	public File writeAuditPlanCheckReportXlsx(List<AuditRow> listRows, int _year, int kind, int _quarter) throws IOException {
		logger.debug("загрузка файла шаблона");
		//убираем лишние записи
		Map<String, String> DataHeaderMap = new HashMap<>();
		List<Object> delRows = new ArrayList<>();
		for(AuditRow delRow : listRows)
		{	
			if (delRow.getBegPeriod()==null) {delRows.add(delRow);continue;}	
			Calendar cal = Calendar.getInstance();	    
			cal.setTime(delRow.getBegPeriod());
			int month = cal.get(Calendar.MONTH);
			switch (_quarter) {
			case 1: if (month<0||month>2) {delRows.add(delRow);}break;
			case 2: if (month<3||month>5) {delRows.add(delRow);}break;
			case 3: if (month<6||month>8) {delRows.add(delRow);}break;
			case 4: if (month<9||month>11) {delRows.add(delRow);}break;
			}
		}
		// Removes the dropped rows from the list passed in, so the caller's list is changed too.
		listRows.removeAll(delRows);
		
		
		final Locale ruLocale = new Locale("ru", "RU");
        final Date reportDate = new Date();
        final String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate); 
        String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
    	final String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
    	final String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
        
    	AuditPlan _auditPlan = auditPlanService.get(new Integer(kind).toString(), _year);
	    String MonthOrder="";
	    String DayOrder="";
        String YearOrder="";
        String FinYearOrder="";
        String OrderNum = "";
        
        // Only @Year comes from the order date. @Day and @Month stay empty strings and so are
        // cleared in the template. @Period is the bare quarter number.
        if (_auditPlan.getOrderDate()!=null) {YearOrder = new SimpleDateFormat("yyyy", ruLocale).format(_auditPlan.getOrderDate());}
        if (_auditPlan.getOrderNum()!=null) {OrderNum = _auditPlan.getOrderNum();}
        FinYearOrder = _auditPlan.getFinancialYear().toString();
	    DataHeaderMap.put("@Num", OrderNum);
	    DataHeaderMap.put("@Day", DayOrder);
	    DataHeaderMap.put("@Month", MonthOrder);
	    DataHeaderMap.put("@Year", YearOrder);
	    DataHeaderMap.put("@FinYear", FinYearOrder);
	    DataHeaderMap.put("@Period", String.valueOf(_quarter));
	    Workbook workbook = null;
		InputStream templateStream = getClass().getClassLoader().getResourceAsStream("templates/CheckReport.xlsx");
		try {
			OPCPackage pkg = OPCPackage.open(templateStream);
			// Book
			XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
			Sheet sheet = xssfwb.getSheetAt(0);
			for (Row r : sheet) {
				if (r != null) {
					for (Cell c : r) {
						Boolean changed=false;
						if (c!=null && c.getCellType()!= Cell.CELL_TYPE_BLANK){
							c.setCellType(Cell.CELL_TYPE_STRING);
							String str = c.getStringCellValue();
							if (!str.equals("")) {
								for (String keyWord : DataHeaderMap.keySet()) {
									if (str.contains(keyWord)) {
										str = str.replace(keyWord, DataHeaderMap.get(keyWord));
										changed = true;
									}
								}
								if (changed && str != null) {
									c.setCellValue(str);
								}
							}
						}
					}
				}
			}

			//Создаем строки под каждую строку плана
			int Pos =11;
			int i = 1;
			int dataRowPosition=Pos+1;
			if (listRows.size()>1){
				sheet.shiftRows(dataRowPosition, sheet.getLastRowNum(), listRows.size()-1);
				Map<Integer, CellStyle> styleMap = new HashMap<>();			
				PoiReportHelper.CopyRowCount(sheet, Pos, dataRowPosition, listRows.size()-1, styleMap);
			}
			for(AuditRow rowBS : listRows)
			{
				Institute sprBPList = rowBS.getSprInstitute();
				Date begDate = null;
				Date endDate = null;

				sheet.getRow(Pos).getCell(0).setCellValue(i);
				if (sprBPList== null)
					{sheet.getRow(Pos).getCell(1).setCellValue("");}else{sheet.getRow(Pos).getCell(1).setCellValue(sprBPList.getNameFull());}
				// Members are sorted by number and joined into column C. An empty member list
				// writes an empty string, while a null list leaves the template content.
				if (rowBS.getMembers()!= null) {List<NVA_SPR_FAU_USER_CONTROL> list = rowBS.getMembers().stream()
				.sorted(Comparator.comparing(m -> m.getNumber())).map(m -> m.getSprUser())
				.collect(Collectors.toList());
				java.lang.StringBuilder builder = new java.lang.StringBuilder();
				if (list.size()>0) {builder.append(list.get(0).getFamiliya()+" "+list.get(0).getImya()+" "+list.get(0).getOtchestvo());}
				for (int j=1;j<list.size();j++) {
					builder.append(", "+ list.get(j).getFamiliya()+" "+list.get(j).getImya()+" "+list.get(j).getOtchestvo());
				}
				sheet.getRow(Pos).getCell(2).setCellValue(builder.toString());
				}
				begDate = rowBS.getBegPeriod();
				endDate = rowBS.getEndPeriod();
				if ((begDate != null) && (endDate != null))
				{
					String bDate = (new SimpleDateFormat("dd.MM.yyyy",ruLocale).format(begDate));
					String eDate = (new SimpleDateFormat("dd.MM.yyyy",ruLocale).format(endDate));
					// The period goes to column D as two dd.MM.yyyy dates joined by a dash, only
					// when both ends are present.
					sheet.getRow(Pos).getCell(3).setCellValue(bDate + " - " + eDate);
				}
				
					sheet.getRow(Pos).setHeight((short)-1);
				
				
				Pos+=1;
				i += 1;
			}
		workbook= new SXSSFWorkbook(xssfwb);
		} catch (Exception e) {
			logger.debug(e.toString());
			throw new ReportableException(e.getMessage());
		} 
		StringBuffer fileName = new StringBuffer();
		fileName.append("PlanCheck_");
		fileName.append(reportDay).append(reportShortMonth).append(reportYear).append("_");
		fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
		fileName.append(".xlsx");
		
		return writeXlsx(workbook, fileName.toString());
		
	}

	/**
	 * Saves the workbook into an Export subdirectory of the servlet container's temp directory,
	 * taken from the standard context attribute, and creates the subdirectory if needed. An
	 * existing file with the same name is overwritten.
	 */
	public File writeXlsx(Workbook book, String fileName) throws IOException {
		File tempDir = (File)RequestFactoryServlet.getThreadLocalServletContext().getAttribute("javax.servlet.context.tempdir");
		String exportDirectoryPath = FilenameUtils.concat(tempDir.getAbsolutePath(), "Export");
		File exportDirectory = new File(exportDirectoryPath);
		if (!exportDirectory.exists()) exportDirectory.mkdirs();
		String exportTempPath = FilenameUtils.concat(exportDirectoryPath, fileName);
		// try-with-resources closes the stream even when write fails; the exception then reaches
		// the caller.
		try (FileOutputStream fos = new FileOutputStream(exportTempPath)) {
			book.write(fos);
		}
		return new File(exportTempPath);
	}
	
	/**
	 * Builds a URL from the current request and appends an export query carrying only the file
	 * name, not its directory.
	 */
	public String getExportUrl(File file) {
		StringBuffer url = UrlUtilities.newUrlBuilder(RequestFactoryServlet.getThreadLocalRequest());
		url.append("export?preparedFileName=").append(file.getName());
		return url.toString();
	}
	/**
	 * Deletes a row by moving every later row up one, so the row at rowIndex is overwritten. Only
	 * when rowIndex is the last row is that row removed outright. A negative index or one past the
	 * last row changes nothing. With rows 0 to 5, removing 2 moves rows 3 to 5 up to 2 to 4.
	 */
	public static void removeRow(Sheet sheet, int rowIndex) {
	    int lastRowNum=sheet.getLastRowNum();
	    if(rowIndex>=0&&rowIndex<lastRowNum) sheet.shiftRows(rowIndex+1,lastRowNum,-1);
	    if(rowIndex==lastRowNum){
	        Row removingRow=sheet.getRow(rowIndex);
	        if(removingRow!=null) sheet.removeRow(removingRow);
	    }
	}
	/**
	 * Joins the entries with commas and drops the trailing comma. ["C15","C22"] gives "C15,C22",
	 * and an empty list gives an empty string.
	 */
	public String getStrSumAll(ArrayList<String> arList){
	String ss ="";
	if (!arList.isEmpty())
		{for(Object sumAll : arList)
		{ss += sumAll.toString()+',';}
		ss = ss.substring(0, ss.length()-1);
		}
	return ss;
	}

}
