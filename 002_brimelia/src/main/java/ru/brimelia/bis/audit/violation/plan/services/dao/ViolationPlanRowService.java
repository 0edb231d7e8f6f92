/*
 * Data access for violation plan rows and their measures through the appPersistenceUnit entity
 * manager: lookup by id for both, lookup of the live row for a violation, and save-or-update for
 * both. Writes run in a jpaTransactionManager transaction that also rolls back on checked
 * exceptions; reads have no transaction annotation of their own.
 */
package ru.brimelia.bis.audit.violation.plan.services.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.violation.plan.domain.ViolationPlanMeasure;
import ru.brimelia.bis.audit.violation.plan.domain.ViolationPlanRow;

@Service
@PreAuthorize("isAuthenticated()")
public class ViolationPlanRowService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    public ViolationPlanRow getById(String id) {
        // Null short-circuits to null, because find rejects a null key.
        if(id==null) { return null; }
        ViolationPlanRow result = entityManager.find(ViolationPlanRow.class, id);
        return result;
    }

    @Transactional(transactionManager="jpaTransactionManager", rollbackFor=Exception.class)
    public ViolationPlanRow saveOrUpdate(ViolationPlanRow item)
    {

        // A row with no id is persisted; otherwise it is merged, and the passed instance is
        // returned rather than the managed copy from merge.
        if(item.getId()==null)
            entityManager.persist(item);
        else
            entityManager.merge(item);
        return item;
    }

    public ViolationPlanRow findByViolation(String idViolation) {
        List<ViolationPlanRow> result = new ArrayList<>();
        // Soft-deleted rows are skipped. No ORDER BY is given, so when several live rows point at
        // one violation the result is whichever the database returns first; when none match the
        // method returns null.
        result = entityManager.createQuery("from ViolationPlanRow d where d.isDeleted = false and d.violation.id = :id ", ViolationPlanRow.class)
                .setParameter("id", idViolation)
                .getResultList();
        return result.size()>0?result.get(0):null;
    }

    public ViolationPlanMeasure getMeasureById(String id) {
        if(id==null) { return null; }
        ViolationPlanMeasure result = entityManager.find(ViolationPlanMeasure.class, id);
        return result;
    }

    @Transactional(transactionManager="jpaTransactionManager", rollbackFor=Exception.class)
    public ViolationPlanMeasure saveOrUpdateMeasure(ViolationPlanMeasure item)
    {

        // Same persist-or-merge rule as saveOrUpdate, applied to measures.
        if(item.getId()==null)
            entityManager.persist(item);
        else
            entityManager.merge(item);
        return item;
    }


}
