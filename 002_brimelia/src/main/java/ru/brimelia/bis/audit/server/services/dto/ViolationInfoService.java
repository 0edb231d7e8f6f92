/*
 * Reports which of the given question ids have at least one ViolationInfo row not marked deleted,
 * using one JPQL query. Query failures are logged with the query text and rethrown.
 */
package ru.brimelia.bis.audit.server.services.dto;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ViolationInfoService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ViolationInfoService.class);

    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    public List<String> hasViolations(Collection<String> questionIds){
        // Returning early keeps an empty collection out of the IN clause.
        if (questionIds == null || questionIds.isEmpty()){
            return Collections.emptyList();
        }
        // A null deleted flag counts as not deleted, and DISTINCT returns each matching id once,
        // however many violations it has.
        String queryText = "SELECT DISTINCT info.questionId FROM ViolationInfo info "
                + "WHERE "
                + "info.questionId IN :questionIds AND "
                + "(info.deleted = FALSE OR info.deleted IS NULL)";

        TypedQuery<String> query = entityManager.createQuery(queryText, String.class);

        query.setParameter("questionIds", questionIds);

        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }
}
