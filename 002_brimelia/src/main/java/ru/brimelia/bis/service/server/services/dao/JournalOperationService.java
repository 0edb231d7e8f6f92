/*
 * Reads and stores Operation entities through the JPA EntityManager, with every public method
 * limited to authenticated callers. The list queries share one pattern. JPQL text is assembled
 * from optional sort and equality-filter fragments appended after two date conditions, the date
 * bounds are widened to whole local days with GregorianCalendar, and paging is set with
 * first-result and max-results. Filter and column paths pass through checkPath and filter values
 * through escapeLiteral before being spliced into the text, while dates are bound as named
 * parameters.
 */
package ru.brimelia.bis.service.server.services.dao;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.Operation;

@Service
@PreAuthorize("isAuthenticated()")
public class JournalOperationService {

	/** Объект логирования */
	private static final Logger logger = LoggerFactory.getLogger(JournalOperationService.class);

	/** Контекст постоянства */
	@PersistenceContext(unitName = "appPersistenceUnit")
	private EntityManager entityManager;

	/** get Operation */
	public Operation find(String id) {
		// EntityManager.find rejects a null key, so a null id short-circuits to null instead.
		if (id == null) {
			return null;
		}
		return entityManager.find(Operation.class, id);

	}

	/** Проверка, что путь является допустимым именем атрибута */
	private static String checkPath(String path) {
		// Allows a letter or underscore followed by letters, digits, underscores and dots. For
		// example, "user.email" passes, while "a b" is rejected with IllegalArgumentException.
		if (path == null || !path.matches("[A-Za-z_][A-Za-z0-9_.]*"))
			throw new IllegalArgumentException("Недопустимый путь атрибута: " + path);
		return path;
	}

	/** Экранирование кавычек в строковом литерале JPQL */
	private static String escapeLiteral(String value) {
		// Doubles each single quote so the value stays inside its quoted literal; for example,
		// it's becomes it''s. A null value stays null and is then appended as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Получение списка операций, соответствующих условиям поиска
	 * 
	 * @return список операций
	 */
	public List<Operation> fetchPage(int start, int length, List<String> sortPathsList,
			List<String> sortDirectionsList, List<String> filterPathsList, List<String> filterValuesList,
			Date startDate, Date endDate) {

		// -- Условие сортировки
		StringBuffer orderByBuffer = new StringBuffer();
		// Sort paths and directions are paired by index to give text such as
		// "operation.dateOperation desc, operation.x asc". The directions list must be at least as
		// long as the paths list, and neither may be null here.
		for (int i = 0; i < sortPathsList.size(); i++) {
			orderByBuffer.append("operation.").append(sortPathsList.get(i)).append(" ")
					.append(sortDirectionsList.get(i));
			if (i < sortPathsList.size() - 1)
				orderByBuffer.append(", ");
		}

		// -- Условие фильтрации
		StringBuffer filterBuffer = new StringBuffer();
		// Every term, the first included, starts with "and " because it follows the two date
		// conditions. For example, path code with value A gives "and operation.code='A' ".
		for (int i = 0; i < filterPathsList.size(); i++) {
			if (i < filterPathsList.size())
				filterBuffer.append("and ");

			filterBuffer.append("operation.").append(checkPath(filterPathsList.get(i))).append("='")
					.append(escapeLiteral(filterValuesList.get(i))).append("' ");
		}

		// -- Получение списка операций, соответствующих условиям фильтрации
		String jpqlString = "select "
				+ "\t\toperation from "
				+ "\t\tOperation operation "
				+ "\t\tleft join fetch operation.user user "
				+ "\t\tleft join fetch user.institute institute where "
				+ "\t\toperation.dateOperation >= :startDate "
				+ "\t\tand operation.dateOperation <= :endDate " + filterBuffer.toString()
				+ (orderByBuffer.length() == 0 ? "" : "order by " + orderByBuffer.toString());

		logger.trace(jpqlString);

		// Truncating to midnight makes the lower bound the start of startDate's day in the
		// server's default time zone.
		Calendar startCalendar = new GregorianCalendar();
		startCalendar.setTime(startDate);
		startCalendar.set(Calendar.HOUR_OF_DAY, 00);
		startCalendar.set(Calendar.MINUTE, 00);
		startCalendar.set(Calendar.SECOND, 00);
		startCalendar.set(Calendar.MILLISECOND, 000);

		// Setting 23:59:59.999 makes the bound cover the whole endDate day; an endDate at 14:30
		// still admits an operation at 22:00 that day.
		Calendar endCalendar = new GregorianCalendar();
		endCalendar.setTime(endDate);
		endCalendar.set(Calendar.HOUR_OF_DAY, 23);
		endCalendar.set(Calendar.MINUTE, 59);
		endCalendar.set(Calendar.SECOND, 59);
		endCalendar.set(Calendar.MILLISECOND, 999);

		// start is the number of rows skipped and length the maximum number returned, both applied
		// after ordering.
		List<Operation> resultList = entityManager.createQuery(jpqlString, Operation.class)
				.setParameter("startDate", startCalendar.getTime()).setParameter("endDate", endCalendar.getTime())
				.setFirstResult(start).setMaxResults(length).getResultList();

		return resultList;

	}

	/**
	 * Works like fetchPage, with three differences. Null sort or filter lists are skipped, and
	 * user and institute are joined with inner fetch joins, so operations lacking either are
	 * excluded. Filter paths beginning with "user." or "institute." address those join aliases
	 * directly instead of being prefixed with "operation.".
	 */
	public List<Operation> fetchPageByCodeBP(int start, int length, List<String> sortPathsList,
			List<String> sortDirectionsList, List<String> filterPathsList, List<String> filterValuesList,
			Date startDate, Date endDate) {

		// -- Условие сортировки
		StringBuffer orderByBuffer = new StringBuffer();
		if (sortPathsList != null && sortDirectionsList != null)
			for (int i = 0; i < sortPathsList.size(); i++) {
				orderByBuffer.append("operation.").append(sortPathsList.get(i)).append(" ")
						.append(sortDirectionsList.get(i));
				if (i < sortPathsList.size() - 1)
					orderByBuffer.append(", ");
			}

		// -- Условие фильтрации
		StringBuffer filterBuffer = new StringBuffer();
		if (filterPathsList != null && filterValuesList != null)
			for (int i = 0; i < filterPathsList.size(); i++) {
				if (i < filterPathsList.size())
					filterBuffer.append("and ");

				// For example, "institute.code" with value X yields "and institute.code='X' ",
				// while "codeBp" yields "and operation.codeBp='X' ".
				if (filterPathsList.get(i).startsWith("user.") || filterPathsList.get(i).startsWith("institute."))
					filterBuffer.append(checkPath(filterPathsList.get(i))).append("='")
							.append(escapeLiteral(filterValuesList.get(i))).append("' ");
				else
					filterBuffer.append("operation.").append(checkPath(filterPathsList.get(i))).append("='")
							.append(escapeLiteral(filterValuesList.get(i))).append("' ");
			}

		// -- Получение списка операций, соответствующих условиям фильтрации
		String jpqlString = "select "
				+ "\t\toperation from "
				+ "\t\tOperation operation "
				+ "\t\t join fetch operation.user user "
				+ "\t\t join fetch user.institute institute where "
				+ "\t\toperation.dateOperation >= :startDate "
				+ "\t\tand operation.dateOperation <= :endDate " + filterBuffer.toString()
				+ (orderByBuffer.length() == 0 ? "" : "order by " + orderByBuffer.toString());

		logger.trace(jpqlString);

		Calendar startCalendar = new GregorianCalendar();
		startCalendar.setTime(startDate);
		startCalendar.set(Calendar.HOUR_OF_DAY, 00);
		startCalendar.set(Calendar.MINUTE, 00);
		startCalendar.set(Calendar.SECOND, 00);
		startCalendar.set(Calendar.MILLISECOND, 000);

		Calendar endCalendar = new GregorianCalendar();
		endCalendar.setTime(endDate);
		endCalendar.set(Calendar.HOUR_OF_DAY, 23);
		endCalendar.set(Calendar.MINUTE, 59);
		endCalendar.set(Calendar.SECOND, 59);
		endCalendar.set(Calendar.MILLISECOND, 999);

		List<Operation> resultList = entityManager.createQuery(jpqlString, Operation.class)
				.setParameter("startDate", startCalendar.getTime()).setParameter("endDate", endCalendar.getTime())
				.setFirstResult(start).setMaxResults(length).getResultList();

		return resultList;

	}

	/**
	 * Получение списка различных значений столбца [columnName] операций из базы
	 * данных
	 * 
	 * @return список значений столбца
	 */
	public List<String> getColumnValuesOf(String columnName) {

		StringBuffer sortBuffer = new StringBuffer();

		// The column path is checked before being spliced in, distinct drops repeated values, and
		// results are typed as String.
		String jpqlString = "select distinct " + "\t\toperation." + checkPath(columnName) + " from " + "\t\tOperation operation ";

		logger.trace(jpqlString);

		List<String> resultList = entityManager.createQuery(jpqlString, String.class).getResultList();

		return resultList;

	}

	/**
	 * Получение списка всех операций из базы данных, совершеных в определенную дату
	 * 
	 * @return список операций
	 */
	public List<Operation> getOnDate(Date date) {

		StringBuffer filterBuffer = new StringBuffer();

		// -- Получение списка операций, соответствующих условиям фильтрации
		String jpqlString = "select "
				+ "\t\toperation from "
				+ "\t\tOperation operation "
				+ "\t\tleft join fetch operation.user user "
				+ "\t\tleft join fetch user.institute institute where "
				+ "\t\toperation.dateOperation >= :startDate "
				+ "\t\tand operation.dateOperation <= :endDate "
		;

		logger.trace(jpqlString);

		// -- Ограничение по дате последней операции
		Calendar startCalendar = new GregorianCalendar();
		// Both bounds come from the same date, so the query covers that whole local calendar day
		// from midnight to 23:59:59.999, with no paging.
		startCalendar.setTime(date);
		startCalendar.set(Calendar.HOUR_OF_DAY, 00);
		startCalendar.set(Calendar.MINUTE, 00);
		startCalendar.set(Calendar.SECOND, 00);
		startCalendar.set(Calendar.MILLISECOND, 000);

		Calendar endCalendar = new GregorianCalendar();
		endCalendar.setTime(date);
		endCalendar.set(Calendar.HOUR_OF_DAY, 23);
		endCalendar.set(Calendar.MINUTE, 59);
		endCalendar.set(Calendar.SECOND, 59);
		endCalendar.set(Calendar.MILLISECOND, 999);

		// The left fetch joins keep operations that have no user or institute, leaving those
		// associations null.
		List<Operation> resultList = entityManager.createQuery(jpqlString, Operation.class)
				.setParameter("startDate", startCalendar.getTime())
				.setParameter("endDate", endCalendar.getTime())
				.getResultList();

		return resultList;

	}

	/**
	 * Создание записи
	 * 
	 * @param operation
	 *                 операция
	 * @return операция
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public Operation persist(Operation operation) {
		// Joins the caller's transaction or starts a new one, and any exception, checked ones
		// included, rolls it back. The instance passed in is the one returned.
		entityManager.persist(operation);
		return operation;
	}

	/**
	 * This method-level rule takes the place of the class-wide authenticated check and requires
	 * ROLE_ADMIN.
	 */
	@PreAuthorize("hasRole('ROLE_ADMIN')")
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void persistAll(List<Operation> operations) {
		// All entities are persisted in one transaction, so a failure on any of them rolls back
		// the whole list, and an empty list persists nothing.
		for (Operation operation : operations)
			entityManager.persist(operation);
	}
}
