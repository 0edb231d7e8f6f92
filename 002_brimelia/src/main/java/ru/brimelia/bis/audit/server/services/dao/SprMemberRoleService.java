/*
 * Looks up audit group member roles in the app persistence unit. The chief, deputy and agreed
 * getters each resolve a fixed role code as of today's date through getByCode. getByCode selects
 * the role that is not deleted and whose commenced-to-expired window contains that date.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.time.LocalDate;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.server.domain.SprMemberRole;

@Service
public class SprMemberRoleService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SprMemberRoleService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";

    @PersistenceContext(unitName = "appPersistenceUnit")
    protected EntityManager entityManager;

    public SprMemberRole find(Long id) {
        return id == null ? null : entityManager.find(SprMemberRole.class, id);
    }

    public SprMemberRole getChief() {
        return getByCode("01", LocalDate.now());
    }

    public SprMemberRole getDeputy() {
        return getByCode("02", LocalDate.now());
    }

    public SprMemberRole getAgreed() {
        return getByCode("03", LocalDate.now());
    }

    private SprMemberRole getByCode(String code, LocalDate date) {
        // A null deleted flag counts as not deleted, and a null expired date as open-ended. Both
        // date bounds are inclusive, so a role expiring today still matches.
        String queryText = "SELECT role FROM SprMemberRole role WHERE role.code = :code AND (role.deleted IS NULL OR role.deleted = false) AND role.commenced <= :date AND (role.expired IS NULL OR role.expired >= :date)";
        TypedQuery<SprMemberRole> query = entityManager.createQuery(queryText, SprMemberRole.class);
        query.setParameter("code", code);
        query.setParameter("date", date);
        // Exactly one row must match. No match becomes a RuntimeException naming the code. Other
        // failures, including NonUniqueResultException when several roles share the code on that
        // date, are logged with the query text and rethrown unchanged.
        try {
            return query.getSingleResult();
        } catch (NoResultException e) {
            throw new RuntimeException(String.format("Не найдена роль участника аудиторской группы по коду \"%s\"", code), e);
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

}
