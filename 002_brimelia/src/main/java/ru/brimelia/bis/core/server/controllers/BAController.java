/*
 * Exposes a single read-only GET endpoint under /ba. It returns the BA object that
 * ba_service.getTotal gives for a report date and a code.
 */
package ru.brimelia.bis.core.server.controllers;

import java.util.Date;

import javax.inject.Inject;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.core.server.domain.fois.BA;
import ru.brimelia.bis.core.server.services.dao.fois.BA_Service;

@RestController
@RequestMapping("/ba")
public class BAController {

	@Inject
	BA_Service ba_service;

	/**
	 * dateReport must be an ISO date of the form yyyy-MM-dd. If it does not parse, binding fails
	 * before the method runs.
	 */
	@RequestMapping(value = "total/{dateReport}/{codeBP}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
	public BA getBATotal(
			@PathVariable("dateReport") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) Date dateReport,
			@PathVariable("codeBP") String codeBP) {
		return ba_service.getTotal(dateReport, codeBP);
	}

}
