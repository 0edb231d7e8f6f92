/*
 * Service for the reference of officials. It works directly on its own injected EntityManager
 * instead of a base service. create returns an unsaved record with default values. persist
 * rebuilds the full name from its parts, then inserts or merges depending on whether the id is
 * set. findAll lists non-deleted officials by surname. print fills the NSI6.xlsx template with the
 * given rows, writes it through AuditReport and returns the download URL.
 */
package ru.brimelia.bis.audit.server.services.dao;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_USER_CONTROL;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.core.server.utils.RusSimpleDateFormat;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

/**
 * Работа со справочником должностных лиц
 */
@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_FAU_USER_CONTROLService {

    private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_FAU_USER_CONTROLService.class);

    /**
     * The EntityManager is injected here, and every query and save in this class uses it.
     */
    @PersistenceContext(unitName = "appPersistenceUnit")
    protected EntityManager entityManager;

    // Поиск записи по ключу
    public NVA_SPR_FAU_USER_CONTROL find(String id) {
        // A null or empty key gives null without a database call.
        if(Strings.isNullOrEmpty(id)) {
            return null;
        }
        // The string key is passed to find as is, and the result is null when no record has that
        // key.
        NVA_SPR_FAU_USER_CONTROL org = entityManager.find(NVA_SPR_FAU_USER_CONTROL.class, id);
        return org;
    }

    // Создание пустой записи
    public NVA_SPR_FAU_USER_CONTROL create() {
        // The record is only built in memory, so it is not saved until persist is called.
        NVA_SPR_FAU_USER_CONTROL item = new NVA_SPR_FAU_USER_CONTROL();
        // Устанавливаем значения по умолчанию
        item.setCode("01");
        // The name parts start as empty strings so the concatenation in persist gives spaces
        // rather than the text "null". All-empty parts give a name of two spaces.
        item.setName("");
        item.setFamiliya("");
        item.setImya("");
        item.setOtchestvo("");
        item.setPost("");
        item.setDateBegin(new Date());
        // The deprecated Date constructor adds 1900 to the year and counts months from zero, so
        // 199 and 11 mean year 2099, month twelve, day 31.
        item.setDateEnd(new Date(199, 11, 31));
        item.setIsDeleted(false);

        item.setUserModify(Long.parseLong("2"));
        return item;
    }

    // Сохранение новой или существующей записи
    @ShowHibernateSQL
    public NVA_SPR_FAU_USER_CONTROL persist(NVA_SPR_FAU_USER_CONTROL item) {
        // The name is always overwritten by surname, first name and patronymic joined by single
        // spaces. Any name the caller set is lost, and a null part appears as the text "null".
        item.setName(item.getFamiliya() + " " + item.getImya() + " " + item.getOtchestvo());
        // A null id means a new record, which is persisted. Otherwise the record is merged, the
        // managed copy that merge returns is not kept, and the caller's instance is returned.
        if(item.getId() == null) {
            entityManager.persist(item);
        } else {
            entityManager.merge(item);
        }

        return item;
    }

    // Возвращает список неудалённых записей, упорядоченный по фамилии
    public List<NVA_SPR_FAU_USER_CONTROL> findAll() {
    	// The filter isDeleted = false drops both deleted rows and rows where isDeleted is null.
    	// Results are sorted by surname.
    	List<NVA_SPR_FAU_USER_CONTROL> orgs = entityManager
                .createQuery("from NVA_SPR_FAU_USER_CONTROL u where u.isDeleted = false order by u.familiya", NVA_SPR_FAU_USER_CONTROL.class)
                .getResultList();
        return orgs;
    }
    
    /**
     * Печать справочника должностных лиц
     * @param rows список записей для отправки на печать
     * @param title заголовок отчета
     * @return URL для загрузки документа
     * @throws IOException
     */
    public String print(List<NVA_SPR_FAU_USER_CONTROL> rows, String title) throws IOException {
    	// Fails with a ReportableException before opening the template when there is nothing to
    	// print.
    	if (rows == null || rows.size() == 0) {
            throw new ReportableException("Нет данных для печати.");
        }
    	// Дата отчета
        Locale ruLocale = new Locale("ru", "RU");
        // One timestamp supplies the day, month name, month number and year, so all the report
        // parts agree.
        Date reportDate = new Date();
        String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate);
        String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
        String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
        String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
        // Two-digit year taken from the four-digit one, so 2024 becomes "24".
        String reportYY = reportYear.substring(2, 4);
        
        Workbook workbook = null;
        
        // Only slots 0 and 1 get labels. The other eight stay null and are skipped by the header
        // loop.
        String[] colsNames = new String[10];    
    	String nameFile = "NSI6.xlsx";
    	// Названия колонок: позиция в массиве colsNames - номер колонки в шаблоне (отсчет с нуля)
    	colsNames[0] = "ФИО";
    	colsNames[1] = "Должность";
        
    	// Открываем шаблон документа
        InputStream templateStream = this.getClass().getClassLoader().getResourceAsStream("templates/" + nameFile);
        // Any failure while opening or filling the template, including a missing resource, is
        // rethrown as a ReportableException that carries only the original message.
        try {
            OPCPackage pkg = OPCPackage.open(templateStream);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg); // создаём рабочую книгу на основе файла шаблона
            // The first sheet must hold the title marker "TITLE" in row 1, cell 0, and the date
            // markers DD, MM and YY in row 2, cell 0.
            Sheet sheet = xssfwb.getSheetAt(0); // получаем доступ к первому листу

            // Заполняем название шаблона
            String str = sheet.getRow(1).getCell(0).getStringCellValue();
            str = str.replace("TITLE", title);
            sheet.getRow(1).getCell(0).setCellValue(str);
            
            // Заполняем дату 
            str = sheet.getRow(2).getCell(0).getStringCellValue();
            str = str.replace("DD", reportDay);
            // The order matters: DD is replaced first, then MM is replaced by the full month name,
            // and YY by the two-digit year.
            str = str.replace("MM", reportMonth);
            str = str.replace("YY", reportYY);
            sheet.getRow(2).getCell(0).setCellValue(str);
            
            // Заполняем названия колонок: в шаблоне стоят метки вида 'Column0'
            for (Integer cicl = 0; cicl <= colsNames.length -1; cicl++) {
            	if (!Strings.isNullOrEmpty(colsNames[cicl])){
                	str = sheet.getRow(4).getCell(cicl).getStringCellValue();
                    str = str.replace("Column" + cicl.toString(), colsNames[cicl]);
                    sheet.getRow(4).getCell(cicl).setCellValue(str);                		
            	}
            }

            //Добавляем строки и данные
            int Pos = 6; // Первая строка данных в шаблоне
            int CountStr = rows.size();

            //Если требуется, копируем строки с данными
            if (CountStr > 1) {
                // Row 6 is the template data row. For N rows, everything from row 7 down is
                // shifted by N-1 before copying, so rows below the data are not overwritten.
                // PoiReportHelper.CopyRowCount then gets source row 6, target start 7 and count
                // N-1. For 3 rows, the rows below move down by 2, and rows 6, 7 and 8 receive the
                // data.
                sheet.shiftRows(Pos + 1, sheet.getLastRowNum(), CountStr - 1);
                Map<Integer, CellStyle> styleMap = new HashMap<>();
                PoiReportHelper.CopyRowCount(sheet, Pos, Pos + 1, CountStr - 1, styleMap);
            }

            int i = 0;
            Row row = null;
            for (NVA_SPR_FAU_USER_CONTROL rowBS : rows) {
                // Record i goes into sheet row 6 + i.
                row = sheet.getRow(i + Pos);//Ставимся на строку для заполнения данными.
                				
                int PosCol = 0;
                String column0 = ""; //ФИО
                String column1 = ""; //Должность
                
                // ФИО полностью
                column0 = rowBS.getFamiliya() + " " + rowBS.getImya() + " " + rowBS.getOtchestvo();
                // Column 0 holds the full name, built the same way as in persist, and column 1
                // holds the post.
                row.getCell(PosCol).setCellValue(column0);
                PosCol++;
                column1 = rowBS.getPost();
                row.getCell(PosCol).setCellValue(column1);
                PosCol++;

                i++;

                row.setHeight((short)-1); // авто-расчёт высоты строки по содержимому
            }

            // записываем созданный в памяти файл в другую рабочую книгу для дальнейшей генерации;
            workbook = new SXSSFWorkbook(xssfwb);
            
        } catch (Exception e) {
            // The cause is not kept in the ReportableException, only its message.
            throw new ReportableException(e.getMessage());
        }
        
        // Формируем имя файла при выгрузке на клиента
        StringBuffer fileName = new StringBuffer();
        // The file name looks like NSI_ddMMyyyy_HHmmssSSS.xlsx. The date part comes from
        // reportDate, and the milliseconds come from a fresh clock reading that tells apart files
        // made on the same day.
        fileName.append("NSI_");
        fileName.append(reportDay);
        fileName.append(reportShortMonth);
        fileName.append(reportYear);
        fileName.append("_");
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
        fileName.append(".xlsx");

        // получаем excel-отчёт для скачивания
        AuditReport rep = new AuditReport();
        // writeXlsx stores the workbook under the built name, and the URL for the stored file is
        // taken from a second AuditReport instance.
        return new AuditReport().getExportUrl(rep.writeXlsx(workbook, fileName.toString()));

    }
    
}
