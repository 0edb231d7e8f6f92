/*
 * Supplies helpers for spreadsheet audit reports: it sizes a row's height to its text, builds a
 * list of Roman numeral labels, writes a POI workbook into an "Export" folder under the servlet
 * temp directory, and builds a download URL for the written file. The writing and URL steps come
 * in two pairs. writeXlsx and getExportUrl take the context and request from
 * RequestFactoryServlet's thread-locals, so they only work on a thread that is serving a
 * RequestFactory call. writeXlsx2 and getExportUrl2 use ServletContextHelper and a request passed
 * in by the caller. Write the file first, then hand the returned File to a URL method, because the
 * URL carries only its name.
 */
package ru.brimelia.bis.audit.server.reports;

import com.google.web.bindery.requestfactory.server.RequestFactoryServlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.brimelia.bis.audit.server.domain.DocForMapControl;
import ru.brimelia.platform.core.utils.ServletContextHelper;
import ru.brimelia.platform.core.utils.UrlUtilities;

/**
 * Класс для формирования отчета  по результатам аудита деятельности.
 */
public class AuditReport {
    private static final Logger logger = LoggerFactory.getLogger(AuditReport.class);

    /**
     * формирование журнала маршрутизации документов в pdf.
     */
    public File writeDocForMapPdf(final List<DocForMapControl> listRow) throws IOException {

        logger.debug("загрузка файла шаблона журнала учета");
        return null;
    }

    /**
     * Sets the height to 330 twips (1/20 point) per estimated text line, where lines = length /
     * countSymbolsInRow + 1 by integer division; 130 characters at 50 per line gives 2 + 1 = 3
     * lines and 990 twips, and an exact 100 characters also gives 3. countSymbolsInRow must not be
     * zero, or the division throws ArithmeticException.
     */
    public void setHeightRow(Row row, String txt, int countSymbolsInRow) {
        int countRows;
        final short heightDefault = 330;
        countRows = (txt.length() / countSymbolsInRow) + 1;
        row.setHeight((short)(heightDefault * countRows));
    }
    /**
     * создается список строк для кодировки римских цифр.
     */
    public List<String> getListRim(final int cnt10) throws IOException {
        List<String> listSymbols;
        listSymbols = new ArrayList<String>();
        String strAdd = "";
        // Each pass adds ten labels behind a prefix of (pass − 1) X's, so index i holds the label
        // for i + 1; cnt10 = 2 yields I…X, then XI…XX, 20 entries. A cnt10 of zero or below
        // returns an empty list.
        for (int cicl = 1; cicl <= cnt10; cicl++) {
            listSymbols.add(strAdd + "I");
            listSymbols.add(strAdd + "II");
            listSymbols.add(strAdd + "III");
            listSymbols.add(strAdd + "IV");
            listSymbols.add(strAdd + "V");
            listSymbols.add(strAdd + "VI");
            listSymbols.add(strAdd + "VII");
            listSymbols.add(strAdd + "VIII");
            listSymbols.add(strAdd + "IX");
            listSymbols.add(strAdd + "X");
            // The prefix grows here so that the next decade starts one X longer.
            strAdd += "X";
        }
        return listSymbols;
    }

    /**
     * запись данных в файл.
     */
    public File writeXlsx(final Workbook book, String fileName) throws IOException {

        // запись книги в файл
        File tempDir = (File)RequestFactoryServlet.getThreadLocalServletContext().getAttribute("javax.servlet.context.tempdir");
        // "javax.servlet.context.tempdir" is the standard servlet attribute holding the
        // container's private temp directory as a File.
        final String exportDirectoryPath = FilenameUtils.concat(tempDir.getAbsolutePath(), "Export");  // наш каталог
        File exportDirectory = new File(exportDirectoryPath); // <- это у нас Export
        if (!exportDirectory.exists()) {
            exportDirectory.mkdirs();
        }

        // fileName is joined under Export, and FileOutputStream overwrites any existing file of
        // the same name.
        String exportTempPath = FilenameUtils.concat(exportDirectoryPath, fileName);
        // try-with-resources closes the stream even when book.write throws, and the IOException
        // then reaches the caller.
        try (FileOutputStream fos = new FileOutputStream(exportTempPath)) {
            book.write(fos);
        }
        return new File(exportTempPath);
    }
    /**
     * формируется URL для выдачи файла.
     */
    public String getExportUrl(File file) {
       // The result is the base from UrlUtilities followed by "export?preparedFileName=" and the
       // bare file name, without its directory.
       StringBuffer url = UrlUtilities.newUrlBuilder(RequestFactoryServlet.getThreadLocalRequest());
       url.append("export").append("?preparedFileName=").append(file.getName());
       return url.toString();
    }
    /**
     * запись данных в файл.
     */
    public File writeXlsx2(final Workbook book, String fileName) throws IOException {

        // запись книги в файл

        File tempDir = (File) ServletContextHelper.getServletContext().getAttribute("javax.servlet.context.tempdir");
        // Writes to the same Export folder as writeXlsx, so files from both methods share one
        // directory and one namespace.
        final String exportDirectoryPath = FilenameUtils
                .concat(tempDir.getAbsolutePath(), "Export");  // наш каталог
        File exportDirectory = new File(exportDirectoryPath); // <- это у нас Export
        if (!exportDirectory.exists()) {
            exportDirectory.mkdirs();
        }

        String exportTempPath = FilenameUtils.concat(exportDirectoryPath, fileName);
        try (FileOutputStream fos = new FileOutputStream(exportTempPath)) {
            book.write(fos);
        }
        return new File(exportTempPath);
    }
    /**
     * формируется URL для выдачи файла.
     */
    public String getExportUrl2(HttpServletRequest request, File file) {
       // Builds the same URL as getExportUrl, but from the given request, so it can run outside a
       // RequestFactory call.
       StringBuffer url = UrlUtilities.newUrlBuilder(request);
       url.append("export").append("?preparedFileName=").append(file.getName());
       return url.toString();
    }

}
