/*
 * Exports three kinds of audit documents to Word files. Each export method creates a temporary
 * .docx file under the export directory of the current servlet context, fills a template from the
 * templates directory with data from AuditReportService, and returns a download URL for that file.
 * The three methods differ only in file prefix, template file and report getter. The servlet
 * context and request are read from RequestFactoryServlet's thread-local state, which ties each
 * call to the thread handling the current request.
 */
package ru.brimelia.bis.audit.server.services.dao;

import com.google.web.bindery.requestfactory.server.RequestFactoryServlet;

import java.io.File;

import javax.inject.Inject;

import org.apache.commons.io.FilenameUtils;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.docx.export.docx4j.Template;
import ru.brimelia.bis.docx.export.utils.TmpFileCreator;
import ru.brimelia.platform.core.utils.UrlUtilities;

/**
 * Сервис печати документов аудита.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditPrintingService {

    private static final String TEMPLATE_DIR = "templates";
    private static final String EXPORT_DIR = "Export";
    /**
     * Query prefix that createFileUrl places after the request-based URL; the file name is
     * appended directly after the '='.
     */
    private static final String URL_FILE_PARAM = "export?preparedFileName=";

    @Inject
    private AuditReportService auditReportService;

    public String exportGroupToDocx(String groupId) {
        // The "group_" prefix and "docx" extension name the temporary file that the filled
        // template is written into.
        File outputFile = TmpFileCreator.create(RequestFactoryServlet.getThreadLocalServletContext(), EXPORT_DIR, "group_", "docx");
        Template template = Template.loadFromFile(TEMPLATE_DIR + File.separator + "audit-group.docx");
        template.createReport(auditReportService.getGroup(groupId), outputFile);
        // Only the file name, without its directory, goes into the returned URL.
        return createFileUrl(FilenameUtils.getName(outputFile.getPath()));
    }

    public String exportProgramToDocx(String programId) {
        File outputFile = TmpFileCreator.create(RequestFactoryServlet.getThreadLocalServletContext(), EXPORT_DIR, "program_", "docx");
        Template template = Template.loadFromFile(TEMPLATE_DIR + File.separator + "audit-program.docx");
        template.createReport(auditReportService.getProgram(programId), outputFile);
        return createFileUrl(FilenameUtils.getName(outputFile.getPath()));
    }

    public String exportOrderToDocx(String orderId) {
        File outputFile = TmpFileCreator.create(RequestFactoryServlet.getThreadLocalServletContext(), EXPORT_DIR, "order_", "docx");
        Template template = Template.loadFromFile(TEMPLATE_DIR + File.separator + "audit-order.docx");
        template.createReport(auditReportService.getOrder(orderId), outputFile);
        return createFileUrl(FilenameUtils.getName(outputFile.getPath()));
    }

    private String createFileUrl(String fileName) {
        // The URL starts from what UrlUtilities builds for the current request, and the query
        // prefix and file name are appended to that builder.
        StringBuffer url = UrlUtilities.newUrlBuilder(RequestFactoryServlet.getThreadLocalRequest());
        url.append(URL_FILE_PARAM).append(fileName);
        return url.toString();
    }
}
