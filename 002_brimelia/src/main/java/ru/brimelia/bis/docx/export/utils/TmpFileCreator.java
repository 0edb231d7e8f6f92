/*
 * Creates empty, uniquely named files in a subdirectory of the servlet container's temp directory.
 * The public create methods get the temp dir from the ServletContext, make sure the subdirectory
 * exists (audit-report by default), then try timestamped names until createNewFile succeeds. Every
 * failure ends in an unchecked exception. This class never deletes the files it creates, so
 * cleanup is up to the caller.
 */
package ru.brimelia.bis.docx.export.utils;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TmpFileCreator {

  private static final Logger LOGGER = LoggerFactory.getLogger(TmpFileCreator.class);
  private static final String TEMP_REPORT_SUB_DIRECTORY = "audit-report";
  private static final DateTimeFormatter TEMP_FILE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

  public static File create(ServletContext servletContext, String prefix, String extension) {
    return create(servletContext, TEMP_REPORT_SUB_DIRECTORY, prefix, extension);
  }

  public static File create(ServletContext servletContext, String subDir, String prefix, String extension) {
    File sourceTmpDir = extractTempDir(servletContext);
    File subTmpDir = getTempSubDir(sourceTmpDir, subDir);
    return create(subTmpDir, prefix, extension);
  }

  private static File create(File outputDir, String prefix, String extension) {
    // Caps the numeric suffix: names up to -100 are tried before giving up.
    int attemptCount = 100;
    try {
      File file;
      int fileIndex = 0;
      do {
        // For prefix report and extension docx, the first try is report<timestamp>.docx, then
        // report<timestamp>-1.docx, and so on; the timestamp is read again on each try.
        String fileName = prefix + LocalDateTime.now().format(TEMP_FILE_FORMATTER) + (fileIndex > 0 ? "-" + fileIndex : "") + "." + extension;
        file = new File(outputDir, fileName);
        fileIndex++;
      } while (!file.createNewFile() && fileIndex <= attemptCount);

      if (fileIndex > attemptCount) { // слишком много попыток
        throw new RuntimeException(String.format("Число попыток создать временный файл превысило %d", attemptCount));
      }
      return file;
    } catch (Exception e) {
      LOGGER.error(e.getMessage());
      throw new RuntimeException(String.format("Не удалось создать временный файл в директории\"%s\"", outputDir), e);
    }
  }

  private static File extractTempDir(ServletContext servletContext) {
    if (servletContext == null) {
      throw new IllegalStateException("Не определён ServletContext");
    }
    Object obj;
    // The container stores its temp directory under this standard attribute as a File, which the
    // cast below relies on.
    if ((obj = servletContext.getAttribute(ServletContext.TEMPDIR)) == null) {
      throw new IllegalStateException(String.format("В ServletContext не определён атрибут \"%s\"", ServletContext.TEMPDIR));
    }
    File tempDir = (File) obj;
    if (!tempDir.exists()) {
      throw new RuntimeException(String.format("Отсутствует директория \"%s\"", tempDir));
    }
    return tempDir;
  }

  private static File getTempSubDir(File sourceTempDir, String subDir) {
    if (!sourceTempDir.exists()) { // проверяем существование
      throw new IllegalArgumentException(String.format("Отсутствует директория \"%s\"", sourceTempDir));
    }
    File tempDir = new File(sourceTempDir, subDir);
    if (tempDir.exists()) {
      return tempDir;
    }
    // mkdir makes only one level, so a nested subDir fails unless its parent directories already
    // exist.
    if (!tempDir.mkdir()) {
      throw new RuntimeException(String.format("Не удалось создать директорию \"%s\"", tempDir));
    }
    return tempDir;
  }

}
