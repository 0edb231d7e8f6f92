/*
 * Finds audit questions, reports whether they have recorded check results, and soft-deletes them
 * by setting their deleted flag with a bulk JPQL update. Before deleting, markAsDeleted asks
 * ViolationInfoService which of the given ids have violations. If any do, it rejects the whole
 * batch with IllegalArgumentException, so no flag changes. A static helper builds a question's
 * members text from member names sorted by number. markAsDeleted and updateMembersText are
 * package-private, and AuditProgramService.persist calls markAsDeleted inside its transaction.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.server.domain.AuditMember;
import ru.brimelia.bis.audit.server.domain.AuditQuestion;
import ru.brimelia.bis.audit.server.services.dto.ViolationInfoService;

/**
 * Сервис для вопросов аудита.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditQuestionService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditQuestionService.class);

    /**
     * Used in the error log with the failing query text filled in for %s.
     */
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    private ViolationInfoService violationInfoService;

    /**
     * Находит вопрос аудита по идентификатору.
     *
     * @param id идентификатор
     * @return вопрос аудита
     */
    public AuditQuestion find(String id) {
        return id == null ? null : entityManager.find(AuditQuestion.class, id);
    }

    /**
     * Проверяет, есть ли у вопроса аудита зафиксированные результаты проверки.
     *
     * @param questionId идентификатор
     * @return истина, если есть;
     *         ложь, если нет
     */
    public boolean hasViolations(String questionId) {
        // A null or empty id skips the violation lookup and counts as having no results.
        if (questionId == null || questionId.isEmpty()) {
            return false;
        }

        // Reuses the batch check with a one-element set, so a non-empty result means this question
        // has violations.
        Collection<String> hasViolations = violationInfoService.hasViolations(Collections.singleton(questionId));

        return !hasViolations.isEmpty();
    }

    /**
     * Помечает как удалённые вопросы аудита.
     *
     * @param ids идентификаторы вопросов аудита
     */
    void markAsDeleted(Collection<String> ids) {
        List<String> hasViolations = violationInfoService.hasViolations(ids);

        // Если есть нарушения в проверках, то выбрасываем исключение
        // с идентификаторами вопросов, по которым они зафиксированы
        if (!hasViolations.isEmpty()) {
            // The message lists every offending id, for example "[q1, q2]".
            String message = String.format(
                    "У вопросов с идентификаторами [%s] есть зафиксированные результаты проверки.",
                    String.join(", ", hasViolations)
            );
            throw new IllegalArgumentException(message);
        }
        // Reached only when none of the ids has violations.
        markAs(ids, true);
    }

    /**
     * A null question is ignored. Otherwise membersText is overwritten, and it becomes null when
     * the question has no members.
     */
    static void updateMembersText(AuditQuestion question) {
        if (question == null) {
            return;
        }
        question.setMembersText(createMembersText(question.getMembers()));
    }

    /**
     * Помечает как удалённые или не удалённые вопросы аудита.
     *
     * @param ids идентификаторы вопросов аудита
     * @param deleted показатель удаления
     */
    private void markAs(Collection<String> ids, boolean deleted) {
        // Null or empty input issues no update at all.
        if (ids == null || ids.isEmpty()) {
            return;
        }

        // Bulk update that bypasses the persistence context: AuditQuestion entities already loaded
        // keep their old deleted value. JPA also requires an active transaction for executeUpdate.
        String queryText = "UPDATE AuditQuestion question "
                + "SET question.deleted = :deleted "
                + "WHERE question.id IN :questionIds";
        Query query = entityManager.createQuery(queryText);
        query.setParameter("deleted", deleted);
        query.setParameter("questionIds", ids);

        try {
            query.executeUpdate();
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            // Rethrows the same exception after logging, so the caller's transaction still sees
            // the failure.
            throw e;
        }
    }

    private static String createMembersText(Collection<AuditMember> members) {
        if (members == null || members.isEmpty()) {
            return null;
        }
        // Example: members numbered 2 and 1 are ordered 1, 2. Those with no user are dropped, and
        // each remaining user becomes a name through AuditMemberService.extractIof, giving
        // "(first, second)". If every member lacks a user, the result is "()" rather than null.
        return "("
                + String.join(
                        ", ",
                        members.stream()
                                .sorted(Comparator.comparingInt(AuditMember::getNumber))
                                .map(AuditMember::getSprUser)
                                .filter(Objects::nonNull)
                                .map(AuditMemberService::extractIof)
                                .collect(Collectors.toList())
                )
                + ")";
    }
}
