/*
 * Offers institute endpoints under /institute, all of which delegate to InstituteService. These
 * are: listing by report date, listing limited to the caller's scope, a full save, a partial
 * update of registration codes, and a lookup by code. List responses use CommonView.Base, and the
 * addinfo endpoints use InstitituteView.AddInfo.
 */
package ru.brimelia.bis.core.server.controllers;

import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.base.Strings;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.bis.core.server.views.CommonView;
import ru.brimelia.bis.core.server.views.InstitituteView;

@RestController
@RequestMapping("/institute")
public class InstituteController {
	private static final Logger logger = LoggerFactory
			.getLogger(InstituteController.class);

	@Inject
	InstituteService instituteService;

	/**
	 * Returns every institute that findAll yields for the given date, without regard to the
	 * caller.
	 */
	@RequestMapping(value = "list/{dateReport}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
	@JsonView(CommonView.Base.class)
	public List<Institute> getInstituteList(
			@PathVariable("dateReport") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) Date dateReport) {
		return instituteService.findAll(dateReport);
	}

	@RequestMapping(value = "sub/list/{dateReport}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
	@JsonView(CommonView.Base.class)
	public List<Institute> getSubInstitutesByUser(HttpServletRequest request,
			@PathVariable("dateReport") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) Date dateReport) {
		// Requires an authenticated request whose principal is an Authentication wrapping a User.
		// Any other principal type makes the cast fail.
		final User currentUser = (User) ((Authentication) request
				.getUserPrincipal()).getPrincipal();
		boolean isFounder = request.isUserInRole("ROLE_FOUNDER");
		boolean isFounderDep = request.isUserInRole("ROLE_FOUNDER_DEP");

		// Holders of either founder role see the full list. Everyone else gets their own institute
		// together with its filials, as of dateReport.
		if (isFounder || isFounderDep) {
			return instituteService.findAll(dateReport);
		}

		else {
			final String userInstituteCode = currentUser.getInstitute()
					.getCode();
			// The user's institute is looked up again by code as of dateReport, and the institute
			// attached to the user is not used directly.
			final Institute institute = instituteService.findByCode(
					userInstituteCode, dateReport);
			return instituteService.getInstituteWithFilials(institute,
					dateReport);
		}
	}

	@RequestMapping(value = "/{instituteId}", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	public Institute save(@PathVariable("instituteId") String headerId,
			@RequestBody Institute data) throws JsonProcessingException,
			ParseException {
		// The body passes through copyStoredBundles before it is persisted. The response is
		// reloaded by the path id, not taken from data.
		instituteService.persist(instituteService.copyStoredBundles(data));
		return instituteService.find(headerId);
	}

	@RequestMapping(value = "addinfo/{instituteId}", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE
			+ ";charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	@JsonView(InstitituteView.AddInfo.class)
	public Institute saveAddInfo(@PathVariable("instituteId") String headerId,
			@RequestBody Institute data) throws JsonProcessingException,
			ParseException {
		// This is a partial update. Only non-null fields in the body overwrite stored values, so
		// this endpoint cannot set a field to null. For example, a body carrying only inn changes
		// inn and leaves kpp, okpo, okato and both OKOPF fields as they were. The modified
		// instance is returned without being re-read.
		final Institute institute = instituteService.find(headerId);

		if (data.getInn() != null)
			institute.setInn(data.getInn());

		if (data.getKpp() != null)
			institute.setKpp(data.getKpp());

		if (data.getOkpo() != null)
			institute.setOkpo(data.getOkpo());

		if (data.getOkato() != null)
			institute.setOkato(data.getOkato());

		if (data.getCodeOKOPF() != null)
			institute.setCodeOKOPF(data.getCodeOKOPF());

		if (data.getNameOKOPF() != null)
			institute.setNameOKOPF(data.getNameOKOPF());

		instituteService.persist(institute);

		return institute;
	}

	@RequestMapping(value = "addinfo/{codeBP}/{dateReport}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE
			+ ";charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	@JsonView(InstitituteView.AddInfo.class)
	public Institute getInstitute(
			@PathVariable("codeBP") String codeBP,
			@PathVariable("dateReport") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) Date dateReport)
			throws Exception {
		// Rejects an empty code before the lookup. The message says the document identifier is not
		// specified.
		if (Strings.isNullOrEmpty(codeBP)) {
			throw new RuntimeException("Не указан идентификатор документа");
		}
		return instituteService.findByCode(codeBP, dateReport);
	}
}
