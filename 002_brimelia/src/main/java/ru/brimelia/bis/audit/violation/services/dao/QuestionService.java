/*
 * Reads inspection questions: one question by id with its reference question, all non-deleted
 * questions of a program with their violations, and, through plain projections, the question ids
 * of a program or the program id of a question. The program listing filters deleted questions in
 * the query and removes deleted violations in memory after loading, so the violation collections
 * of the returned entities are changed in place. Lookups by id turn a missing row into
 * IllegalArgumentException; other query failures are logged with the query text and rethrown.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.Question;

/**
 * Сервис доступа к вопросам проверок.
 */
@Service
public class QuestionService {
    private static final Logger LOGGER = LoggerFactory.getLogger(QuestionService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Исключение из вопроса нарушений, помеченных удалёнными.
     */
    private static Question removeDeletedViolations(final Question question) {
        if (question.getViolations() != null && !question.getViolations().isEmpty()) {
            // Boolean.TRUE.equals removes only violations flagged true; a null flag counts as not
            // deleted and avoids an unboxing exception.
            question.getViolations().removeIf(v -> Boolean.TRUE.equals(v.getDeleted()));
            return question;
        }
        return question;
    }

    /**
     * Получение вопроса проверки.
     */
    public Question get(final String id) {
        String queryText = "SELECT question FROM Question question " +
            "LEFT JOIN FETCH question.sprQuestion " +
            "WHERE question.id = :id";
        TypedQuery<Question> query = entityManager.createQuery(queryText, Question.class);
        query.setParameter("id", id);
        try {
            // getSingleResult throws NoResultException when no row matches; several matches raise
            // a different persistence exception, which the generic branch logs and rethrows.
            return query.getSingleResult();
        } catch (NoResultException e) {
            // A missing question is reported to the caller as a bad argument and is not logged;
            // the original exception is kept as the cause.
            throw new IllegalArgumentException(String.format("Не найдена ворпос { id: %s }", id), e);
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Поиск вопросов проверки по идентификатору программы, удалённые нарушения из вопросов исключены.
     */
    public List<Question> getByProgram(final String programId) {
        // DISTINCT removes the duplicates that the violations fetch join produces, one per
        // violation. LEFT JOIN keeps questions that have no violations. Deleted violations are not
        // filtered here but stripped afterwards by removeDeletedViolations.
        String queryText = "SELECT DISTINCT question FROM Question question " +
            "LEFT JOIN FETCH question.sprQuestion " +
            "LEFT JOIN FETCH question.violations violation " +
            "WHERE question.programId = :programId " +
            "AND (question.deleted = FALSE OR question.deleted IS NULL)";
        TypedQuery<Question> query = entityManager.createQuery(queryText, Question.class);
        query.setParameter("programId", programId);
        try {
            return Optional
                .ofNullable(query.getResultList()).orElse(Collections.emptyList()).stream()
                .map(QuestionService::removeDeletedViolations)
                .collect(Collectors.toList());
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Получение идентификаторов вопросов по идентификатору программы проверки.
     */
    public List<String> getIdByProgram(final String programId) {
        // Unlike getByProgram, this projection has no deleted filter, so ids of deleted questions
        // are included too.
        String queryText = "SELECT question.id FROM Question question " +
            "WHERE question.programId = :programId";
        TypedQuery<String> query = entityManager.createQuery(queryText, String.class);
        query.setParameter("programId", programId);
        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Получение идентификатора программы, к которой принадлежит вопрос.
     */
    public String getProgramId(final String id) {
        String queryText = "SELECT question.programId FROM Question question " +
            "WHERE question.id = :id";
        TypedQuery<String> query = entityManager.createQuery(queryText, String.class);
        query.setParameter("id", id);
        try {
            // Same lookup pattern as get: no match becomes IllegalArgumentException, any other
            // failure is logged and rethrown.
            return query.getSingleResult();
        } catch (NoResultException e) {
            throw new IllegalArgumentException(
                String.format("Не найден вопрос с идентификатором \"%s\"", id), e
            );
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }
}
