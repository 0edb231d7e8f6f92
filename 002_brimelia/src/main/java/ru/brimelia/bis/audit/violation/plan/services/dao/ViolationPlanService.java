/*
 * Reads and saves violation plan headers through the appPersistenceUnit entity manager. Every
 * query skips soft-deleted headers and selects by financial year, by year and institute code, or
 * by checkup. saveOrUpdate persists or merges depending on whether an id is set.
 */
package ru.brimelia.bis.audit.violation.plan.services.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.violation.plan.domain.ViolationPlanHeader;

@Service
@PreAuthorize("isAuthenticated()")
public class ViolationPlanService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    public ViolationPlanHeader getById(String id) {
        // A null id short-circuits to null; an unknown id also yields null from find.
        if(id==null) { return null; }
        ViolationPlanHeader result = entityManager.find(ViolationPlanHeader.class, id);
        return result;
    }
    public List<ViolationPlanHeader> getAll(Integer year) {
        List<ViolationPlanHeader> result = new ArrayList<>();
        // A null year compares as unknown in SQL, so it matches no header and the list comes back
        // empty.
        result = entityManager.createQuery("from ViolationPlanHeader h where h.isDeleted = false and h.finYear = :finYear ", ViolationPlanHeader.class)
                .setParameter("finYear", year)
                .getResultList();
        return result;
    }

    public List<ViolationPlanHeader> getAllByCodeBp(Integer year, String codeBp) {
        List<ViolationPlanHeader> result = new ArrayList<>();
        // Both filters must match; the code is read through the header's institute association.
        result = entityManager.createQuery("from ViolationPlanHeader h where h.isDeleted = false and h.finYear = :finYear and h.institute.code = :codeBp", ViolationPlanHeader.class)
                .setParameter("finYear", year)
                .setParameter("codeBp", codeBp)
                .getResultList();
        return result;
    }

    @Transactional(transactionManager="jpaTransactionManager", rollbackFor=Exception.class)
    public ViolationPlanHeader saveOrUpdate(ViolationPlanHeader item)
    {

        // A header with no id is persisted; otherwise it is merged, and the caller's instance is
        // returned rather than merge's managed copy.
        if(item.getId()==null)
            entityManager.persist(item);
        else
            entityManager.merge(item);
        return item;
    }

    public ViolationPlanHeader findByCheckup(String idCheckup) {
        List<ViolationPlanHeader> result = new ArrayList<>();
        // Returns the first live header for the checkup or null; without ORDER BY, the choice
        // among several is left to the database.
        result = entityManager.createQuery("from ViolationPlanHeader h where h.isDeleted = false and h.checkup.id = :idCheckup ", ViolationPlanHeader.class)
                .setParameter("idCheckup", idCheckup)
                .getResultList();
        return result.size()>0?result.get(0):null;
    }
}
