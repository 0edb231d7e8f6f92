/*
 * Loads structure items together with their values through JPA, either by a set of ids or as the
 * full list that is valid in one calendar year. Yearly lists are cached in memory per year, along
 * with the newest modification stamp seen for that year. Each getByYear call first asks the
 * database for the latest modification time of items and values under the same year filter, and
 * reloads only when that time has passed the cached stamp. Both yearly queries switch on a
 * Hibernate session filter bounded by January 1 and December 31, and switch it off again before
 * returning.
 */
package ru.brimelia.bis.violation.structure.services.dto;

import static java.lang.String.format;
import static java.util.Collections.emptyList;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.Filter;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.violation.structure.domain.dto.SprStructureItem;

@Service("violation-structure.spr-structure-item.service")
@PreAuthorize("isAuthenticated()")
public class SprStructureItemService {
	private static final Logger LOGGER = LoggerFactory.getLogger(SprStructureItemService.class);

	/**
	 * Query failures are logged together with the JPQL text and then rethrown unchanged.
	 */
	private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса \"%s\"";

	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	/**
	 * Maps a year to its item list; it is written only inside the synchronized getByYear, which
	 * also guards these plain HashMaps.
	 */
	private Map<Integer, List<SprStructureItem>> cache = new HashMap<>();

	/**
	 * Holds the modification stamp that each cached list reflects; it is stored together with the
	 * list so both maps stay in step.
	 */
	private Map<Integer, LocalDateTime> cachedDates = new HashMap<>();

	public List<SprStructureItem> get(Collection<Long> ids) {
		// Null or empty ids return an empty list without touching the database.
		if (ids == null || ids.isEmpty()) {
			return emptyList();
		}

		String queryText = "SELECT item "
				+ "FROM SprStructureItem item LEFT JOIN FETCH item.values "
				+ "WHERE item.id IN :ids";
		TypedQuery<SprStructureItem> query = entityManager.createQuery(queryText, SprStructureItem.class);
		query.setParameter("ids", ids);
		try {
			return Optional.ofNullable(query.getResultList()).orElse(emptyList());
		} catch (Exception e) {
			LOGGER.error(format(ERROR_MESSAGE_QUERY, queryText), e);
			throw e;
		}
	}

	/**
	 * Synchronized so that the freshness check, the reload and both map writes happen as one step
	 * per call; the two MAX queries run on every call, even on a cache hit. Example: a list is
	 * cached with stamp 10:00 and a value is later modified at 10:05, so the newer 10:05 stamp
	 * triggers a reload.
	 */
	@Transactional(propagation = Propagation.SUPPORTS, rollbackFor = Exception.class)
	public synchronized List<SprStructureItem> getByYear(int year) {
		LocalDateTime cachedDate = cachedDates.get(year);
		LocalDateTime lastModified = getLastModifiedForYear(year);
		// Reload the year's items only if the data changed after they were cached
		if (cachedDate == null || lastModified.compareTo(cachedDate) > 0) {
			cache.put(year, get(year));
			cachedDates.put(year, lastModified);
		}

		return cache.get(year);
	}

	private List<SprStructureItem> get(int year) {
		// DISTINCT collapses the repeated item rows that the values fetch join produces, one row
		// per value.
		String queryText = "SELECT DISTINCT item "
				+ "FROM SprStructureItem item LEFT JOIN FETCH item.values "
				+ "ORDER BY item.named.singularNominative";
		TypedQuery<SprStructureItem> query = entityManager.createQuery(queryText, SprStructureItem.class);
		Session session = entityManager.unwrap(Session.class);
		// The filter applies to every query on this session until it is disabled, which is why the
		// finally block switches it off.
		Filter filter = session.enableFilter("ViolationStructureActualFilter");
		filter.setParameter("started", LocalDate.of(year, Month.JANUARY, 1));
		filter.setParameter("finished", LocalDate.of(year, Month.DECEMBER, 31));
		try {
			return Optional.ofNullable(query.getResultList()).orElse(emptyList());
		} catch (Exception e) {
			LOGGER.error(format(ERROR_MESSAGE_QUERY, queryText), e);
			throw e;
		} finally {
			session.disableFilter("ViolationStructureActualFilter");
		}
	}

	private LocalDateTime getLastModified(String queryText, int year) {
		TypedQuery<LocalDateTime> query = entityManager.createQuery(queryText, LocalDateTime.class);
		Session session = entityManager.unwrap(Session.class);
		Filter filter = session.enableFilter("ViolationStructureActualFilter");
		filter.setParameter("started", LocalDate.of(year, Month.JANUARY, 1));
		filter.setParameter("finished", LocalDate.of(year, Month.DECEMBER, 31));
		try {
			// MAX over no rows gives null; LocalDateTime.MIN is returned instead so callers can
			// compare without a null check.
			return Optional.ofNullable(query.getSingleResult()).orElse(LocalDateTime.MIN);
		} catch (Exception e) {
			LOGGER.error(format(ERROR_MESSAGE_QUERY, queryText), e);
			throw e;
		} finally {
			session.disableFilter("ViolationStructureActualFilter");
		}
	}

	private LocalDateTime getLastModifiedForYear(int year) {
		String queryText = "SELECT MAX(value.actual.modified) "
				+ "FROM SprStructureValue value";
		LocalDateTime lastValueDate = getLastModified(queryText, year);

		queryText = "SELECT MAX(item.actual.modified) "
				+ "FROM SprStructureItem item";
		LocalDateTime lastElementDate = getLastModified(queryText, year);

		// Picks the later of the two stamps; neither can be null, so compareTo never meets null
		// here.
		return (lastValueDate.compareTo(lastElementDate) > 0 ? lastValueDate : lastElementDate);
	}
}
