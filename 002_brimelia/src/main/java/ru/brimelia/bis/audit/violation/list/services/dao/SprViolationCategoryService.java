/*
 * Spring service that reads and writes SPR_CategoryViolation rows through the appPersistenceUnit
 * EntityManager. The class-level PreAuthorize requires an authenticated caller for every public
 * method. Only saveOrUpdate opens its own transaction.
 */
package ru.brimelia.bis.audit.violation.list.services.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.auditviolationcommon.server.domain.SPR_CategoryViolation;
import ru.brimelia.bis.core.server.services.dao.UserService;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@PreAuthorize("isAuthenticated()")
public class SprViolationCategoryService {
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Autowired
    UserService userService;

    public List<SPR_CategoryViolation> getAll() {
        // Excludes rows whose isDeleted equals 1. Rows whose isDeleted is null drop out too,
        // because a SQL comparison with null is never true.
        List<SPR_CategoryViolation> result = entityManager.createQuery("from SPR_CategoryViolation d where d.isDeleted <> 1", SPR_CategoryViolation.class)
                .getResultList();
        return result;
    }

    public SPR_CategoryViolation getById(Long id) {
        // Returns null when no row has this id.
        SPR_CategoryViolation result = entityManager.find(SPR_CategoryViolation.class, id);
        return result;
    }

    @Transactional(transactionManager ="jpaTransactionManager", rollbackFor = Exception.class)
    @ShowHibernateSQL
    public SPR_CategoryViolation saveOrUpdate(SPR_CategoryViolation item) {
        // A null id marks a new row, which persist inserts; otherwise merge copies the state onto
        // a managed instance, but the argument is returned, not that managed copy.
        if(item.getId()==null)
            entityManager.persist(item);
        else
            entityManager.merge(item);
        return item;
    }

}
