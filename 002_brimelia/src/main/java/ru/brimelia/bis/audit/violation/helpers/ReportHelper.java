/*
 * Static utilities for report output. They serialize report data to JSON with one shared mapper.
 * They fill a compiled JasperReports template from the classpath and export it to a file in a
 * chosen format. They also stream a finished file back over HTTP as a download. A caller can
 * export into a file and then pass that file to uploadFile. Checked IO and JasperReports
 * exceptions are rethrown unchecked, with the resource or file name in the message.
 */
package ru.brimelia.bis.audit.violation.helpers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.OutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;

/**
 * Построение и выгрузка отчётов по проверкам.
 */
public final class ReportHelper {

    /**
     * Configured once and shared by all calls. JavaTimeModule lets java.time values serialize, and
     * disabling timestamps writes them as ISO-8601 text instead of numeric arrays.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

    /**
     * Throws, so even a reflective call cannot create an instance.
     */
    private ReportHelper() {
        throw new IllegalStateException("Вспомогательный класс");
    }

    /**
     * Данные отчёта в виде JSON.
     */
    public static String toJson(Object data) {
        try {
            // A JsonProcessingException from serialization is rethrown as IllegalStateException,
            // so callers need no checked handling.
            return MAPPER.writeValueAsString(data);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Не удалось преобразовать данные отчёта в JSON", e);
        }
    }

    /**
     * Запись файла в ответ как вложения.
     */
    public static void uploadFile(HttpServletResponse response, File file) {
        try {
            // Tries the file system probe first, then the name's extension, and finally the
            // generic binary type. Optional.orElse evaluates its argument eagerly, so
            // guessContentTypeFromName runs even when probing succeeds.
            String mimeType = Optional.ofNullable(Files.probeContentType(file.toPath()))
                    .orElse(Optional.ofNullable(URLConnection.guessContentTypeFromName(file.getName()))
                            .orElse("application/octet-stream"));
            response.setContentType(mimeType);
            // The length is read from the file at this moment and sent before the body.
            response.setContentLengthLong(file.length());
            // Sends two filename forms: the quoted plain name and filename* with UTF-8 percent
            // encoding for non-ASCII names. URLEncoder turns spaces into "+", which is replaced so
            // that "a b.pdf" becomes a%20b.pdf.
            response.setHeader("Content-Disposition", String.format("attachment; filename=\"%s\"; filename*=UTF-8''%s",
                    file.getName(), URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20")));
            Files.copy(file.toPath(), response.getOutputStream());
            // Commits the response, so the headers and body are sent now.
            response.flushBuffer();
        } catch (IOException e) {
            // Any IOException from probing, encoding or copying is wrapped with the file path.
            throw new UncheckedIOException(String.format("Ошибка при выгрузке файла \"%s\"", file), e);
        }
    }

    /**
     * Заполнение скомпилированного отчёта JasperReports из ресурса {@code jasperResource} и выгрузка в файл.
     * Данные-словарь передаются параметрами отчёта (ключ - имя параметра), иной объект - единственной записью.
     */
    public static void export(String jasperResource, Object data, File file, ExporterType type) {
        // The resource is resolved by the class loader, so the path is relative to the classpath
        // root. try-with-resources closes the stream when done or on failure.
        try (InputStream stream = ReportHelper.class.getClassLoader().getResourceAsStream(jasperResource)) {
            if (stream == null) {
                throw new IllegalArgumentException(String.format("Не найден отчёт \"%s\"", jasperResource));
            }
            // Expects a serialized compiled report; any other loaded object fails the cast with
            // ClassCastException.
            JasperReport report = (JasperReport) JRLoader.loadObject(stream);
            Map<String, Object> parameters = new HashMap<>();
            JRDataSource dataSource;
            // A Map supplies only parameters: each key becomes a name through String.valueOf, so
            // key 1 becomes parameter "1". JREmptyDataSource then gives the report one empty
            // record.
            if (data instanceof Map) {
                ((Map<?, ?>) data).forEach((key, value) -> parameters.put(String.valueOf(key), value));
                dataSource = new JREmptyDataSource();
            } else {
                // Any other object becomes the single bean record whose properties fill the report
                // fields.
                dataSource = new JRBeanCollectionDataSource(Collections.singletonList(data));
            }
            // Put after the data parameters, so the Russian locale wins even if the map held a
            // REPORT_LOCALE key.
            parameters.put(JRParameter.REPORT_LOCALE, new Locale("ru", "RU"));
            JasperPrint print = JasperFillManager.fillReport(report, parameters, dataSource);
            JRAbstractExporter<?, ?, OutputStreamExporterOutput, ?> exporter = type.createExporter();
            exporter.setExporterInput(new SimpleExporterInput(print));
            // The exporter writes straight into the target file.
            exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(file));
            exporter.exportReport();
        } catch (IOException e) {
            // Covers only failures to read or close the report resource. A missing resource
            // surfaces as the IllegalArgumentException thrown above, which passes through
            // unchanged.
            throw new UncheckedIOException(String.format("Ошибка чтения отчёта \"%s\"", jasperResource), e);
        } catch (JRException e) {
            // JasperReports failures in loading, filling or exporting become
            // IllegalStateException.
            throw new IllegalStateException(String.format("Ошибка построения отчёта \"%s\"", jasperResource), e);
        }
    }
}
