/*
 * Exposes one JSON POST endpoint under /api/tools/ that passes an administrator's query text, data
 * type and update flag to ToolsService and returns its text result. The role check runs on the
 * request thread before any work is scheduled. The service call itself runs inside the returned
 * Callable, which Spring MVC executes asynchronously, and its string is wrapped in a single-entry
 * map for the JSON body.
 */
package ru.brimelia.bis.service.controllers;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.service.dto.QueryParam;
import ru.brimelia.bis.service.services.dao.ToolsService;

/**
 * Контроллер служебных инструментов администратора
 *
 */
@RestController
@RequestMapping("/api/tools/")
public class ToolsController {

	@Inject
	ToolsService toolsService;

	@RequestMapping(value = { "/query" }, method = RequestMethod.POST, consumes = {
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseStatus(HttpStatus.OK)
	public Callable<HashMap<String, String>> savePayrollCivil(HttpServletRequest request,
			@RequestBody QueryParam queryParam) throws JsonProcessingException {

		// The check happens before the Callable is built, so a caller without ROLE_ADMIN gets an
		// exception and the service is never invoked.
		boolean isAdmin = request.isUserInRole("ROLE_ADMIN");
		if (!isAdmin) {
			throw new RuntimeException("недостаточно полномочий для выполнения операции");
		}

		return () -> {
			String str = toolsService.getTextSqlQuery(queryParam.getQuery(), queryParam.getDataType(),
					queryParam.getIsUpdate());
			HashMap<String, String> result = new HashMap<String, String>();
			// The response body is always a one-key object such as {"result": "..."}, whatever
			// string the service returns, null included.
			result.put("result", str);
			return result;
		};
	}

}
