/*
 * Runs bulk JPQL updates and deletes on field rows linked either to elements or to violations: two
 * methods set or clear a deleted flag, two remove rows outright, and a single-id method wraps the
 * violation delete. Each method that builds a query returns at once on a null or empty id
 * collection, so no statement with an empty IN list is sent. Every public method joins a running
 * transaction or opens one and rolls back on any exception, and a failed query is logged with its
 * text before being rethrown. The statements go straight to the database, so field entities
 * already loaded in the same persistence context keep their old state.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.util.Arrays;
import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Сервис для доступа к полям.
 */
@Service
class FieldService {
    private static final Logger LOGGER = LoggerFactory.getLogger(FieldService.class);
    /**
     * Message template for failed queries; the JPQL text is substituted at %s.
     */
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";

    /**
     * Container-injected entity manager for the named persistence unit, shared by all methods of
     * this service.
     */
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Установка признака удалённости полей по идентификаторам элементов.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void markByElements(final Collection<String> elementsIds, final boolean deleted) {
        // Null or empty input is a no-op, so callers may pass the result of a filter without
        // checking it.
        if (elementsIds == null || elementsIds.isEmpty()) {
            return;
        }

        // The flag takes whatever value is passed, so the same method both marks fields deleted
        // and restores them.
        String queryText = "UPDATE ElementField field SET field.deleted = :deleted WHERE field.element.id IN :elementsIds";
        Query query = entityManager.createQuery(queryText);
        query.setParameter("elementsIds", elementsIds);
        query.setParameter("deleted", deleted);
        try {
            // The affected-row count returned by executeUpdate is ignored.
            query.executeUpdate();
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            // Rethrowing the caught Exception compiles because only unchecked exceptions can reach
            // this point; the exception leaving the method triggers the rollback configured above.
            throw e;
        }
    }

    /**
     * Установка признака удалённости полей по идентификаторам нарушений.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void markByViolations(final Collection<String> violationIds, final boolean deleted) {
        if (violationIds == null || violationIds.isEmpty()) {
            return;
        }

        // Same update as markByElements, but matched through each field's violation id.
        String queryText = "UPDATE ViolationField field SET field.deleted = :deleted WHERE field.violation.id IN :violationIds";
        Query query = entityManager.createQuery(queryText);
        query.setParameter("violationIds", violationIds);
        query.setParameter("deleted", deleted);
        try {
            query.executeUpdate();
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Удаление полей по элементам.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void terminateByElements(final Collection<String> elementsIds) {
        if (elementsIds == null || elementsIds.isEmpty()) {
            return;
        }

        // Removes rows physically, unlike markByElements, which only flags them.
        String queryText = "DELETE FROM ElementField field WHERE field.element.id IN :elementsIds";
        Query query = entityManager.createQuery(queryText);
        query.setParameter("elementsIds", elementsIds);
        try {
            query.executeUpdate();
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Удаление полей по нарушению.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void terminateByViolation(final String violationId) {
        // Arrays.asList builds a one-element list, so the emptiness check in terminateByViolations
        // passes even when violationId is null.
        terminateByViolations(Arrays.asList(violationId));
    }

    /**
     * Удаление полей по нарушениям.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void terminateByViolations(final Collection<String> violationIds) {
        if (violationIds == null || violationIds.isEmpty()) {
            return;
        }

        String queryText = "DELETE FROM ViolationField field WHERE field.violation.id IN :violationIds";
        Query query = entityManager.createQuery(queryText);
        query.setParameter("violationIds", violationIds);
        try {
            query.executeUpdate();
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }
}
