/*
 * Package-private Spring service that flags or deletes Element rows in bulk by the ids of the
 * violations that own them, each time handling the related fields through FieldService first.
 * Element ids are read with getIds before the element statement runs; for deletion this order is
 * required, because once the elements are gone the query would find none and the fields would
 * stay. A null or empty id collection makes every entry point return without any query. Query
 * errors are logged with their text and rethrown, so the REQUIRED transaction rolls back.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
class ElementService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ElementService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    private FieldService fieldService;

    /**
     * Fields are flagged before the elements. Both are bulk updates, so Element objects already
     * loaded in the persistence context keep their old flag.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void markByViolations(Collection<String> violationIds, boolean deleted) {
        if (violationIds == null || violationIds.isEmpty()) {
            return;
        }
        fieldService.markByElements(getIds(violationIds), deleted);
        String queryText = "UPDATE Element element SET element.deleted = :deleted WHERE element.violation.id IN :violationIds";
        Query query = entityManager.createQuery(queryText);
        query.setParameter("violationIds", violationIds);
        query.setParameter("deleted", deleted);
        try {
            query.executeUpdate();
        }
        catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Single-id form of terminateByViolations that runs inside the same transaction.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void terminateByViolation(String violationId) {
        terminateByViolations(Collections.singletonList(violationId));
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void terminateByViolations(Collection<String> violationIds) {
        if (violationIds == null || violationIds.isEmpty()) {
            return;
        }
        // Fields go first, keyed by element ids read while the elements still exist.
        fieldService.terminateByElements(getIds(violationIds));
        String queryText = "DELETE FROM Element element WHERE element.violation.id IN :violationIds";
        Query query = entityManager.createQuery(queryText);
        query.setParameter("violationIds", violationIds);
        try {
            query.executeUpdate();
        }
        catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Collects the ids of elements whose violation is in the given set; an empty input gives an
     * empty list without a query.
     */
    private List<String> getIds(Collection<String> violationIds) {
        if (violationIds == null || violationIds.isEmpty()) {
            return Collections.emptyList();
        }
        String queryText = "SELECT element.id FROM Element element WHERE element.violation.id IN :violationIds";
        TypedQuery<String> query = entityManager.createQuery(queryText, String.class);
        query.setParameter("violationIds", violationIds);
        try {
            // A null result list is replaced by an empty list, so callers can pass the result on
            // without a null check.
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        }
        catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }
}
