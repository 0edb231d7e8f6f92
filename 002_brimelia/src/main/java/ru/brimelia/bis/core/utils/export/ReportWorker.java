package ru.brimelia.bis.core.utils.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.brimelia.platform.core.spring.SpringHelper;
import ru.brimelia.platform.core.utils.ServletContextHelper;
import ru.brimelia.platform.core.utils.UrlUtilities;

/**
 * Работа с excel файлами для отчетов, поддержка DataMap и шаблонов excel
 */
public class ReportWorker {

    private static final Logger logger = LoggerFactory.getLogger(ReportWorker.class);

    public enum RowStyle {
        MERGE, BOLD
    }

    /**
     * This field serves only the per-cell helpers and getters of this class; PrintReport builds
     * its own workbook on every call and never reads or changes it.
     */
    private XSSFWorkbook workBook = null;

    public ReportWorker() {
    }

    /**
     * При наличии шаблона загружаем книгу в переменную workBook
     *
     * @param templateName Имя файла шаблона, расположенного в папке resources/templates
     */
    public ReportWorker(String templateName) {
        // A null name is treated as empty. A missing resource or a failed load leaves workBook
        // null, and the error is only logged.
        if (templateName == null) {
            templateName = "";
        }
        InputStream template = getClass().getClassLoader().getResourceAsStream("templates/" + templateName + ".xlsx");
        try {
            workBook = LoadTemplate(template);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Получить загруженную рабочую книгу шаблона
     *
     * @return
     */
    public XSSFWorkbook getWorkBook() {
        return workBook;
    }

    /**
     * Задать строкое значение ячейки на  листе отчета
     *
     * @param sheetNum лист
     * @param rowNum   строка
     * @param cellNum  ячейка
     * @param value    значение Object - значение в ячейке листа из workBook
     */
    public void setCellValue(int sheetNum, int rowNum, int cellNum, Object value) {
        Cell c = getCell(sheetNum, rowNum, cellNum);
        setCellValue(c, value);
    }

    /**
     * Задать строкое значение ячейки в шаблоне отчета
     *
     * @param c     ячейка
     * @param value значение Object - значение в ячейке c
     */
    public void setCellValue(Cell c, Object value) {
        if (c != null) {
            try {
                if (value != null) {
                    if (value instanceof String) {
                        c.setCellValue((String) value);
                    } else if (value instanceof Double) {
                        c.setCellValue((Double) value);
                    } else if (value instanceof Date) {
                        c.setCellValue((Date) value);
                    } else if (value instanceof Boolean) {
                        c.setCellValue((boolean) value);
                    } else if (value instanceof Calendar) {
                        c.setCellValue((Calendar) value);
                    } else if (value instanceof RichTextString) {
                        c.setCellValue((RichTextString) value);
                    } else if (value instanceof Integer) {
                        // Integer goes through the double overload.
                        c.setCellValue((Integer) value);
                    } else if (value instanceof BigDecimal) {
                        // The value is written as a double, so digits beyond double precision are
                        // lost.
                        c.setCellValue(((BigDecimal) value).doubleValue());
                    } else {
                        c.setCellValue(value.toString());
                    }
                } else { //если объект нулевой, то меняем ячейку на нулевой тип исходя из формата ячейки
                    if (c.getCellType() == Cell.CELL_TYPE_NUMERIC) {
                        c.setCellValue(0d);
                    } else {
                        c.setCellValue("");
                    }
                }
            } catch (Exception e) {
                logger.error("", e);
                c.setCellValue(value.toString());
            }
        }
    }

    /**
     * Задать формулу в ячейке
     *
     * @param sheetNum
     * @param rowNum
     * @param cellNum
     * @param formula
     */
    public void setCellFormula(int sheetNum, int rowNum, int cellNum, String formula) {
        Cell c = getCell(sheetNum, rowNum, cellNum);
        // The formula text is given without a leading "=", as POI expects.
        c.setCellType(Cell.CELL_TYPE_FORMULA);
        c.setCellFormula(formula);
    }

    /**
     * Получить ячейку на листе отчета
     *
     * @param sheetNum лист
     * @param rowNum   строка
     * @param cellNum  ячейка
     * @return assigned cell value
     */
    public Cell getCell(int sheetNum, int rowNum, int cellNum) {
        // The row must already exist; only a missing cell is created. workBook is null when the
        // constructor found no template, and every call here then fails.
        Row row = workBook.getSheetAt(sheetNum).getRow(rowNum);
        Cell c = row.getCell(cellNum);
        if (c == null) {
            c = row.createCell(cellNum);
        }
        return c;
    }

    /**
     * Получить ячейку на листе отчета
     *
     * @param sheetNum лист
     * @param value    содержимое ячейки
     * @return assigned cell
     */
    public Cell getCell(int sheetNum, String value) {
        String cellText = "";
        Cell cellWithValue = null;

        // Blank, numeric and formula cells are skipped; other cells are converted to string type
        // in place before comparing. If several cells match, the last one in row order is
        // returned, and null if none does.
        for (Row r : workBook.getSheetAt(sheetNum)) {
            if (r != null) {
                for (Cell c : r) {
                    if (c != null) {
                        if (c.getCellType() != Cell.CELL_TYPE_BLANK &&
                                c.getCellType() != Cell.CELL_TYPE_NUMERIC &&
                                c.getCellType() != Cell.CELL_TYPE_FORMULA) {
                            try {
                                c.setCellType(Cell.CELL_TYPE_STRING);
                                cellText = c.getStringCellValue();
                            } catch (Exception ex) {
                                cellText = "";
                            }

                            if (!cellText.equals("")) {
                                if (cellText.equals(value)) {
                                    cellWithValue = c;
                                }
                            }
                        }
                    }
                }
            }
        }
        return cellWithValue;
    }

    /**
     * Замена значения ячейки на листе отчета
     *
     * @param sheetNum    лист
     * @param valueBefore содержимое ячейки
     * @param valueAfter  новые данные ячейки
     */
    public void replaceCellStringValue(int sheetNum, String valueBefore, String valueAfter) {
        Cell cellWithValue = getCell(sheetNum, valueBefore);
        if (valueAfter != null) {
            if (cellWithValue != null) {
                setCellValue(cellWithValue, valueAfter);

            } else {
                setCellValue(cellWithValue, "Не удалось найти значение ячейки.");
            }
        } else {
            setCellValue(cellWithValue, "");
        }
    }

    /**
     * Основной метод формирования отчета
     * 0. инициализация
     * 1. чтение заголовков шаблона и определение переменных заполнения см TheWordsAfterPhrase(str, "()")
     * 2. перевод переменных заполнения в "ключ - значение"
     * 3. Data - основные строки данных см DataToMatrix(Data, columns)
     * 4. total - общая строка
     * 5. Сохранение отчета под именем с префиксом fileNameBase
     *
     * @param DataHeader         объекты заголовка отчета
     * @param AdvancedDataRows   Доп данные и заголовки
     * @param Data
     * @param dateReport         Дата отчета, при null берется текущая дата
     * @param templateName       Имяфайла или null
     * @param fileNameBase       Информативный префикс перед датой-временем итогового файла отчета.
     * @param sheetsNameOrIndex  Имя листов или их позиция без служебного, иначе итоговый отчет будет без стилей оформления
     */
    public File PrintReport(Object[] Data, Map<String, List<Object>> AdvancedDataRows,
                            Object[] DataHeader, Map<String, String> AdvancedDataHeaderRows, LocalDate dateReport, String templateName,
                            List<Object> sheetsNameOrIndex, String fileNameBase) throws Exception {
        //Проверка на null всех обязательных значений
        if (dateReport == null) {
            dateReport = LocalDate.now();
        }
        if (DataHeader == null) {
            DataHeader = new Object[0];
        }
        if (AdvancedDataRows == null) {
            AdvancedDataRows = new LinkedHashMap<>();
        }
        if (templateName == null) {
            templateName = "";
        }
        //
        //если template не задан, ищем файл в resources по имени данных
        if (templateName.isEmpty() && Data.length > 0) {
            // With no template name, the name comes from the first data item: items of class
            // Invoice load templates/templateInvoice.xlsx. Data must not be null; an empty array
            // is allowed.
            templateName = ("template") + Data[0].getClass().getSimpleName();
        }
        // The data class's own class loader is used, so a template packaged alongside that class
        // is found.
        ClassLoader templateLoader = Data.length > 0 ? Data[0].getClass().getClassLoader() : getClass().getClassLoader();
        InputStream template = templateLoader.getResourceAsStream("templates/" + templateName + ".xlsx");
        //
        //загрузка шаблона отчета
        XSSFWorkbook WorkBook = LoadTemplate(template);
        //
        //если шаблон отчета не заполнен, готовим "экспресс" отчет
        if (WorkBook == null) {
            // When no template is found, a sheet named "Лист" is built where each AdvancedDataRows
            // key is written one row below an empty row. Example: keys A and B go to rows 1 and 3.
            WorkBook = new XSSFWorkbook();
            // Создание листа безимени
            Sheet sheet = WorkBook.createSheet("Лист");

            int numRow = 0;
            for (String DataKey : AdvancedDataRows.keySet()) {
                Row headerRow = sheet.createRow(numRow);
                Row row = sheet.createRow(numRow + 1);
                Cell cell = row.createCell(0);
                cell.setCellValue(DataKey);
                numRow = numRow + 2;
                for (int i = 0; i <= AdvancedDataRows.get(DataKey).size(); i++) {
                    headerRow.createCell(0);
                }
            }
        }
        //
        //Структуры для хранения переменных заполнения отчета):
        //DataMap - основа отчета с учетом ключей листов
        //DataHeaderMap - основной MAP заголовка отчета
        //
        Map<String, List<Object>> DataMap = new LinkedHashMap<String, List<Object>>();
        Map<String, String> DataHeaderMap = new LinkedHashMap<String, String>();
        //
        // номера страниц листов для инициализации на шаблоне
        List<Integer> sheets = new ArrayList<Integer>();
        // A null or empty list means sheet 0 only. An unknown name gives index -1, and getSheetAt
        // then throws. Elements that are neither String nor Integer are ignored.
        if (!(sheetsNameOrIndex == null || sheetsNameOrIndex.size() <= 0)) {
            for (Object sheetNameOrIndex : sheetsNameOrIndex) {
                if (sheetNameOrIndex instanceof String) {
                    // The name "ReportWorkerStyleSheet" also makes that sheet filled like the
                    // others. It must be the last sheet, because after filling, its styles are
                    // copied onto sheet 0 and it is removed.
                    sheets.add(WorkBook.getSheetIndex(sheetNameOrIndex.toString()));
                } else if (sheetNameOrIndex instanceof Integer) {
                    sheets.add((Integer) sheetNameOrIndex);
                }
            }
        } else {
            sheets.add(0);
        }
        //
        //списки данных: TotalRow итоговая строка, columns список ячеек заголовков
        List<String> totalRow = new ArrayList<String>();
        List<String> columns = new ArrayList<String>();
        List<String> columnsHeader = new ArrayList<String>();
        Map<Object, List<String>> AllHeaders = new Hashtable<Object, List<String>>();
        //
        for (int sheetIndex : sheets) {
            //
            //1. чтение заголовков шаблона и определение переменных заполнения
            // сохранение данных с указанием ключей и полей объектов для подстановки
            // в лист отчета
            DataMap.clear();
            // These are refilled for each sheet, so the data and total markers of one sheet do not
            // reach the next.
            DataHeaderMap.clear();
            columns.clear();
            totalRow.clear();
            for (Row r : WorkBook.getSheetAt(sheetIndex)) {
                String cellText = "";
                if (r != null)
                    for (Cell c : r) {
                        if (c != null && c.getCellType() != Cell.CELL_TYPE_BLANK && c.getCellType() != Cell.CELL_TYPE_NUMERIC) {
                            try {
                                c.setCellType(Cell.CELL_TYPE_STRING);
                                cellText = c.getStringCellValue();
                            } catch (Exception ex) {
                                cellText = "";
                            }
                            if (!cellText.equals("")) {
                                //прочитаем все заголовки(части переменных заполнения)
                                //для проверки на совпадение в ходе чтения шаблона
                                for (Object header : DataHeader) {
                                    // Header objects are recognized by their simple class name
                                    // anywhere in the cell text. Each word with "()." in that cell
                                    // adds its element 3 as a method name to look up.
                                    String headerName = header.getClass().getSimpleName();
                                    if (cellText.contains(headerName)) {
                                        for (String[] word : TheWordsAfterPhrase(cellText, "().")) {
                                            columnsHeader.add(word[3]);
                                        }
                                        AllHeaders.put(header, columnsHeader);
                                    }
                                }
                                //
                                //если прочитали заголовок данных, запоминаем колонки строки
                                // и выходим из цикла парсинга строки.
                                if (cellText.contains("Data :")) {
                                    // Every cell of the marker row is read as text, including
                                    // cells before the marker; a numeric cell here makes
                                    // getStringCellValue throw and aborts the report.
                                    for (Cell columnName : r) {
                                        columns.add(columnName.getStringCellValue());
                                    }
                                    // break leaves only this row's cell loop; scanning continues
                                    // with the next row.
                                    break;
                                }
                                //
                                //если прочитали итоги указываем границы заголовка отчета
                                // выходим из цикла парсинга заголовка данных.
                                if (cellText.contains("TotalRow :")) {
                                    for (Cell cell : r) {
                                        // Formula cells are tagged with "Formula :" so that
                                        // calcTotalRow can tell them from field names.
                                        if (cell.getCellType() == Cell.CELL_TYPE_FORMULA) {
                                            totalRow.add("Formula :" + cell.getCellFormula());
                                        } else {
                                            totalRow.add(cell.getStringCellValue());
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
            }
            //
            // 2. перевод переменных заполнения в "ключ - значение" для дальнейшего заполнения листа
            DataHeaderMap.putAll(DataHeaderToMatrix(AllHeaders));
            if (!(AdvancedDataHeaderRows == null || AdvancedDataHeaderRows.isEmpty())) {
                DataHeaderMap.putAll(AdvancedDataHeaderRows);
            }
            // Month and day are written as unpadded numbers, for example 3, not 03.
            DataHeaderMap.put(
                    ("getReportDate"),
                    dateReport.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
            DataHeaderMap.put(
                    ("getDateYear"),
                    String.valueOf(dateReport.getYear()));
            DataHeaderMap.put(
                    ("getDateMonth"),
                    String.valueOf(dateReport.getMonth().getValue()));
            DataHeaderMap.put(
                    ("getDateDay"),
                    String.valueOf(dateReport.getDayOfMonth()));
            //
            //3. Основные строки данных
            if (!columns.isEmpty()) {
                // "Data" is added only when the sheet has a "Data :" row; the key text is what
                // WriteToTemplate searches for in cells.
                DataMap.put("Data", DataToMatrix(Data, columns));
            }
            if (!AdvancedDataRows.isEmpty()) {
                // AdvancedDataRows keys act as markers too, so each must appear in the template
                // cell that should open its rows.
                DataMap.putAll(AdvancedDataRows);
            }
            //
            //4.	Общая строка метод calcTotalRow
            if (!totalRow.isEmpty()) {
                DataMap.put("TotalRow", calcTotalRow(Data, totalRow));
            }
            //
            //5. Заполнение полученными данными листа отчета
            WriteToTemplate(
                    DataHeaderMap,
                    DataMap,
                    sheetIndex,
                    WorkBook);
        }
        //
        if (sheetsNameOrIndex != null && sheetsNameOrIndex.size() > 0 && sheetsNameOrIndex.contains("ReportWorkerStyleSheet")) {
            //устанавливаем стили на последний лист
            setStyle(WorkBook.getNumberOfSheets() - 1, WorkBook);
            //удаляем служебный лист со стилями
            WorkBook.removeSheetAt(WorkBook.getNumberOfSheets() - 1);
        }
        //
        //5. Сохранение отчета под указанным именем с добавлением времени до милисекунд
        StringBuffer fileName = new StringBuffer();
        // The name is the base plus the time of day to the millisecond: base "report" at
        // 14:30:05.123 gives report143005123.xlsx. A null base is appended as "null".
        fileName.append(fileNameBase);
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
        fileName.append(".xlsx");
        return writeXlsx(WorkBook, fileName.toString());
    }

    public String getPrintName(String fileNameBase) {
        // Same naming as PrintReport, but the time is taken at this call, so the name matches a
        // written file only if both fall in the same millisecond.
        StringBuffer fileName = new StringBuffer();
        fileName.append(fileNameBase);
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
        fileName.append(".xlsx");
        return fileName.toString();
    }
    /**
     * Формирование отчета exel по шаблону, в качестве имени итогового файла будет указано имя шаблона.
     * Можете указать свое имя.
     * @param data данные для отчета
     * @param advancedDataRows массив компнонентных данных для сложного отчета,
     *                         ключи- заголовоки (частные итоги, списки,...)
     * @param headers таблица заголовноков для общих данных
     * @param advancedDataHeaderRows заголовки для дочерних проекций
     * @param dateReport дата отчета
     * @param templateName имя шаблона excel
     * @param sheetsNameOrIndex массив номеров или имен листов шаблона excel
     * @return
     * @throws Exception
     */
    public File PrintReport(Object[] data, Map<String, List<Object>> advancedDataRows,
                            Object[] headers, Map<String, String> advancedDataHeaderRows,
                            LocalDate dateReport, String templateName,
                            List<Object> sheetsNameOrIndex) throws Exception {
        // The template name also serves as the file name prefix.
        return PrintReport(data,advancedDataRows,headers,advancedDataHeaderRows,
                dateReport,templateName,sheetsNameOrIndex,templateName);
    }

    /**
     * Формирование отчета exel по шаблону, вы можете указать свое имя файла.
     * @param data данные для отчета
     * @param advancedDataRows массив компнонентных данных для сложного отчета,
     *                         ключи- заголовоки (частные итоги, списки,...)
     * @param headers таблица заголовноков для общих данных
     * @param advancedDataHeaderRows заголовки для дочерних проекций
     * @param dateReport дата отчета
     * @param templateName имя шаблона excel
     * @param sheetsNameOrIndex массив номеров или имен листов шаблона excel
     * @param nameExportFile
     * @return
     * @throws Exception
     */
    public File PrintReportWithNameFile(Object[] data, Map<String, List<Object>> advancedDataRows,
                                        Object[] headers, Map<String, String> advancedDataHeaderRows,
                                        LocalDate dateReport, String templateName,
                                        List<Object> sheetsNameOrIndex, String nameExportFile) throws Exception {
        return PrintReport(data,advancedDataRows,headers,advancedDataHeaderRows,
                dateReport,templateName,sheetsNameOrIndex,nameExportFile);
    }

    /**
     * Установка стилей из служебного листа (первая колонка) на первый лист отчета
     * список стилей
     * //1. стиль для группы groupRowStyle
     * //2. стиль для строки данных dataRowStyle
     * //3. стиль для итогового подвала footerRowStyle
     * //4. стиль для итоговой строки данных totalRowStyle
     */
    public void setStyle(int sheetIndex, XSSFWorkbook WorkBook) {
        Row groupRow = null;
        Row dataRow = null;
        Row footerRow = null;
        Row totalRow = null;
        Map<String, Row> styleRows = new LinkedHashMap<>();
        //
        //поиск строк стилей
        for (Row r : WorkBook.getSheetAt(sheetIndex)) {
            String cellText = "";
            if (r != null) {
                // Only column 0 is checked for markers; the rest of a marker row holds the styles
                // to copy.
                Cell c = r.getCell(0);
                if (c != null && c.getCellType() != Cell.CELL_TYPE_BLANK && c.getCellType() != Cell.CELL_TYPE_NUMERIC) {
                    try {
                        c.setCellType(Cell.CELL_TYPE_STRING);
                        cellText = c.getStringCellValue();
                    } catch (Exception ex) {
                        cellText = "";
                    }
                    if (!cellText.equals("")) {
                        if (cellText.contains("groupRowStyle")) {
                            try {
                                groupRow = r;
                                styleRows.put("GroupRow", groupRow);
                            } catch (Exception e) {

                            }
                        }
                        if (cellText.contains("dataRowStyle")) {
                            try {
                                dataRow = r;
                                styleRows.put("DataRow", dataRow);
                            } catch (Exception e) {

                            }
                        }
                        if (cellText.contains("footerRowStyle")) {
                            try {
                                footerRow = r;
                                styleRows.put("FooterRow", footerRow);
                            } catch (Exception e) {

                            }
                        }
                        if (cellText.contains("totalRowStyle")) {
                            try {
                                totalRow = r;
                                styleRows.put("TotalRow", totalRow);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        }
        //
        //проставляем стили всем строкам отчета
        for (Row r : WorkBook.getSheetAt(sheetIndex)) {
            String cellText = "";
            if (r != null) {
                Row sourceRow = null;
                // Rows are paired with sheet 0 by row number, so the style sheet has to keep the
                // same row layout as the filled sheet 0.
                Row targetRow = WorkBook.getSheetAt(0).getRow(r.getRowNum());
                for (Cell c : r) {
                    if (c != null && c.getCellType() != Cell.CELL_TYPE_BLANK && c.getCellType() != Cell.CELL_TYPE_NUMERIC) {
                        try {
                            c.setCellType(Cell.CELL_TYPE_STRING);
                            cellText = c.getStringCellValue();
                        } catch (Exception ex) {
                            cellText = "";
                        }
                        //
                        // если в строке обнаружили ключ строки стилей
                        sourceRow = styleRows.get(cellText);
                        // The whole cell text must equal "GroupRow", "DataRow", "FooterRow" or
                        // "TotalRow". The style of source column i + 1 goes to column i of the
                        // same row on sheet 0, because column 0 of the style row holds the marker.
                        // Example: the style in column B lands in column A.
                        if (sourceRow != null) {
                            for (int i = 0; i < targetRow.getPhysicalNumberOfCells(); i++) {
                                Cell targetCell = targetRow.getCell(i);
                                if (targetCell != null && sourceRow.getCell(i + 1) != null) {
                                    targetCell.setCellStyle(sourceRow.getCell(
                                            i + 1).getCellStyle()
                                    );
                                }
                            }
                        }
                        //
                        // если в строке обнаружили слово merge определяем границы диапазона
                        if (cellText.contains(("Merge"))) {
                            // The first two integers in the text are the first and last column to
                            // merge on this row of sheet 0: "Merge 2 5" merges columns 2 to 5.
                            // Fewer than two numbers throws.
                            List<Integer> numbers = new ArrayList<Integer>();
                            Pattern p = Pattern.compile("-?\\d+");
                            Matcher m = p.matcher(cellText);
                            while (m.find()) {
                                numbers.add(Integer.valueOf(m.group()));
                            }
                            WorkBook.getSheetAt(0).addMergedRegion(new
                                    CellRangeAddress(r.getRowNum(), r.getRowNum(), numbers.get(0), numbers.get(1)));
                        }
                        //высота строки ищем в служебной строке ячейку с словом Height потом вытаскиваем значение исходя из явной привязки
                        if (cellText.contains(("Height"))) {
                            // The first integer is the row height in twentieths of a point, as POI
                            // expects: "Height 600" gives 30 points.
                            List<Integer> numbers = new ArrayList<Integer>();
                            Pattern p = Pattern.compile("-?\\d+");
                            Matcher m = p.matcher(cellText);
                            while (m.find()) {
                                numbers.add(Integer.valueOf(m.group()));
                            }
                            targetRow.setHeight((short) numbers.get(0).intValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * парсинг слов за фразой
     * @param sentence исходное значение
     * @param phrase фраза
     * @return список слов содержащих данную фразу
     */
    private List<String[]> TheWordsAfterPhrase(String sentence, String phrase) {
        List<String[]> answer = new ArrayList<String[]>();
        try {
            // Words are split on single spaces only. The phrase is used as a regex character
            // class, so with "()." each of '(', ')' and '.' separates parts: "Org().getName" gives
            // ["Org", "", "", "getName"], which is why callers take element 3. On any exception,
            // the words collected so far are returned.
            String[] words = sentence.split(" ");
            for (String word : words) {
                if (word.contains(phrase)) {
                    answer.add(word.split("[" + phrase + "]"));
                }
            }
        } catch (Exception ex) {
        }
        return answer;
    }

    /**
     * загрузка шаблона в формате xlsx
     * @param template ссылка на шаблон
     * @return
     * @throws Exception
     */
    private XSSFWorkbook LoadTemplate(InputStream template)
            throws Exception {
        if (template != null) {
            InputStream templateStream = template;
            OPCPackage pkg = OPCPackage.open(templateStream);
            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
            return xssfwb;
        }
        return null;
    }

    /**
     * сохранение в файле шаблона
     * @param xssfwb
     * @return
     * @throws Exception
     */
    private File SaveTemplate(XSSFWorkbook xssfwb)
            throws Exception {
        Workbook wb = new SXSSFWorkbook(xssfwb);
        StringBuffer fileName = new StringBuffer();
        fileName.append(wb);
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
        fileName.append(".xlsx");
        return writeXlsx(wb, fileName.toString());
    }
    /**
     * перевод в формат ключ-значение
     * @param Headers Map<Object, List<String>>
     * @return
     * @throws Exception
     */
    private Map<String, String> DataHeaderToMatrix(Map<Object, List<String>> Headers)
            throws Exception {
        Map<String, String> DataHeader = new HashMap<String, String>();
        for (Object header : Headers.keySet()) {
            Object r = null;
            for (String methodName : Headers.get(header)) {
                r = recIn(header, methodName);
                if (r != null) {
                    DataHeader.put(header.getClass().getSimpleName() + "()." + methodName, r.toString());
                } else {
                    DataHeader.put(header.getClass().getSimpleName() + "()." + methodName, "");
                }
            }
        }
        return DataHeader;
    }
    /**
     * метод вызова подчиненных полей объекта
     * @param c объект, у которого вызывается метод
     * @param methodName имя метода
     * @return
     */
    private Object recIn(Object c, String methodName) {
        Object result = null;
        // Only one step is split off: "getOwner().getName" calls getOwner() on c and then getName
        // on its result. The limit of 4 keeps everything after the first "()." whole in
        // methodNames[3].
        if (methodName.contains("().get")) {
            // уходим вглубь в рекурсию если в имени поля есть метод иначе вызываем
            String[] methodNames = methodName.split("[().]", 4);
            c = recIn(c, methodNames[0]);
            methodName = methodNames[3];
        }
        //если объект существует вызываем поле метод
        try {
            //если объект содержит список значений, получим конкретное значение
            // по указанному индексу.
            //для этого в наименовании вызываемого метода необходимо указать
            // требуемый индекс следующим образом IDArrayToCost.(max).Cost;
            // или IDArrayToCost.0.Cost;
            //(max) - последний элемент списка, иначе берется элемент
            // с индексом из цифр первой части имени
            if (c instanceof ArrayList) {
                String[] split = methodName.split("[.]");
                if (split.length > 1) {
                    int index = 0;
                    if (split[0].contains("(max)")) {
                        index = ((ArrayList) c).size() - 1;
                    } else {
                        index = Integer.parseInt(split[0].replaceAll("[^0-9]+", ""));
                    }
                    Object element = ((ArrayList) c).get(index);
                    Method m = element.getClass().getMethod(split[1].toString());
                    result = m.invoke(element);
                } else {
                    result = null;
                }
            } else {
                // getMethod finds only public methods without parameters. A missing method, or one
                // that throws, leaves result null.
                Method m = c.getClass().getMethod(methodName);
                result = m.invoke(c);
            }
        } catch (Exception e) {
            // Failures are logged at trace level only, so a wrong field name in a template gives
            // empty cells rather than an error.
            logger.trace("", e);
        }
        return result;
    }
    /**
     * Расчет общей(итоговой/будущей) строки сумма, формула, строка данных не меняется
     * @param d исходные данные
     * @param totalRow список итоговых ячеек
     * @return Общая строка
     * @throws Exception
     */
    private List<Object> calcTotalRow(Object[] d, List<String> totalRow)
            throws Exception {
        //строим строку итогов исходя из строки шаблона
        List<Object> result = new ArrayList<Object>();
        // row becomes the single element of the result, so the TotalRow marker opens exactly one
        // row.
        List<Object> row = new ArrayList<Object>();
        Object r = null;
        for (String s : totalRow) {
            if (s.contains("TotalRow :")) {
                // The marker cell becomes the label as a whole, whatever else it held.
                row.add("Итого :");
            } else if (s.contains(("Formula :"))) {
                // The formula travels on as text without its "Formula :" prefix and reaches
                // setCellValue as a String.
                row.add(s.replace("Formula :", ""));
            } else if (s.isEmpty()) {
                row.add("");
            } else {//если в тексте наименование переменной то ищем по массиву заполнения
                // The first item that returns a non-null value decides the type of the sum; the
                // values are then read again in the loops below.
                for (Object data : d) {
                    r = recIn(data, s);
                    if (r != null) {
                        break;//если значение захватили то далее не идем
                    }
                }
                //
                //опеределяем тип возвращаемой переменной для суммирования
                if (r instanceof Double) {
                    // Items returning null are skipped. Example: Double values 1.5, null and 2.0
                    // give 3.5. A value of a class other than the first one throws
                    // ClassCastException, which is not caught here. Integer sums wrap on overflow.
                    Double sum = 0d;
                    //соберем данные
                    for (int i = 0; i < d.length; i++) {
                        r = recIn(d[i], s);
                        if (r != null) {
                            sum = sum + (Double) r;
                        }
                    }
                    row.add(sum);
                } else if (r instanceof BigDecimal) {
                    BigDecimal sum = new BigDecimal("0.0");
                    for (int i = 0; i < d.length; i++) {
                        r = recIn(d[i], s);
                        if (r != null) {
                            sum = sum.add((BigDecimal) r);
                        }
                    }
                    row.add(sum);
                } else if (r instanceof Integer) {
                    Integer sum = 0;
                    for (int i = 0; i < d.length; i++) {
                        r = recIn(d[i], s);
                        if (r != null) {
                            sum = (sum + (Integer) r);
                        }
                    }
                    row.add(sum);
                } else {
                    // A field of any other type, or with no value in any item, gets a null cell,
                    // which setCellValue turns into 0 or an empty string depending on the cell
                    // type.
                    row.add(null);
                }
            }
        }
        //добавим строку итогов
        result.add(row);
        //
        return result;
    }
    /**
     * Формирование массива данных Array[[строка1][строка2][строка3]]
     * @param d исходные данные
     * @param columns заголовок  данных
     * @return возвращаем сформированные данные с праильным порядком
     * @throws Exception
     */
    private List<Object> DataToMatrix(Object[] d, List<String> columns)
            throws Exception {
        List<Object> Data = new ArrayList<Object>();
        //для каждой строки данных
        for (int i = 0; i < d.length; i++) {
            try {
                List<Object> DataRow = new ArrayList<Object>();
                //значения строки в порядке колонок шаблона
                for (String s : columns) {
                    try {
                        // In the first data column, "Data :getName" is read as getName. Other
                        // non-empty columns are field names, and empty columns stay empty. There
                        // is one inner list per item, in template column order.
                        if (!s.isEmpty() & !s.contains("Data :")) {//словарная строка
                            Object r = recIn(d[i], s);
                            DataRow.add(r);
                        } else if (s.contains("Data :")) {//первая ячейка строки данных
                            Object r = recIn(d[i], s.replace("Data :", ""));
                            DataRow.add(r);
                        } else {//пустая ячейка
                            DataRow.add("");
                        }
                    } catch (Exception e) {
                        logger.error("", e);
                        DataRow.add("ошибка в колонке " + s);
                    }
                }
                //добавляем к катрице
                Data.add(DataRow);
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        return Data;
    }
    /**
     * Вносим данные с таблицу отчета и обрабатываем формулы и переменные
     * @param DataHeaderMap заголовок для заполнения
     * @param DataMap полученные данные ключ= Data значение(данные для вставки)
     * @param sheetIndex номер листа
     * @param WorkBook книга отчета
     * @throws Exception
     */
    public void WriteToTemplate(Map<String, String> DataHeaderMap, Map<String, List<Object>> DataMap,
                                Integer sheetIndex, XSSFWorkbook WorkBook) throws Exception {
        try {
            // Заполнение документа
            // Проход по всем строкам документа
            Sheet sheet = WorkBook.getSheetAt(sheetIndex);

            boolean finded = false;
            String str;
            Boolean changed;
            List<Row> deleteRows = new ArrayList<Row>();

            for (Row r : sheet) {
                if (r != null) {
                    finded = false;
                    // Проход по всем ячейкам строки
                    for (Cell c : r) {
                        changed = false;
                        // если ячейка существует и она не является числовым или пустым типом
                        if (c != null) {
                            if (c.getCellType() != Cell.CELL_TYPE_BLANK && c.getCellType() != Cell.CELL_TYPE_NUMERIC) {
                                try {
                                    c.setCellType(Cell.CELL_TYPE_STRING);
                                    str = c.getStringCellValue();
                                } catch (Exception ex) {
                                    str = "";
                                }

                                if (!str.equals("")) {
                                    // Each matching key is replaced in turn on the already
                                    // replaced text, in map order, so a value containing another
                                    // key's text is replaced again.
                                    for (String keyWord : DataHeaderMap.keySet()) {
                                        if (str.contains(keyWord)) {
                                            str = str.replace(keyWord, DataHeaderMap.get(keyWord));
                                            //устанавливаем значение ячейки если найти вставляемые данные
                                            changed = true;
                                        }
                                    }
                                    for (String keyWord : DataMap.keySet()) {
                                        if (str.contains(keyWord)) {
                                            // finded lets only the first data key in a row open
                                            // rows. fillDataRow already handles every marker of
                                            // that row, so later cells must not shift the sheet
                                            // again.
                                            if (!finded) {
                                                fillDataRow(c, DataMap, DataMap.get(keyWord).size());
                                                // Row objects are kept, not indexes, because every
                                                // fillDataRow call moves rows. removeRow later reads
                                                // each template row's current number.
                                                deleteRows.add(r);
                                                finded = true;
                                            }
                                            // The search stops at the first data key found in this
                                            // cell; header substitution above has already been
                                            // applied to the cell text.
                                            break;
                                        }
                                    }
                                    // The text is written back only when a header tag was found.
                                    // setHeight(-1) returns the row to its default height, so the
                                    // new text does not keep a fixed template height.
                                    if (changed) {
                                        c.setCellValue(str);
                                        r.setHeight((short) -1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //после того как всё заполнено удаляем строки
            for (Row row : deleteRows) {
                // Each removal shifts the rows below up by one; the current number of each row is
                // read at removal time, after the earlier removals.
                removeRow(sheet, row.getRowNum());
            }
        } catch (Exception e) {
            logger.error("", e);
            throw new Exception("Ошибка при заполнении шаблона", e);
        }
    }

    /**
     * Замена тэгов переменных на всех листах книги значениями из Map.
     *
     * @param TagsMap all tags in template report and pull data in
     * @param WorkBook - book report template
     */
    public void ReplaсeTagsToTemplate(Map<String, String> TagsMap, XSSFWorkbook WorkBook) throws Exception {
        try {
            // This only substitutes text on every sheet; no rows are opened or removed, and row
            // heights stay as they are.
            for (int sheetIndex = 0; sheetIndex < WorkBook.getNumberOfSheets(); sheetIndex++) {
                //
                {//МЕНЯЕМ ТЭГИ
                    Sheet sheet = WorkBook.getSheetAt(sheetIndex);
                    boolean finded = false;
                    String str;
                    Boolean changed;
                    //
                    for (Row r : sheet) {
                        if (r != null) {
                            finded = false;
                            // Проход по всем ячейкам строки
                            for (Cell c : r) {
                                changed = false;
                                // если ячейка существует и она не является числовым или пустым типом
                                if (c != null) {
                                    if (c.getCellType() != Cell.CELL_TYPE_BLANK && c.getCellType() != Cell.CELL_TYPE_NUMERIC) {
                                        try {
                                            c.setCellType(Cell.CELL_TYPE_STRING);
                                            str = c.getStringCellValue();
                                        } catch (Exception ex) {
                                            str = "";
                                        }
                                        //
                                        if (!str.equals("")) {
                                            for (String keyWord : TagsMap.keySet()) {
                                                if (str.contains(keyWord)) {
                                                    str = str.replace(keyWord, TagsMap.get(keyWord));
                                                    //устанавливаем значение ячейки если найти вставляемые данные
                                                    changed = true;
                                                }
                                            }
                                            if (changed) {
                                                c.setCellValue(str);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("", e);
            throw new Exception("Ошибка при заполнении шаблона", e);
        }
    }

    /**
     * удаление строки со сдвигом нижних строк вверх
     *
     * @param sheet     указанный лист
     * @param rowIndex  номер строки
     */
    public static void removeRow(Sheet sheet, int rowIndex) {
        int lastRowNum = sheet.getLastRowNum();
        // The rows below move up by one: removing row 3 with lastRowNum 10 moves rows 4 to 10 to 3
        // to 9. Negative or larger indexes do nothing.
        if (rowIndex >= 0 && rowIndex < lastRowNum) {
            sheet.removeRow(sheet.getRow(rowIndex));
            sheet.shiftRows(rowIndex + 1, lastRowNum, -1);
        }
        // The last row has nothing below it, so it is only removed.
        if (rowIndex == lastRowNum) {
            Row removingRow = sheet.getRow(rowIndex);
            if (removingRow != null) {
                sheet.removeRow(removingRow);
            }
        }
    }

    /**
     * получить строку
     * @param sheetNum
     * @param rowNum
     * @return
     */
    public Row getRow(int sheetNum, int rowNum) {
        final Row row = workBook.getSheetAt(sheetNum).getRow(rowNum);
        return row;
    }

    /**
     * задаем высоту строки отчета excel
     * @param sheetNum
     * @param rowNum
     * @param height
     */
    public void setRowHeight(int sheetNum, int rowNum, short height) {
        final Row row = workBook.getSheetAt(sheetNum).getRow(rowNum);
        row.setHeight(height);
    }

    /**
     * Вставка расчитанных данных
     *
     * @param cell - ячейка найденная на шаблоне отчета cell.setCellValue
     * @param Data массив данных для вставки начиная со строки указанной ячейки
     */
    private void InsertData(Cell cell, List<Object> Data) {
        if (Data.size() > 0) {
            Row row = cell.getRow();
            Sheet sheet = row.getSheet();
            int dataRowPosition = row.getRowNum();
            try {
                for (Object DataRow : Data) {
                    // Each non-null item goes to the next row down from the marker row, and
                    // sheet.getRow must return a row there. Null items are skipped without using a
                    // row.
                    if (DataRow != null) {
                        int j = cell.getColumnIndex();
                        //коррект новые строки вставляем до указанной итоговой
                        row = sheet.getRow(dataRowPosition);
                        // Items other than Double[] must be ArrayList; anything else throws and is
                        // rethrown as IllegalStateException.
                        if (DataRow instanceof Double[]) {
                            //заполняем строку через матрицу
                            for (Double d : (Double[]) DataRow) {
                                Cell c = row.getCell(j);
                                if (c == null) {
                                    c = row.createCell(j);
                                }
                                if (c != null) {
                                    try {
                                        if (d != null) {
                                            c.setCellValue(d); //если список со значениями
                                        } else { //если объект нулевой то очищаем ячейку
                                            c.setCellValue("");
                                        }
                                    } catch (Exception e) {
                                        logger.error("", e);
                                        c.setCellValue(Data.toString());
                                    }
                                }
                                j++;
                            }
                        } else {
                            //заполняем строку через матрицу
                            for (Object d : (ArrayList) DataRow) {
                                Cell c = row.getCell(j);
                                if (c == null) {
                                    c = row.createCell(j);
                                }
                                setCellValue(c, d); //если список со значениями
                                j++;
                            }
                        }
                        //
                        row.setHeight((short) -1);
                        dataRowPosition++;
                    }
                }
            } catch (Exception e) {
                logger.error("", e);
                throw new IllegalStateException("Ошибка при заполнении шаблона", e);
            }
        } else {
            // An empty list only clears the marker cell.
            cell.setCellValue("");
        }
    }
    /**
     * Поиск массива данных и вставка в таблицу отчета
     *
     * @param cell ячейка найденная по ключу на шаблоне отчета
     * @param DataMap содержит данные для вывода
     * @param size
     */
    private void fillDataRow(Cell cell, Map<String, List<Object>> DataMap, int size) {
        //
        //ищем массив с максимальной длинной
        List<Integer> sizes = new ArrayList<Integer>();
        // size is the length of the list whose key matched in the caller, and exactly that many
        // rows are opened, even if another key in the same row has a longer list.
        for (List<Object> dataRows : DataMap.values()) {
            sizes.add(dataRows.size());
        }
        //
        int shiftRowsCount = (size > 1 ? size - 1 : 1);
        // sizes is never empty here, because the caller found at least one DataMap key in the
        // cell. When every list is empty, nothing is shifted and only the marker text is cleared.
        int dataMaxSize = Collections.max(sizes);

        if (dataMaxSize > 0) {
            Row row = cell.getRow();
            Sheet sheet = row.getSheet();
            int dataRowNum = row.getRowNum();
            Map<Integer, CellStyle> styleMap = new HashMap<>();
            //
            //смещаем нижние строки на размер данных вниз
            sheet.shiftRows(dataRowNum, sheet.getLastRowNum(), size);
            // This must come after shiftRows, because row.getRowNum() here already reads the moved
            // position of the template row.
            PoiReportHelper.CopyRowCount(sheet, row.getRowNum(), dataRowNum, size, styleMap);
            //
            //Заполнение данными
            //
            String str;
            // Проход по всем ячейкам строки
            for (Cell dataCell : row) {
                try {
                    str = dataCell.getStringCellValue();
                } catch (Exception ex) {
                    str = "";
                }
                //
                if (!str.equals("")) {
                    for (String keyWord : DataMap.keySet()) {
                        if (str.contains(keyWord)) {
                            InsertData(sheet.getRow(dataRowNum).
                                    getCell(dataCell.getColumnIndex()), DataMap.get(keyWord));
                        }
                    }
                }
            }
        } else {
            cell.setCellValue(""); //если объекты данных отсутствуют, просто очищаем
        }
    }

    /**
     * Creates the xlsx work book file.
     *
     * @return export index file
     * @throws IOException - ошибка записи в файл
     */
    public File writeXlsx(Workbook book, String fileName) throws IOException {
        // This is the servlet container's temp directory attribute. Files go to its Export
        // subfolder, which is created on first use, and a file with the same name is overwritten.
        File tempDir = (File) ServletContextHelper.getServletContext().getAttribute("javax.servlet.context.tempdir");

        String exportDirectoryPath = FilenameUtils.concat(tempDir.getAbsolutePath(), "Export");
        File exportDirectory = new File(exportDirectoryPath);

        if (!exportDirectory.exists()) {
            exportDirectory.mkdirs();
        }

        String exportTempPath = FilenameUtils.concat(exportDirectoryPath, fileName);
        try (FileOutputStream fos = new FileOutputStream(exportTempPath)) {
            book.write(fos);
        }
        return new File(exportTempPath);
    }

    public String getExportUrl(File file) {
        HttpServletRequest request = SpringHelper.getCurrentRequest();
        return getExportUrl(request, file);
    }

    public String getExportUrl(HttpServletRequest request, File file) {
        StringBuffer url = UrlUtilities.newUrlBuilder(request);
        // Only the file name is put into the URL, not the path.
        url.append("export?preparedFileName=").append(file.getName());
        return url.toString();
    }
}
