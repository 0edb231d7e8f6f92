/*
 * Spring service for Checkup records. get loads a checkup with its status and then fills derived
 * fields from the Row of the checkup's program: the chapter id if it is unset, and the inspector
 * name every time. getOrCreate picks the live checkup of a program or builds an unsaved new one
 * the same way. Deleting and restoring set a flag on the checkup and pass it to the violations of
 * the program's questions. remove also deletes the linked plan and flags the acts, while terminate
 * hard-deletes the violations and then the checkup. A missing record becomes
 * IllegalArgumentException; other query errors are logged and rethrown.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.violation.domain.Checkup;
import ru.brimelia.bis.audit.violation.domain.Program;
import ru.brimelia.bis.audit.violation.domain.Row;
import ru.brimelia.bis.audit.violation.domain.SprOrg;
import ru.brimelia.bis.audit.violation.domain.interfaces.SprCode;
import ru.brimelia.bis.audit.violation.plan.dto.PlanInfo;
import ru.brimelia.bis.audit.violation.plan.services.dto.AuditViolationPlanService;

@Service
@PreAuthorize("isAuthenticated()")
public class CheckupService {

    private static final Logger LOGGER = LoggerFactory.getLogger(CheckupService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";
    private static final String ERROR_NOT_FOUND = "Не найдена проверка { id: %s }";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    private SprGlavaService sprGlavaService;

    @Inject
    private SprCheckupStatusService sprCheckupStatusService;

    @Inject
    private QuestionService questionService;

    @Inject
    private ViolationService violationService;

    @Inject
    private AuditViolationPlanService planService;

    @Inject
    private ActService actService;

    public Checkup get(String id) {
        // JOIN FETCH loads the status together with the checkup; as an inner join it also means a
        // checkup with no status is reported as not found.
        String queryText = "SELECT checkup FROM Checkup checkup JOIN FETCH checkup.status WHERE checkup.id = :id";
        TypedQuery<Checkup> query = entityManager.createQuery(queryText, Checkup.class);
        query.setParameter("id", id);
        Checkup checkup;
        try {
            checkup = query.getSingleResult();
        }
        catch (NoResultException e) {
            throw new IllegalArgumentException(String.format(ERROR_NOT_FOUND, id), e);
        }
        catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
        // The program, and through it the Row, supply the chapter id and inspector name.
        Program program = entityManager.find(Program.class, checkup.getProgramId());
        Row row = entityManager.find(Row.class, program.getRowId());
        // A stored chapter id is kept; only a missing one is looked up. The inspector name is
        // recomputed on every load, after the chapter id, because its fallback uses it.
        if (checkup.getSprGlavaId() == null) {
            setSprGlavaId(checkup, row);
        }
        setInspectorName(checkup, row);
        return checkup;
    }

    public String getIdByProgram(String programId) {
        // A null deleted flag counts as live. When several live checkups share the program, the
        // first row returned is used.
        String queryText = "SELECT checkup.id FROM Checkup checkup WHERE checkup.programId = :programId AND (checkup.deleted = false OR checkup.deleted IS NULL)";
        TypedQuery<String> query = entityManager.createQuery(queryText, String.class);
        query.setParameter("programId", programId);
        try {
            List<String> list = query.getResultList();
            return list != null && !list.isEmpty() ? list.get(0) : null;
        }
        catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * The checkup built by create is not persisted; callers must save it.
     */
    public Checkup getOrCreate(String programId) {
        String checkupId = getIdByProgram(programId);
        return checkupId != null ? get(checkupId) : create(programId);
    }

    public String getProgramId(String id) {
        String queryText = "SELECT checkup.programId FROM Checkup checkup WHERE checkup.id = :id";
        TypedQuery<String> query = entityManager.createQuery(queryText, String.class);
        query.setParameter("id", id);
        try {
            return query.getSingleResult();
        }
        catch (NoResultException e) {
            throw new IllegalArgumentException(String.format(ERROR_NOT_FOUND, id), e);
        }
        catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Returns a two-element array [termStarted, termFinished]; an element stays null when its date
     * is unset.
     */
    public LocalDate[] getTerm(String id) {
        String queryText = "SELECT checkup.termStarted, checkup.termFinished FROM Checkup checkup WHERE checkup.id = :id";
        TypedQuery<Object[]> query = entityManager.createQuery(queryText, Object[].class);
        query.setParameter("id", id);
        Object[] results;
        try {
            results = query.getSingleResult();
        }
        catch (NoResultException e) {
            throw new IllegalArgumentException(String.format(ERROR_NOT_FOUND, id), e);
        }
        catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
        LocalDate[] dates = new LocalDate[2];
        // Length and null checks keep an unset date as null instead of failing on the cast.
        if (results.length > 0 && results[0] != null) {
            dates[0] = (LocalDate) results[0];
        }
        if (results.length > 1 && results[1] != null) {
            dates[1] = (LocalDate) results[1];
        }
        return dates;
    }

    /**
     * Returns a user message when the checked period is incomplete, and null when valid or when no
     * id is given. An unknown id throws through get.
     */
    public String validate(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        Checkup checkup = get(id);
        return (checkup.getTermStarted() == null || checkup.getTermFinished() == null) ?
                "В информации о проверке необходимо указать проверяемый период." :
                null;
    }

    /**
     * Clears the flag on the checkup and its violations only; plans and acts removed by remove are
     * not brought back.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void restore(String id) {
        mark(id, false);
    }

    /**
     * Order: flag the checkup and its violations, delete the plan linked to the checkup if one
     * exists, then flag its acts. Because this transaction is REQUIRED with rollbackFor Exception,
     * a failure in a later step rolls back the flag changes made here.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void remove(String id) {
        mark(id, true);
        PlanInfo planInfo = planService.findPlanByCheckup(id);
        if (planInfo != null) {
            planService.deletePlan(planInfo.getPlanId());
        }
        actService.removeByCheckup(id);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public String save(Checkup checkup) {
        // merge returns the managed copy, whose id is returned; flush makes database errors appear
        // inside this call.
        Checkup saved = entityManager.merge(checkup);
        entityManager.flush();
        return saved.getId();
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void terminate(String id) {
        Checkup checkup = entityManager.find(Checkup.class, id);
        if (checkup == null) {
            throw new IllegalArgumentException(String.format(ERROR_NOT_FOUND, id));
        }
        // Violations are found through the ids of the program's questions and deleted before the
        // checkup itself.
        List<String> violationIds = violationService.getByOwnerIds(questionService.getIdByProgram(checkup.getProgramId()));
        violationService.terminate(violationIds);
        entityManager.remove(checkup);
    }

    private Checkup create(String programId) {
        // Unlike get, a missing program is reported as IllegalArgumentException.
        Program program = entityManager.find(Program.class, programId);
        if (program == null) {
            throw new IllegalArgumentException(String.format("Не найдена программа { id: %s }", programId));
        }
        Checkup checkup = new Checkup();
        checkup.setProgramId(program.getId());
        checkup.setCreated(LocalDate.now());
        // The initial status is the one sprCheckupStatusService gives for today's date.
        checkup.setStatus(sprCheckupStatusService.getStartedStatus(LocalDate.now()));
        Row row = entityManager.find(Row.class, program.getRowId());
        checkup.setStarted(row.getCheckupStarted());
        setSprGlavaId(checkup, row);
        setInspectorName(checkup, row);
        return checkup;
    }

    /**
     * Shared by remove and restore: the flag is set on the managed checkup and then passed on to
     * every violation owned by the program's questions.
     */
    private void mark(String id, boolean deleted) {
        Checkup checkup = entityManager.find(Checkup.class, id);
        if (checkup == null) {
            throw new IllegalArgumentException(String.format(ERROR_NOT_FOUND, id));
        }
        checkup.setDeleted(deleted);
        entityManager.persist(checkup);
        List<String> violationIds = violationService.getByOwnerIds(questionService.getIdByProgram(checkup.getProgramId()));
        violationService.mark(violationIds, deleted);
    }

    private void setSprGlavaId(Checkup checkup, Row row) {
        if (checkup == null || row == null) {
            return;
        }
        // The current chapter code is resolved against the Row's checkup period; a null result
        // leaves the checkup's chapter id as it was.
        String code = sprGlavaService.getCurrentCode();
        Long sprGlavaId = sprGlavaService.getByCodeId(code, row.getCheckupStarted(), row.getCheckupFinished());
        if (sprGlavaId != null) {
            checkup.setSprGlavaId(sprGlavaId);
        }
    }

    /**
     * The Row's organisation name is preferred; otherwise the short name of the checkup's chapter
     * is used. If neither is available the existing name stays.
     */
    private void setInspectorName(Checkup checkup, Row row) {
        if (checkup == null || row == null) {
            return;
        }
        SprOrg sprOrg = row.getSprOrg();
        if (sprOrg != null) {
            checkup.setInspectorName(sprOrg.getName());
        }
        else if (checkup.getSprGlavaId() != null) {
            SprCode glava = sprGlavaService.get(checkup.getSprGlavaId());
            if (glava != null) {
                checkup.setInspectorName(glava.getSht());
            }
        }
    }
}
