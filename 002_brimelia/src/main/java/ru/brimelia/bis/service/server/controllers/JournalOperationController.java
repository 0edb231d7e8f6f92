/*
 * Returns a page of the user operation journal as JSON, narrowed by a date range and equality
 * filters and sorted newest first. Missing request parameters get defaults here, and the query
 * goes to JournalOperationService.fetchPageByCodeBP. Blank business-process codes and operation
 * users on the returned entities are then filled from the linked user and institute before
 * serialization with the CommonView.Base view.
 */
package ru.brimelia.bis.service.server.controllers;

import com.fasterxml.jackson.annotation.JsonView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.format.annotation.NumberFormat;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.core.server.domain.Operation;
import ru.brimelia.bis.core.server.views.CommonView;
import ru.brimelia.bis.service.server.services.dao.JournalOperationService;

/**
 * Сервис пользовательского журнала операций
 *
 */
@RestController
@RequestMapping("/journal")
public class JournalOperationController {

	@Inject
	JournalOperationService journalOperationService;

	/**
	 * Both paths map here. With the bare path the Optional date is empty, and a trailing ISO date
	 * segment serves only as the default for dateTo.
	 */
	@RequestMapping(path = { "operations/list", "operations/list/{date}" }, method = RequestMethod.GET, produces = {
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@JsonView(CommonView.Base.class)
	public List<Operation> getListJournal(
			@PathVariable("date") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) Optional<Date> date,
			@RequestParam(name = "dateFrom", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) Date dateFrom,
			@RequestParam(name = "dateTo", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) Date dateTo,
			@RequestParam(name = "filterTexts", required = false)  List<String> filterTexts,
			@RequestParam(name = "filterValues", required = false) List<String> filterValues,
			@RequestParam(name = "offset", required = false) @NumberFormat Integer offset,
			@RequestParam(name = "count", required = false) @NumberFormat Integer count) throws Exception {

		// Missing paging values default to 0: offset becomes the number of rows skipped and count
		// the maximum row count passed to the query.
		if (offset == null)
			offset = 0;
		if (count == null)
			count = 0;
		// An absent lower bound becomes the epoch, which the service then moves back to the start
		// of that local day, so in effect there is no lower limit.
		if (dateFrom == null)
			dateFrom = new Date(0);
		// dateTo falls back to the path date, then to the current moment. The service extends
		// whichever it gets to 23:59:59.999 of that day, so the whole day is included.
		if (dateTo == null)
			dateTo = date.orElseGet(Date::new);

		List<String> ListSortColumns = new ArrayList<String>();

		List<String> ListSortDirectionsColumns = new ArrayList<String>();

		ListSortColumns.add("dateOperation");

		ListSortDirectionsColumns.add("desc");

		// Arguments follow the service signature, so filterValues supplies the attribute paths and
		// filterTexts the values they must equal, paired by index. Sorting is fixed to
		// dateOperation descending, newest first.
		List<Operation> query = journalOperationService.fetchPageByCodeBP(offset, count, ListSortColumns,
				ListSortDirectionsColumns, filterValues, filterTexts, dateFrom, dateTo);

		List<String> codeList = new ArrayList<String>();
		for (int i = 0; i < query.size(); i++) {

			// fetchPageByCodeBP uses inner fetch joins on user and institute, so every returned
			// operation has both loaded here. Each null or empty code is replaced by the institute
			// code, and each null or empty user by the user's email.
			if (query.get(i).getCodeBp() == null || query.get(i).getCodeBp().isEmpty())
				query.get(i).setCodeBp(query.get(i).getUser().getInstitute().getCode());
			if (query.get(i).getUserOperation() == null || query.get(i).getUserOperation().isEmpty())
				query.get(i).setUserOperation(query.get(i).getUser().getEmail());

		}

		return query;
	}

	@RequestMapping(value = "/operations/print", method = RequestMethod.GET, produces = {
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@ResponseStatus(HttpStatus.OK)
	public Map<String, String> getColumnValues(HttpServletRequest request, @RequestParam(name = "data", required = false) List<Operation> data)
			throws Exception {

		return null;
	}

}
