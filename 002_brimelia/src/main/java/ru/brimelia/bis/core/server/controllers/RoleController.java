/*
 * Exposes a GET endpoint under /role that lists roles for a report date. Role entities are
 * serialized through CommonView.Base, so only the fields that view selects are sent.
 */
package ru.brimelia.bis.core.server.controllers;

import com.fasterxml.jackson.annotation.JsonView;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.core.server.domain.Role;
import ru.brimelia.bis.core.server.services.dao.RoleService;
import ru.brimelia.bis.core.server.views.CommonView;

@RestController
@RequestMapping("/role")
public class RoleController {
	private static final Logger logger = LoggerFactory
			.getLogger(RoleController.class);
	
	@Inject
	RoleService rolesService;

	/**
	 * dateReport must be an ISO yyyy-MM-dd date. The method returns rolesService.findAll for that
	 * date as is, with no filtering by caller or by role.
	 */
	@RequestMapping(value = "list/{dateReport}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
	@JsonView(CommonView.Base.class)
	public List<Role> getInsituteList(
			@PathVariable("dateReport") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) Date dateReport) {
		return rolesService.findAll(dateReport);
	}
}
