/*
 * Lists the SprViolationKind entries that are not marked deleted and fall within an optional date
 * window, ordered by code. The query text and its parameters are built under matching null checks,
 * and a query failure is logged with the full text before it is rethrown.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.SprViolationKind;

@Service
public class SprViolationKindService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SprViolationKindService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса \"%s\"";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    public List<SprViolationKind> getAll(LocalDate started, LocalDate finished) {
        String queryText = "SELECT kind FROM SprViolationKind kind WHERE (kind.deleted = FALSE OR kind.deleted IS NULL)";
        if (started != null) {
            queryText += " AND (kind.expired IS NULL OR kind.expired >= :started)";
        }
        if (finished != null) {
            // Unlike the expired bound, this clause has no IS NULL alternative, so when finished
            // is given, a kind with a null commenced date is left out.
            queryText += " AND kind.commenced <= :finished";
        }
        // Appended after all the filters so that ORDER BY stays at the end of the JPQL text.
        queryText += " ORDER BY kind.code";
        final TypedQuery<SprViolationKind> query = entityManager.createQuery(queryText, SprViolationKind.class);
        if (started != null) {
            query.setParameter("started", started);
        }
        if (finished != null) {
            query.setParameter("finished", finished);
        }
        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (final Exception exception) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), exception);
            throw exception;
        }
    }
}
