package ru.brimelia.bis.audit.server.services.dao;

import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.AuditProgram;

/**
 * Сервис для работы с программой проведения аудита.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditProgramService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditProgramService.class);

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    @Inject
    private AuditRowService auditRowService;
    @Inject
    private AuditQuestionService auditQuestionService;

    /**
     * Создаёт программу проведения аудита.
     *
     * @param rowId идентификатор строки плана аудита
     * @return программа проведения аудита для строки плана аудита{@code rowId}
     */
    public AuditProgram create(String rowId) {
        // The new program is not saved here; it becomes persistent only through persist.
        AuditProgram ret = new AuditProgram();
        ret.setRow(auditRowService.find(rowId));
        ret.setDtCreation(new Date());
        return ret;
    }

    /**
     * Находит программу аудита по идентификатору.
     *
     * @param id идентификатор
     * @return программа аудита с идентификатором {@code id}
     */
    public AuditProgram find(String id) {
        return id == null ? null : entityManager.find(AuditProgram.class, id);
    }

    /**
     * Сохраняет программу аудита.
     *
     * @param auditProgram программа аудита
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public AuditProgram persist(AuditProgram auditProgram) {
        // Renumbers questions 1..n in the order of their current numbers; for example 3, 7, 10
        // become 1, 2, 3. Every question needs a non-null number, or the comparator throws.
        AtomicInteger index = new AtomicInteger();
        auditProgram.getQuestions().stream()
                .sorted(Comparator.comparing(t -> t.getNumber()))
                .forEachOrdered(t -> t.setNumber(index.incrementAndGet()));
        // Runs before merge. If any deleted question has recorded check results, this throws and
        // the transaction rolls back, so nothing is saved.
        auditQuestionService.markAsDeleted(auditProgram.getDeletedQuestionIds());
        // The returned managed copy, not the argument, reflects the saved state.
        return entityManager.merge(auditProgram);
    }
}
