/*
 * Ties each supported report format to its file extension and to a factory for the matching
 * JasperReports exporter. get resolves a requested extension to a constant. ReportHelper.export
 * then takes a fresh exporter from that constant for each report.
 */
package ru.brimelia.bis.audit.violation.helpers;

import java.util.function.Supplier;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.oasis.JROdtExporter;
import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.export.OutputStreamExporterOutput;

/**
 * Формат выгрузки отчёта JasperReports; {@link #getType()} - расширение файла.
 */
public enum ExporterType {
    PDF("pdf", JRPdfExporter::new),
    DOCX("docx", JRDocxExporter::new),
    XLSX("xlsx", JRXlsxExporter::new),
    ODT("odt", JROdtExporter::new);

    private final String type;
    /**
     * Kept as a Supplier so that each call builds a new exporter. Setting input and output on one
     * exporter therefore leaves any other untouched.
     */
    private final Supplier<JRAbstractExporter<?, ?, OutputStreamExporterOutput, ?>> exporter;

    ExporterType(String type, Supplier<JRAbstractExporter<?, ?, OutputStreamExporterOutput, ?>> exporter) {
        this.type = type;
        this.exporter = exporter;
    }

    /**
     * Формат по расширению (без учёта регистра), по умолчанию - PDF.
     */
    public static ExporterType get(String type) {
        if (type == null || type.trim().isEmpty()) {
            return PDF;
        }
        for (ExporterType item : values()) {
            // The input is trimmed and compared case-insensitively, so " Xlsx " resolves to XLSX.
            if (item.type.equalsIgnoreCase(type.trim())) {
                return item;
            }
        }
        // An unknown extension fails instead of falling back to PDF; only blank input gets the
        // default.
        throw new IllegalArgumentException(String.format("Неизвестный формат выгрузки \"%s\"", type));
    }

    public String getType() {
        return type;
    }

    /**
     * Package-private, so only code in this package, such as ReportHelper, obtains exporters.
     */
    JRAbstractExporter<?, ?, OutputStreamExporterOutput, ?> createExporter() {
        return exporter.get();
    }
}
