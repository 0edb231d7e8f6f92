/*
 * Loads all inspection plans of one year in a single JPQL query, together with their plan kind,
 * rows, and the programs, questions, violations, checkups, statuses and acts reachable from those
 * rows. Callers can then walk the whole tree without further loads. The returned list is never
 * null, and a failed query is logged with its text and rethrown.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.Plan;

/**
 * Сервис доступа к планам проверок.
 */
@Service
class PlanService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlanService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Получение планов проверок за год.
     */
    public List<Plan> getByYear(final Integer year) {
        // DISTINCT is needed because fetch joins over collections repeat the root plan once per
        // joined row. The inner joins on kind and rows, together with the row condition, mean that
        // a plan with no kind or with no row that is non-deleted is not returned. A row whose
        // deleted flag is null counts as not deleted.
        String queryText = "SELECT DISTINCT plan FROM Plan plan " +
            "JOIN FETCH plan.sprPlanKind " +
            "JOIN FETCH plan.rows row " +
            "LEFT JOIN FETCH row.program program " +
            "LEFT JOIN FETCH program.questions question " +
            "LEFT JOIN FETCH question.violations " +
            "LEFT JOIN FETCH program.checkups checkup " +
            "LEFT JOIN FETCH checkup.status " +
            "LEFT JOIN FETCH checkup.acts " +
            "WHERE plan.year = :year " +
            "AND (row.deleted = FALSE OR row.deleted IS NULL) " +
            "ORDER BY plan.sprPlanKind.id";
        TypedQuery<Plan> query = entityManager.createQuery(queryText, Plan.class);
        query.setParameter("year", year);
        try {
            // Optional guards against a null list, so callers always get a list.
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }
}
