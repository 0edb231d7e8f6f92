/*
 * REST endpoints under /api/audit-violation/act that build act reports and manage an act's
 * lifecycle. The report endpoints fetch data from ReportService by act id. They then either return
 * that data as JSON, or fill a Word template or run a Jasper report into a temporary file from
 * TmpFileCreator and stream the file back through ReportHelper.uploadFile. The lifecycle endpoints
 * delegate straight to ActService. get-result first maps a checkup to its program through
 * CheckupService and then collects that program's questions through QuestionService. The four
 * injected services are the controller's only state.
 */
package ru.brimelia.bis.audit.violation.controllers;

import java.io.File;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.audit.server.reports.GroupTemplateMaker;
import ru.brimelia.bis.audit.violation.domain.Act;
import ru.brimelia.bis.audit.violation.helpers.ExporterType;
import ru.brimelia.bis.audit.violation.helpers.ReportHelper;
import ru.brimelia.bis.audit.violation.services.dao.ActService;
import ru.brimelia.bis.audit.violation.services.dao.CheckupService;
import ru.brimelia.bis.audit.violation.services.dao.QuestionService;
import ru.brimelia.bis.audit.violation.services.dao.ReportService;
import ru.brimelia.bis.docx.export.docx4j.Template;
import ru.brimelia.bis.docx.export.utils.TmpFileCreator;

@RestController
@RequestMapping("/api/audit-violation/act")
public class AuditActController {
  @Inject
  private ActService actService;
  @Inject
  private CheckupService checkupService;
  @Inject
  private QuestionService questionService;
  @Inject
  private ReportService reportService;

  /**
   * Returns the same data object that export-word and export use, serialised to a JSON string by
   * ReportHelper.
   */
  @RequestMapping(value = "/json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public String getReportAsJson(@RequestParam("id") String id) {
    Object data = reportService.getActReportData(id);

    return ReportHelper.toJson(data);
  }

  /**
   * Fills a new temporary .docx with the test-group_ prefix through GroupTemplateMaker; the file
   * stays on the server rather than being sent in the response.
   */
  @RequestMapping(value = "/test", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public void test(HttpServletRequest request, HttpServletResponse response,
                   @RequestParam("id") String id) {
    File outputFile = TmpFileCreator.create(request.getServletContext(), "test-group_", "docx");

    GroupTemplateMaker.make(outputFile);
  }

  @RequestMapping(value = "/export-word", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public void exportWord(HttpServletRequest request, HttpServletResponse response,
                         @RequestParam("id") String id) {
    File outputFile = TmpFileCreator.create(request.getServletContext(), "act_", "docx");

    Object data = reportService.getActReportData(id);

    // The Word template is filled only when the report data is a Map; for any other result no file
    // is uploaded and the response body stays empty.
    if (data instanceof Map) {
      Template template = Template.loadFromFile("templates" + File.separator + "audit-act.docx");
      // The template receives the data as a JSON string, the same form that getReportAsJson
      // returns.
      template.createReport(ReportHelper.toJson(data), outputFile);

      ReportHelper.uploadFile(response, outputFile);
    }
  }

  @RequestMapping(value = "/export", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public void export(HttpServletRequest request, HttpServletResponse response,
                     @RequestParam("id") String id,
                     @RequestParam(value = "type", required = false) String exporterType) {
    Object data = reportService.getActReportData(id);

    // The optional type parameter is passed as given, possibly null, to ExporterType.get. The
    // resolved type supplies both the file extension here and the output format of the Jasper
    // export.
    ExporterType type = ExporterType.get(exporterType);

    File file = TmpFileCreator.create(request.getServletContext(), "AuditAct_", type.getType());

    // Unlike export-word, this path has no Map check, so any data object is handed to the
    // audit-act.jasper report.
    ReportHelper.export("audit-act.jasper", data, file, type);

    ReportHelper.uploadFile(response, file);
  }

  /**
   * Looks up the act by checkup id rather than by act id; whether a new act is created is decided
   * inside ActService.
   */
  @RequestMapping(value = "/get-or-create", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public Act getOrCreate(@RequestParam("checkup-id") String checkupId) {
    return actService.getOrCreate(checkupId);
  }

  /**
   * Resolves the checkup's program id first, because questions are looked up by program.
   * ActService then turns that question list into the result string.
   */
  @RequestMapping(value = "/get-result", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public String getResult(@RequestParam("checkup-id") String checkupId) {
    String programId = checkupService.getProgramId(checkupId);

    return actService.formulateResult(questionService.getByProgram(programId));
  }

  /**
   * remove and restore call the same ActService.mark with true and false, so they toggle one mark
   * on the act. The DELETE mapping calls terminate, a separate operation.
   */
  @RequestMapping(value = "/remove", method = RequestMethod.PATCH, produces = "application/json;charset=UTF-8")
  public void remove(@RequestParam("id") String id) {
    actService.mark(id, true);
  }

  @RequestMapping(value = "/restore", method = RequestMethod.PATCH, produces = "application/json;charset=UTF-8")
  public void restore(@RequestParam("id") String id) {
    actService.mark(id, false);
  }

  /**
   * The body is bound from JSON into an Act, and the string that ActService.save returns becomes
   * the response body.
   */
  @RequestMapping(method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
  public String save(@RequestBody Act act) {
    return actService.save(act);
  }

  @RequestMapping(method = RequestMethod.DELETE, produces = "application/json;charset=UTF-8")
  public void terminate(@RequestParam("id") String id) {
    actService.terminate(id);
  }
}
