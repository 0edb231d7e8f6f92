/*
 * Reads audit checkups and their violations through the JPA entity manager, and the class-level
 * PreAuthorize rule requires an authenticated caller for every public method. Each JPQL query
 * skips rows flagged as deleted. List queries return the result or an empty list, and on failure
 * they log the query text and rethrow. Single lookups by id go through find, and the lookup by
 * program turns zero or several matches into null.
 */
package ru.brimelia.bis.audit.violation.plan.services.dao;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.plan.domain.AuditCheckup;
import ru.brimelia.bis.audit.violation.plan.domain.AuditCheckupViolation;

/**
 * Сервис для выполнения базовых операций с проверками в БД
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditCheckupService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditCheckupService.class);

    /**
     * The %s receives the full JPQL text, so a logged failure shows exactly which query broke.
     */
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";

    /**
     * Injected by the container for the named persistence unit and shared by every method here,
     * all of which only read.
     */
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Проверки
     */
    public List<AuditCheckup> getAll(Integer year) {
        // Filters by the plan's financial year reached through program and row. The status code 3
        // is fixed in the query text, not passed as a parameter.
        final String queryText = "SELECT d FROM AuditCheckup d "
                + "WHERE d.program.row.plan.financialYear = :year "
                + "and d.idStatus = 3 "
                + "and d.isDeleted = false";
        TypedQuery<AuditCheckup> query = entityManager.createQuery(queryText, AuditCheckup.class);
        query.setParameter("year", year);
        try {
            // Yields an empty list when nothing matches. Any exception is logged and rethrown
            // unchanged, so callers still receive it.
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }
    /**
     * Проверки по коду учреждения
     */
    public List<AuditCheckup> getAllByBp(Integer year, String codeBp) {
        // Same filter as getAll, narrowed to one institute code. A null codeBp compares as unknown
        // in JPQL equality, so it matches no rows.
        final String queryText = "SELECT d FROM AuditCheckup d "
                + "WHERE d.program.row.plan.financialYear = :year "
                + "and d.idStatus = 3 "
                + "and d.program.row.sprInstitute.code = :bp "
                + "and d.isDeleted = false";
        TypedQuery<AuditCheckup> query = entityManager.createQuery(queryText, AuditCheckup.class);
        query.setParameter("year", year);
        query.setParameter("bp", codeBp);
        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }
    /**
     * Нарушения по вопросу
     */
    public List<AuditCheckupViolation> getViolationByQuestion(String idQuestion) {
        // Returns the non-deleted violations whose question has the given id.
        final String queryText = "SELECT d FROM AuditCheckupViolation d "
                + "WHERE d.question.id = :idQuestion "
                + "and d.isDeleted = false";
        TypedQuery<AuditCheckupViolation> query = entityManager.createQuery(queryText, AuditCheckupViolation.class);
        query.setParameter("idQuestion", idQuestion);
        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Получить проверку по id
     */
    public AuditCheckup getById(String id) {
        // find gives null when no row has this key. It applies no isDeleted filter, so a checkup
        // flagged as deleted is still returned.
        AuditCheckup result = entityManager.find(AuditCheckup.class, id);
        return result;
    }

    /**
     * Получить проверку по id программы
     */
    public AuditCheckup getCheckupByProgram(String idProgram) {
        final String queryText = "SELECT d FROM AuditCheckup d "
                + "WHERE d.program.id = :idProgram "
                + "and d.isDeleted = false";
        TypedQuery<AuditCheckup> query = entityManager.createQuery(queryText, AuditCheckup.class);
        query.setParameter("idProgram", idProgram);
        try {
            // getSingleResult throws NoResultException for no match and NonUniqueResultException
            // for two or more. Both map to null, so a caller cannot tell the two cases apart.
            // Other failures are logged and rethrown.
            return Optional.ofNullable(query.getSingleResult()).orElse(null);
        } catch (NoResultException | NonUniqueResultException e) {
            return null;
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Получить нарушение по id
     */
    public AuditCheckupViolation getViolationById(String id) {
        // Like getById, this returns null for an unknown key and ignores the deleted flag.
        AuditCheckupViolation result = entityManager.find(AuditCheckupViolation.class, id);
        return result;
    }

    /**
     * Нарушения проверок по id нарушения
     */
    public List<AuditCheckupViolation> getAllViolationById(Long idViolation) {
        // Matches on the violationId field rather than the entity key. For example, idViolation 5
        // returns every non-deleted checkup violation whose violationId is 5.
        final String queryText = "SELECT d FROM AuditCheckupViolation d "
                + "WHERE d.violationId = :idViolation "
                + "and d.isDeleted = false";
        TypedQuery<AuditCheckupViolation> query = entityManager.createQuery(queryText, AuditCheckupViolation.class);
        query.setParameter("idViolation", idViolation);

        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }
}
