/*
 * Exposes REST endpoints under api/audit/violation/plan for plans of measures against violations,
 * keyed by financial year or by id. List, create, view, delete and status requests go to
 * servicePlan, and a null result becomes a RuntimeException with a Russian message. Printing gets
 * a generated file from servicePrint and streams it through uploadFile. The user manual is read
 * from the classpath and streamed after initResponse sets its headers.
 */
package ru.brimelia.bis.audit.violation.plan.controllers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_ORGService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_VidNarService;
import ru.brimelia.bis.audit.violation.plan.dto.CheckupInfo;
import ru.brimelia.bis.audit.violation.plan.dto.PlanInfo;
import ru.brimelia.bis.audit.violation.plan.enums.StatusDoc;
import ru.brimelia.bis.audit.violation.plan.services.dao.AuditViolationPlanPrintService;
import ru.brimelia.bis.audit.violation.plan.services.dto.AuditViolationPlanService;
import ru.brimelia.bis.audit.violation.plan.services.dto.CheckupPlanService;
import ru.brimelia.bis.core.server.services.dao.InstituteService;

@RestController
@RequestMapping("api/audit/violation/plan")
public class AuditViolationPlanController {
	private static final Logger logger = LoggerFactory.getLogger(AuditViolationPlanController.class);

	List<String> listTypeViolataionExclude = Arrays.asList("000000", "000001");

	@Inject
    AuditViolationPlanService servicePlan;
	@Inject
	CheckupPlanService serviceCheckup;
	@Inject
    AuditViolationPlanPrintService servicePrint;
	@Inject
	NVA_SPR_FKAU_VidNarService serviceSprViolationType;
	@Inject
	InstituteService serviceInstitute;
	@Inject
	NVA_SPR_FKAU_ORGService serviceAuditOrg;
	@Inject
	FZDocumentService serviceNpa;
	
	/**
	 * The request is handed to the service along with the year; only null counts as failure, so an
	 * empty list is returned as is.
	 */
	@RequestMapping(value = "/all/{finYear}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    public List<PlanInfo> getList(HttpServletRequest request, @PathVariable("finYear") Integer finYear) throws Exception {
		List<PlanInfo> result = servicePlan.getList(finYear, request);
		if (result != null)
			return result;
		throw new RuntimeException(String.format("Не удалось получить список планов мероприятий по устранению нарушений за %s год", finYear));
    }
	
	@RequestMapping(value = "/checkup/{finYear}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    public List<CheckupInfo> getCheckupList(HttpServletRequest request, @PathVariable("finYear") Integer finYear) throws Exception {
		// Checkups come from servicePlan, not serviceCheckup; as with getList, null is a failure
		// and an empty list is a normal answer.
		List<CheckupInfo> result = servicePlan.getListCheckupWithoutPlan(finYear, request);
		if (result != null)
			return result;
		throw new RuntimeException(String.format("Не удалось получить список проведённых проверок за %s год", finYear));
    }
	
	@RequestMapping(value = "/create/{finYear}/{id}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    public PlanInfo createPlan(HttpServletRequest request, @PathVariable("finYear") Integer finYear, @PathVariable("id") String id) throws Exception {
        // Creation runs on a GET and gets no request object, so every repeated GET to this path
        // calls createPlan again.
        PlanInfo result = servicePlan.createPlan(finYear, id);
        if (result != null)
            return result;
        throw new RuntimeException(String.format("Не удалось сформировать план мероприятий по устранению нарушений для проверки с идентификатором [%s]", id));
    }
	
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    public boolean deletePlan(HttpServletRequest request, @PathVariable("id") String id) throws Exception {
    	// The service's boolean goes back unchanged, so false is an ordinary 200 response rather
    	// than an exception like in the other handlers.
    	return servicePlan.deletePlan(id);    		
    }
	
	@RequestMapping(value = "/view/{id}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    public PlanInfo getPlan(HttpServletRequest request, @PathVariable("id") String id) throws Exception {
        PlanInfo result = servicePlan.getPlan(id);
        if (result != null)
            return result;
        throw new RuntimeException(String.format("Не удалось загрузить план мероприятий по устранению нарушений с идентификатором [%s]", id));
    }

	@RequestMapping(value = "/status/{id}/{statusCode}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    public PlanInfo changeStatus(HttpServletRequest request, @PathVariable("id") String id, @PathVariable("statusCode") Integer status) throws Exception {
        // The numeric statusCode is mapped to a StatusDoc by getByValue before the service call;
        // the error message reports the raw number.
        PlanInfo result = servicePlan.changeStatus(id, StatusDoc.getByValue(status)); 
        if (result != null)
            return result;
        throw new RuntimeException(String.format("Не удалось изменить статус плана мероприятий по устранению нарушений с идентификатором [%s], статус [%s]", id, status));
    }
	
	@RequestMapping(value = "/print/{id}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    public void PrintById(HttpServletRequest request, HttpServletResponse response, @PathVariable("id") String id) throws Exception {
		// The Content-Type actually sent is set inside uploadFile from the file's name.
		File file = servicePrint.printAuditViolationPlan(id, request.getServletContext());		
		uploadFile(response, file);
    }
	
	/**
   	 * Запись содержимого файла в ответ
   	 * @param response - HttpServletResponse
   	 * @param file - выгружаемый файл
   	 */
	private static void uploadFile(HttpServletResponse response, File file) {
   		// The type is guessed only from the file name's extension, so a name ending in .pdf gives
   		// application/pdf, while an unknown extension gives null and falls back to
   		// application/octet-stream.
   		String mimeType = Optional.ofNullable(URLConnection.guessContentTypeFromName(file.toString()))
   				.orElse("application/octet-stream");
        response.setContentType(mimeType);
        response.setContentLength((int) file.length());
        // The name is inserted without encoding, unlike initResponse, which also sends an encoded
        // filename*.
        response.setHeader("Content-Disposition", String.format("inline; filename=\"%s\"", file.getName()));
        // Try-with-resources closes both streams even when copying fails.
        try (InputStream inputStream = new FileInputStream(file.toString());
                        ServletOutputStream outputStream = response.getOutputStream()) {

            FileCopyUtils.copy(inputStream, outputStream);

            outputStream.flush();
        } catch (Exception exception) {
            // The failure is logged with the file path and rethrown with the original as cause.
            logger.error(String.format("Ошибка при выгрузке файла \"%s\"", file));
            throw new RuntimeException(exception.getMessage(), exception);
        }
   	}

	  @RequestMapping(path = "userManual", method = RequestMethod.GET)
	  @ResponseStatus(HttpStatus.OK)
	  public void downloadManual(HttpServletResponse response) throws Exception {
	    // The name is fixed and is looked up under META-INF/docs on this class's class loader, so
	    // the PDF must be packaged with the application.
	    String fileName = "UserManual_AuditViolationPlan.pdf";
	    // Headers go on first, because they can't change once body bytes are committed.
	    response = initResponse(fileName, response);
	    try (InputStream is = this.getClass().getClassLoader()
	          .getResourceAsStream("META-INF/docs/" + fileName)) {
	      FileCopyUtils.copy(is, response.getOutputStream());
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  private HttpServletResponse initResponse(String fileName, HttpServletResponse resp) throws Exception {
		    String mimeType = URLConnection.guessContentTypeFromName(fileName);
		    if (mimeType == null) {
		      mimeType = "application/octet-stream";
		    }
		    resp.setContentType(mimeType);
		    // filename* carries the name percent-encoded in UTF-8; URLEncoder writes spaces as +,
		    // so they are replaced, turning "User Manual.pdf" into User%20Manual.pdf.
		    resp.addHeader("Content-Disposition", "inline; filename=\"" + fileName + "\"; filename*=UTF-8''" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20"));
		    return resp;
		}

}
