/*
 * Writes an Apache POI workbook into an Export folder under the servlet container's temp directory
 * and builds the URL a browser uses to fetch it through an export endpoint. writeXlsx and
 * getExportUrl both read the current HTTP request through SpringHelper, so they must run on a
 * request thread. The File returned by writeXlsx is what getExportUrl takes, and only its name
 * goes into the URL. The private axis-width classes and addStyle are helpers for laying out and
 * styling sheet content.
 */
package ru.brimelia.bis.core.utils.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.brimelia.platform.core.spring.SpringHelper;
import ru.brimelia.platform.core.utils.UrlUtilities;

public class OpenXlsxReport {
    private final static Logger logger = LoggerFactory.getLogger(OpenXlsxReport.class);

    /**
     * Holds the font most recently made by addStyle; each call replaces it with a newly created
     * font.
     */
    private XSSFFont plainTNR;
    private XSSFColor bgColor;
    
    
    /**
     * Resolves the temp dir from the standard servlet context attribute, creates Export under it
     * if absent, writes the book there under fileName and returns that file. A file of the same
     * name is overwritten; IOExceptions from writing propagate, and try-with-resources closes the
     * stream either way.
     */
    public File writeXlsx(Workbook book, String fileName) throws IOException {
         HttpServletRequest request = SpringHelper.getCurrentRequest();
        File tempDir = (File) request.getServletContext().getAttribute("javax.servlet.context.tempdir");
        // FilenameUtils.concat joins with the system separator, e.g. /tmp/ctx and Export give
        // /tmp/ctx/Export.
        String exportDirectoryPath = FilenameUtils.concat(tempDir.getAbsolutePath(), "Export");
        File exportDirectory = new File(exportDirectoryPath);
        // mkdirs also creates missing parents; if it cannot, the FileOutputStream below throws
        // when opening the path.
        if (!exportDirectory.exists()) {
            exportDirectory.mkdirs();
        }        
        String exportTempPath = FilenameUtils.concat(exportDirectoryPath, fileName);
        try (FileOutputStream fos = new FileOutputStream(exportTempPath)) {
            book.write(fos);
        }

        return new File(exportTempPath);
    }

    //<editor-fold defaultstate="collapsed" desc="Вспомогательные методы">

    public String getExportUrl(File file) {
        // Starts from the base URL that UrlUtilities derives from the current request and appends
        // export?preparedFileName= with the file name only, e.g. report.xlsx gives
        // ...export?preparedFileName=report.xlsx.
        HttpServletRequest request = SpringHelper.getCurrentRequest();
        StringBuffer url = UrlUtilities.newUrlBuilder(request);
        url.append("export?preparedFileName=").append(file.getName());
        return url.toString();
    }
    
     //</editor-fold>

    
    //<editor-fold defaultstate="collapsed" desc="Вспомогательные классы">
    
    private static class AxisOrdinalInfo {
        /**
         * minDepth starts above maxDepth so an ordinal never updated has width 0 - 1 + 1 = 0.
         */
        int minDepth = 1;
        int maxDepth = 0;

        /**
         * Counts the depth levels inclusively, e.g. depths 1 through 3 give 3 - 1 + 1 = 3.
         */
        public int getWidth() {
            return maxDepth - minDepth + 1;
        }
    }

    /**
     * Keeps one AxisOrdinalInfo per ordinal, and its width is their sum, e.g. ordinal widths 2 and
     * 0 give 2.
     */
    private static class AxisInfo {
        final List<AxisOrdinalInfo> ordinalInfos;

        /**
         * Pre-fills the list so every index below ordinalCount has its own info object before any
         * is read.
         */
        AxisInfo(int ordinalCount) {
            ordinalInfos = new ArrayList<>(ordinalCount);
            for (int i = 0; i < ordinalCount; i++) {
                ordinalInfos.add(new AxisOrdinalInfo());
            }
        }

        public int getWidth() {
            int width = 0;
            for (AxisOrdinalInfo info : ordinalInfos) {
                width += info.getWidth();
            }
            return width;
        }
    }
    
    /**
     * Each call registers a new cell style and a new 11-point Times New Roman font in the
     * workbook, both with thin borders on all sides. The text variant wraps and aligns to the top.
     * The numeric variant uses the ###,###,##0.00 format, so 1234567.5 shows as 1,234,567.50, and
     * it aligns to the bottom.
     */
    private XSSFCellStyle addStyle (XSSFSheet sheet, boolean Numbers){
        XSSFCellStyle cs2 = sheet.getWorkbook().createCellStyle();
        plainTNR = sheet.getWorkbook().createFont();
        plainTNR.setFontHeightInPoints((short) 11);
        plainTNR.setFontName("Times New Roman");
        cs2.setFont(plainTNR);
        cs2.setBorderBottom(CellStyle.BORDER_THIN);
        cs2.setBorderLeft(CellStyle.BORDER_THIN);
        cs2.setBorderRight(CellStyle.BORDER_THIN);
        cs2.setBorderTop(CellStyle.BORDER_THIN);
        cs2.setAlignment(CellStyle.ALIGN_GENERAL);
        cs2.setVerticalAlignment(CellStyle.VERTICAL_TOP);
        if (Numbers == false) {
            cs2.setWrapText(true);
        } else {
            DataFormat df =  sheet.getWorkbook().createDataFormat();
            cs2.setDataFormat(df.getFormat("###,###,##0.00"));
            cs2.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);
            cs2.setAlignment(CellStyle.ALIGN_GENERAL);
        }
        return cs2;

    }
    //</editor-fold>
}
