/*
 * Service for the audit-goal classifier. getByYear returns the records whose validity overlaps a
 * calendar year, skipping deleted ones and sorting by code. It queries through the entityManager
 * inherited from the base service, and it logs a failing query before rethrowing. Saving and blank
 * creation are delegated to the base service.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.time.LocalDate;
import java.time.Month;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_Cel;

/**
 * Работа с классификатором целей аудита "План"
 */
@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_FAU_CelService extends NVA_SPR_BaseService<NVA_SPR_FAU_Cel> {

	private static final Logger LOGGER = LoggerFactory.getLogger(NVA_SPR_FAU_CelService.class);
	/**
	 * Format template that the failure log fills with the JPQL text.
	 */
	private static final String ERROR_MESSAGE = "Ошибка при выполнении запроса '%s'";

    /**
     * Получение списка записей классификатора по году
     */
    public List<NVA_SPR_FAU_Cel> getByYear(Integer year) {
        // A record qualifies when it starts no later than the last day of the year and ends no
        // earlier than its first day, or has no end. For year Y, a record running from mid Y-1 to
        // mid Y matches, while one that ended before Y does not. An isDeleted of null counts as
        // not deleted.
        String queryText =
                "SELECT target " +
                "FROM NVA_SPR_FAU_Cel target " +
                "WHERE (target.isDeleted = false OR target.isDeleted IS NULL) AND " +
                    "target.dateBegin <= :yearStart AND " +
                    "(target.dateEnd >= :yearFinish OR target.dateEnd IS NULL) " +
                "ORDER BY target.code";
        TypedQuery<NVA_SPR_FAU_Cel> query = entityManager.createQuery(queryText, NVA_SPR_FAU_Cel.class);
        // yearStart is bound to midnight of December 31 and yearFinish to midnight of January 1,
        // both in the JVM default zone. A dateBegin later on December 31 is therefore excluded. A
        // null year fails on unboxing.
        query.setParameter("yearStart",
        		Date.from(LocalDate.of(year, Month.DECEMBER, 31).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        query.setParameter("yearFinish",
        		Date.from(LocalDate.of(year, Month.JANUARY, 1).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        
        // Any query failure is logged with the query text and then rethrown, so the transaction
        // still rolls back.
        try {
			return query.getResultList();
		} catch (Exception e) {
			LOGGER.error(String.format(ERROR_MESSAGE, queryText), e);
			throw e;
		}
    }

	// Сохранение записи классификатора
	@Override
	public NVA_SPR_FAU_Cel persist(NVA_SPR_FAU_Cel edit) {
		// Delegates unchanged to the base persist.
		return super.persist(edit);
	}

	// Создание пустой записи классификатора
	public NVA_SPR_FAU_Cel create() {
		// Создаем пустую запись
		return super.create(new NVA_SPR_FAU_Cel());
	}
}
