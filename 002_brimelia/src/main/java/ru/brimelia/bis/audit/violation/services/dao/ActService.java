/*
 * Spring service that keeps Act records through JPA: it finds or builds the act for a checkup,
 * saves it by merge, flags acts deleted or deletes them outright, and turns a checkup's questions
 * into the numbered result text of an act. Lookups by checkup skip acts flagged deleted, so after
 * removeByCheckup a call to getOrCreate hands back a new unsaved act. Every method needs an
 * authenticated user because of the class-level PreAuthorize. Query failures are logged with the
 * query text and rethrown, so a surrounding transaction still rolls back.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.violation.domain.Act;
import ru.brimelia.bis.audit.violation.domain.Question;
import ru.brimelia.bis.audit.violation.domain.Violation;

@Service
@PreAuthorize("isAuthenticated()")
public class ActService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ActService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";
    /**
     * The first %d is the violation's position inside its question, the second is the question's
     * order.
     */
    private static final String EMPTY_ACT_TEXT = "Не заполнено поле \"Текст нарушения в акте\" у нарушения %d вопроса %d.";
    private static final String ERROR_NOT_FOUND = "Не найден акт { id: %s }";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**Формирует нумерованный список текстов неустранённых нарушений для акта*/
    public String formulateResult(List<Question> questions) {
        // Null or empty input gives null, not an empty string.
        if (questions == null || questions.isEmpty()) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        // Global counter; it grows only for violations that are printed, so the output is numbered
        // 1..n with no gaps.
        int number = 0;
        // Questions whose violation list is null are left out, and the rest go in question order.
        for (Question question : questions.stream()
                .filter(question -> question.getViolations() != null)
                .sorted(Comparator.comparing(Question::getOrder))
                .collect(Collectors.toList())) {
            // Counts every violation in the question, skipped ones included, so the placeholder
            // names the violation's real position. Example: question with order 3 holding A
            // (resolved), then B (blank act text) gives "1. " plus the message for violation 2 of
            // question 3.
            int numberInQuestion = 0;
            for (Violation violation : question.getViolations().stream()
                    .sorted(Comparator.comparing(Violation::getOrder))
                    .collect(Collectors.toList())) {
                numberInQuestion++;
                // Absent and resolved violations are not part of the act text.
                if (violation.getAbsent() || violation.getResolved()) {
                    continue;
                }
                // Blank or whitespace-only act text is replaced by the placeholder; otherwise
                // normalize runs, which needs at least one non-space character.
                texts.add(
                        ++number + ". " + (
                                (violation.getActText() == null || violation.getActText().trim().isEmpty()) ?
                                        String.format(EMPTY_ACT_TEXT, numberInQuestion, question.getOrder()) :
                                        normalize(violation.getActText())
                        )
                );
            }
        }
        // Lines are joined with CRLF; if every violation was skipped the result is an empty
        // string.
        return String.join("\r\n", texts);
    }

    /**
     * Reads by primary key and throws IllegalArgumentException when no act exists, so callers
     * never get null.
     */
    public Act get(String id) {
        Act act = entityManager.find(Act.class, id);
        if (act == null) {
            throw new IllegalArgumentException(String.format(ERROR_NOT_FOUND, id));
        }
        return act;
    }

    /**
     * The new act from create is not persisted; the caller must pass it to save.
     */
    public Act getOrCreate(String checkupId) {
        String actId = findByCheckup(checkupId);
        return actId != null ? get(actId) : create(checkupId);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void mark(String id, boolean deleted) {
        // Same not-found rule as get; the flag change on the managed act is written when the
        // transaction flushes.
        Act act = entityManager.find(Act.class, id);
        if (act == null) {
            throw new IllegalArgumentException(String.format(ERROR_NOT_FOUND, id));
        }
        act.setDeleted(deleted);
        entityManager.persist(act);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void removeByCheckup(String checkupId) {
        // Bulk JPQL update runs straight in the database and does not change Act instances already
        // loaded in the persistence context. It only sets the flag, so nothing here restores acts
        // by checkup.
        String queryText = "UPDATE Act act SET act.deleted = TRUE WHERE act.checkupId = :checkupId";
        Query query = entityManager.createQuery(queryText);
        query.setParameter("checkupId", checkupId);
        try {
            query.executeUpdate();
        }
        catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public String save(Act act) {
        // merge returns the managed copy, whose id is returned; flush sends the SQL now so
        // database errors are raised inside this call.
        Act saved = entityManager.merge(act);
        entityManager.flush();
        return saved.getId();
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void terminate(String id) {
        // Hard delete by id; an unknown id deletes nothing and raises no error.
        String queryText = "DELETE FROM Act WHERE id = :id";
        Query query = entityManager.createQuery(queryText);
        query.setParameter("id", id);
        try {
            query.executeUpdate();
        }
        catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }

    }

    /**
     * In-memory act dated today with a fixed placeholder number.
     */
    private Act create(String checkupId) {
        Act act = new Act();
        act.setCheckupId(checkupId);
        act.setCreated(LocalDate.now());
        act.setNum("Новый");
        return act;
    }

    private String findByCheckup(String checkupId) {
        // A null deleted flag counts as not deleted. If several live acts share the checkup, the
        // first row returned is used.
        String queryText = "SELECT act.id FROM Act act WHERE (act.deleted = false OR act.deleted IS NULL) AND act.checkupId = :checkupId";
        TypedQuery<String> query = entityManager.createQuery(queryText, String.class);
        query.setParameter("checkupId", checkupId);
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
     * Trims, upper-cases the first character and adds a trailing period when missing. Example: "
     * нет доступа " becomes "Нет доступа.". Blank text would make substring throw, which is why
     * formulateResult checks for blank text first.
     */
    private static String normalize(String text) {
        text = text.trim();
        text = text.substring(0, 1).toUpperCase() + text.substring(1);
        if (!text.endsWith(".")) {
            text += ".";
        }
        return text;
    }
}
