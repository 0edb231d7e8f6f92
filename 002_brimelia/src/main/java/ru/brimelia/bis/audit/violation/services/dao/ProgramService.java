/*
 * Reads the plan row id of one program by its id with a JPQL query on the appPersistenceUnit
 * context. A missing program becomes IllegalArgumentException, and every other query failure is
 * logged with the query text before being rethrown.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Сервис доступа к программам проверок.
 */
@Service
public class ProgramService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProgramService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Получение идентификатора строки плана, к которой принадлежит программа.
     */
    public String getRowId(final String id) {
        String queryText = "SELECT program.rowId FROM Program program WHERE program.id = :id";
        TypedQuery<String> query = entityManager.createQuery(queryText, String.class);
        query.setParameter("id", id);
        try {
            return query.getSingleResult();
        } catch (NoResultException e) {
            // The original NoResultException is kept as the cause, and the message names the id
            // the caller passed.
            throw new IllegalArgumentException(String.format("Не найдена программа { id: %s }", id), e);
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            // Rethrown unchanged, so callers see the same exception type the query raised.
            throw e;
        }
    }
}
