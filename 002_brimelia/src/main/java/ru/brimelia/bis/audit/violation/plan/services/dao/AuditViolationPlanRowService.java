/*
 * Loads and saves AuditViolationPlanRow entities through the appPersistenceUnit entity manager,
 * for authenticated callers only.
 */
package ru.brimelia.bis.audit.violation.plan.services.dao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.violation.plan.domain.AuditViolationPlanRow;

@Service
@PreAuthorize("isAuthenticated()")
public class AuditViolationPlanRowService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    public AuditViolationPlanRow getById(String id) {
        // A null id returns null instead of reaching EntityManager.find, which rejects a null key;
        // an unknown id also gives null.
        if(id==null) { return null; }
        AuditViolationPlanRow result = entityManager.find(AuditViolationPlanRow.class, id);
        return result;
    }

    @Transactional(transactionManager="jpaTransactionManager", rollbackFor=Exception.class)
    public AuditViolationPlanRow saveOrUpdate(AuditViolationPlanRow item)
    {

        // A row with no id is persisted as new; otherwise it is merged, and the caller's instance
        // is returned rather than the managed copy that merge creates.
        if(item.getId()==null)
            entityManager.persist(item);
        else
            entityManager.merge(item);
        return item;
    }
}
