package ru.brimelia.bis.audit.server.services.dao;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.AuditKind;
import ru.brimelia.bis.audit.server.domain.AuditPlan;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.Role;
import ru.brimelia.bis.core.server.services.dao.UserService;

/**
 * Сервис для работы с планами аудита.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditPlanService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditPlanService.class);

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    @Inject
    private AuditKindService auditKindService;
    @Inject
    private AuditRowService auditRowService;
    @Autowired
    private UserService userService;

    /**
     * Находит план аудита по идентификатору.
     *
     * @param id идентификатор
     * @return план аудита с идентификатором {@code id}
     */
    public AuditPlan find(String id) {
        // JPA's find rejects a null primary key, so a null id returns null here without reaching
        // the EntityManager.
        return id == null ? null : entityManager.find(AuditPlan.class, id);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public AuditPlan get(String kindId, Integer year) {
        // kindId must parse as a byte (-128..127); null or non-numeric text throws
        // NumberFormatException. A plan created by getOrCreate is saved in this transaction,
        // because persist called through this is not intercepted by the Spring proxy.
        return getOrCreate(year, auditKindService.find(Byte.parseByte(kindId)));
    }


    /**
     * Возвращает список планов за указанный год.
     *
     * @param year год
     * @return список планов
     */
    private List<AuditPlan> getByYear(Integer year) {
        String queryText = "SELECT plan FROM AuditPlan plan WHERE plan.financialYear = :year";
        TypedQuery<AuditPlan> query = entityManager.createQuery(queryText, AuditPlan.class);
        query.setParameter("year", year);
        return query.getResultList();
    }

    /**
     * Возвращает идентификатор плана аудита.<br>
     * <em>Может вернуть {@code null}.</em>
     *
     * @param kind вид аудита
     * @param year год
     * @return идентификатор плана аудита для вида аудита {@code kind} и года {@code year}
     */
    public String getId(AuditKind kind, Integer year) {
        String queryText = "SELECT plan.id FROM AuditPlan plan WHERE plan.financialYear = :year AND plan.kind = :kind";
        TypedQuery<String> query = entityManager.createQuery(queryText, String.class);
        query.setParameter("year", year);
        query.setParameter("kind", kind);
        List<String> results = query.getResultList();
        // If several plans share the kind and year, the first row wins; the query has no ordering,
        // so which one is not fixed.
        return results.size() > 0 ? results.get(0) : null;
    }

    /**
     * Сохраняет план аудита.
     *
     * @param plan план аудита
     * @return план аудита
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public AuditPlan persist(AuditPlan plan){
        // merge returns a managed copy and leaves the argument detached, so later steps must use
        // the returned instance.
        plan = entityManager.merge(plan);
        auditRowService.updateReason(plan);
        // Flush before refresh: refresh reloads database state over the entity, so unflushed
        // changes from merge and updateReason would otherwise be lost.
        entityManager.flush();
        entityManager.refresh(plan);
        return plan;
    }

    /**
     * Создает план аудита для соответствующего вида и года.
     *
     * @param year год плана
     * @param kind вид аудита
     * @return вновь созданный план аудита
     */
    private AuditPlan create(Integer year, AuditKind kind) {
        AuditPlan ret = new AuditPlan();
        ret.setKind(kind);
        ret.setFinancialYear(year);
        ret.setDtCreation(new Date());
        return persist(ret);
    }

    /**
     * Находит а если не находит, тогда создает план аудита для соответствующего вида и года.
     *
     * @param year год плана
     * @param kind вид аудита
     * @return план аудита
     */
    private AuditPlan getOrCreate(Integer year, AuditKind kind) {
        // Hibernate filters stay enabled on the session, so each call sets or clears the Institute
        // filter explicitly. Otherwise a filter from an earlier user in the same session would
        // remain in force.
        Session session = entityManager.unwrap(Session.class);
        Institute institute = userService.getCurrentUser().getInstitute();
        // Only users with ROLE_INSTITUTE and a non-null institute are restricted to their
        // institute's data; all others see every institute.
        if (shouldFilter() && institute != null) {
            //если нужно фильтровать на уровне БД
            session.enableFilter("Institute").setParameter("instituteId", institute.getId());
        } else {
            session.disableFilter("Institute");
        }
        // LEFT JOIN FETCH loads rows eagerly and still returns plans that have no rows. A plan can
        // repeat once per row, which taking the first element tolerates.
        String queryText = "SELECT plan FROM AuditPlan plan "
                + "LEFT JOIN FETCH plan.rows "
                + "WHERE plan.financialYear = :financialYear AND plan.kind = :kind";
        List<AuditPlan> list = entityManager.createQuery(queryText, AuditPlan.class)
                .setParameter("financialYear", year)
                .setParameter("kind", kind)
                .getResultList();

        // When no plan is found, a new one is created and saved, so this never returns null.
        return list != null && list.size() > 0 ? list.get(0) : create(year, kind);
    }

    /**
     * The authority must match "ROLE_INSTITUTE" exactly, including case.
     */
    private boolean shouldFilter() {
        for(Role r : userService.getCurrentUser().getRoles()) {
            if (r.getAuthority().equals("ROLE_INSTITUTE")) {
                return true;
            }
        }
        return false;
    }
}
