/*
 * Reads and writes Violation records and their child elements and fields through JPA, and keeps
 * the audit violation plan's rows in step with them. Soft deletion (mark, remove, restore) sets a
 * deleted flag on fields, elements and violations, while terminate removes the rows outright. save
 * fills in defaults, links children back to their parent, replaces an existing violation's
 * children and adds or drops its plan row. Every public method needs an authenticated caller
 * because of the class-level PreAuthorize. The writing methods run in one transaction that rolls
 * back on any Exception, and failed queries are logged with their JPQL text and then rethrown.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.violation.domain.Violation;
import ru.brimelia.bis.audit.violation.plan.dto.PlanInfo;
import ru.brimelia.bis.audit.violation.plan.dto.PlanRow;
import ru.brimelia.bis.audit.violation.plan.services.dto.AuditViolationPlanService;

@Service
@PreAuthorize("isAuthenticated()")
public class ViolationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ViolationService.class);

    /**
     * Log template for failed queries; %s receives the JPQL text.
     */
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса \"%s\"";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    private FieldService fieldService;

    @Inject
    private ElementService elementService;

    @Inject
    private AuditViolationPlanService violationPlanService;

    @Inject
    private CheckupService checkupService;

    @Inject
    private QuestionService questionService;

    public Violation get(String id) {
        // The fetch joins load the elements, their fields and the violation's own fields in the
        // same query as the violation.
        final String queryText = "SELECT violation FROM Violation violation LEFT JOIN FETCH violation.elements element" +
                " LEFT JOIN FETCH element.fields LEFT JOIN FETCH violation.fields WHERE violation.id = :id";
        final TypedQuery<Violation> query = entityManager.createQuery(queryText, Violation.class);
        query.setParameter("id", id);
        try {
            return query.getSingleResult();
        } catch (NoResultException e) {
            // An unknown id is reported as IllegalArgumentException naming the id, not as the JPA
            // exception.
            throw new IllegalArgumentException(String.format("Не найдено нарушение с идентификатором \"%s\"", id), e);
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    public String getOwnerId(String id) {
        // The owner id returned here is the violation's questionId.
        final String queryText = "SELECT violation.questionId FROM Violation violation WHERE violation.id = :id";
        final TypedQuery<String> query = entityManager.createQuery(queryText, String.class);
        query.setParameter("id", id);
        try {
            return query.getSingleResult();
        } catch (NoResultException e) {
            throw new IllegalArgumentException(String.format("Не найдено нарушение с идентификатором \"%s\"", id), e);
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    public List<String> getByOwnerIds(Collection<String> ownerIds) {
        // A null or empty input returns an empty list without running the query.
        if (ownerIds == null || ownerIds.isEmpty()) {
            return Collections.emptyList();
        }
        final String queryText = "SELECT violation.id FROM Violation violation WHERE violation.questionId IN :ownerIds";
        final TypedQuery<String> query = entityManager.createQuery(queryText, String.class);
        query.setParameter("ownerIds", ownerIds);
        try {
            // A null result list is replaced by an empty one, so callers always get a list.
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }

    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void mark(Collection<String> violationIds, boolean deleted) {
        // An empty collection returns before any field, element or violation is touched.
        if (violationIds.isEmpty()) {
            return;
        }
        // Fields and elements get the same flag as their violations, inside the same transaction,
        // so a failure at any step rolls all of them back.
        fieldService.markByViolations(violationIds, deleted);
        elementService.markByViolations(violationIds, deleted);
        final String queryText = "UPDATE Violation violation SET violation.deleted = :deleted" +
                " WHERE violation.id IN :violationIds";
        final Query query = entityManager.createQuery(queryText);
        query.setParameter("violationIds", violationIds);
        query.setParameter("deleted", deleted);
        try {
            query.executeUpdate();
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void remove(String id) {
        // Soft-deletes the violation and then removes its plan row. restore below only clears the
        // flags and does not add the row back, though a later save of a live violation adds it
        // again.
        mark(id, true);
        deleteViolationPlanRow(id);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void restore(String id) {
        mark(id, false);
    }

    private void deleteViolationPlanRow(String violationId) {
        // Does nothing for a null or empty id or when the violation has no plan row.
        if (violationId == null || violationId.isEmpty()) {
            return;
        }
        PlanRow row = violationPlanService.findRowByViolation(violationId);
        if (row == null) {
            return;
        }
        violationPlanService.deleteRowByViolation(violationId);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public String save(Violation violation) {
        // Missing created date, absent flag and resolved flag are defaulted before saving.
        if (violation.getCreated() == null) {
            violation.setCreated(LocalDate.now());
        }
        if (violation.getAbsent() == null) {
            violation.setAbsent(false);
        }
        if (violation.getResolved() == null) {
            violation.setResolved(false);
        }
        if (violation.getId() == null) {
            // A new violation, with no id yet, is placed after the last one of its question. With
            // existing orders 0, 1 and 4 it gets 5, and with none MAX yields null, which becomes
            // 0, so it gets 1.
            violation.setOrder(getMaxViolationOrder(violation.getQuestionId()) + 1);
        }
        if (violation.getElements() != null) {
            // Back-references from elements to the violation and from fields to their element are
            // set so that merge stores the parent links.
            violation.getElements().forEach(e -> {
                e.setViolation(violation);
                if (e.getFields() != null && !e.getFields().isEmpty()) {
                    e.getFields().forEach(f -> f.setElement(e));
                }
            });
        }
        if (violation.getFields() != null) {
            violation.getFields().forEach(f -> f.setViolation(violation));
        }
        if (violation.getId() != null) {
            // For an existing violation the stored fields and elements are deleted first, so the
            // collections being merged replace them instead of adding to them.
            fieldService.terminateByViolation(violation.getId());
            elementService.terminateByViolation(violation.getId());
            final PlanRow violationPlanRow = violationPlanService.findRowByViolation(violation.getId());
            // A deleted, absent or resolved violation loses its plan row.
            if (violation.getDeleted() || violation.getAbsent() || violation.getResolved()) {
                if (violationPlanRow != null) {
                    violationPlanService.deleteRowByViolation(violation.getId());
                }
            } else if (violationPlanRow == null) {
                // A live violation without a row is added to the plan found through question, then
                // program, then checkup. If no plan exists for that checkup, nothing is added.
                String programId = questionService.getProgramId(violation.getQuestionId());
                String checkupId = checkupService.getIdByProgram(programId);
                final PlanInfo planInfo = violationPlanService.findPlanByCheckup(checkupId);
                if (planInfo != null) {
                    violationPlanService.addRow(planInfo.getPlanId(), violation.getId());
                }
            }
        }
        // merge returns the managed copy, whose id is returned. flush sends the SQL now, so
        // database errors surface inside this method and its transaction.
        final Violation saved = entityManager.merge(violation);
        entityManager.flush();
        return saved.getId();
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void terminate(String id) {
        terminate(Arrays.asList(id));
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void terminate(Collection<String> ids) {
        if (ids.isEmpty()) {
            return;
        }
        fieldService.terminateByViolations(ids);
        elementService.terminateByViolations(ids);
        final String queryText = "DELETE FROM Violation violation WHERE violation.id IN :ids";
        final Query query = entityManager.createQuery(queryText);
        query.setParameter("ids", ids);
        try {
            query.executeUpdate();
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void updateOrders(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        final String queryText = "UPDATE Violation v SET v.order = :order WHERE v.id = :id";
        final Query query = entityManager.createQuery(queryText);
        int index = 0;
        for (String id: ids) {
            query.setParameter("order", index++);
            query.setParameter("id", id);
            try {
                query.executeUpdate();
            } catch (Exception e) {
                LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
                throw e;
            }
        }
    }

    private int getMaxViolationOrder(String questionId) {
        final String queryText = "SELECT MAX(violation.order) FROM Violation violation WHERE violation.questionId = :questionId";
        TypedQuery<Integer> query = entityManager.createQuery(queryText, Integer.class);
        query.setParameter("questionId", questionId);
        Integer order = query.getSingleResult();
        // MAX over a question with no violations is null, which is read as 0.
        return order != null ? order : 0;
    }

    private void mark(String id, boolean deleted) {
        // Wraps the single id in a list so that the collection version does the work.
        mark(Arrays.asList(id), deleted);
    }
}
