/*
 * Serves a read-only JSON endpoint under /directory that returns the document-type directory list,
 * taken from the injected FZDocumentService and passed through unchanged.
 */
package ru.brimelia.bis.audit.npa.controllers;

import java.util.List;

import javax.inject.Inject;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import ru.brimelia.bis.audit.npa.domain.NVA_SPR_AUD_Document_Type;
import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;

/**
 * common controller for directories
 */
@Controller
@RequestMapping("/directory")
public class DirectoryCommonController {
	
	/**
	 * Filled by field injection; the handler below calls it with no null check.
	 */
	@Inject
	FZDocumentService fzDocumentService;
	
	
	
	/**
	 * GET /directory/fzDocTypes: ResponseBody writes the returned list as JSON with status 200,
	 * and any exception from the service propagates to Spring's error handling.
	 */
	@RequestMapping(
			path = "fzDocTypes",
			method = RequestMethod.GET,
			produces = MediaType.APPLICATION_JSON_VALUE
			)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public List<NVA_SPR_AUD_Document_Type> getDocTypes() throws Exception {
		List<NVA_SPR_AUD_Document_Type> result = fzDocumentService.getListDocTypes();
		return result;
	}
	

}
