/*
 * Reads templates (SPR_Template) and per-violation template records (SPR_ViolationTemplate) from
 * the appPersistenceUnit, and saves the records. Callers must be authenticated, and only
 * saveOrUpdate is transactional.
 */
package ru.brimelia.bis.audit.violation.list.services.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.violation.list.domain.SPR_Template;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationTemplate;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@PreAuthorize("isAuthenticated()")
public class TemplateService {
    private static final Logger LOGGER = LoggerFactory.getLogger(TemplateService.class);

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    public List<SPR_Template> getAll() {
        // isDeleted = false also excludes rows whose isDeleted is null.
        List<SPR_Template> result = entityManager.createQuery("from SPR_Template d where d.isDeleted = false ",
                SPR_Template.class).getResultList();
        return result;
    }

    public SPR_Template getById(Long id) {

        SPR_Template result = entityManager.find(SPR_Template.class, id);

        return result;
    }

    public List<SPR_ViolationTemplate> getAllByViolation(Long id) {
        // Returns live records of one violation whose ownerKind is the literal 'vi'. Records with
        // any other ownerKind are left out even when violationId matches.
        List<SPR_ViolationTemplate> data = entityManager.createQuery("from SPR_ViolationTemplate d where d.isDeleted = false and d.violationId = :idViolation and d.ownerKind = 'vi'",
                SPR_ViolationTemplate.class).setParameter("idViolation", id).getResultList();
        return data;
    }

    public SPR_ViolationTemplate getByIdRecord(Long id) {
        // Returns null when no record has this id.
        SPR_ViolationTemplate result = entityManager.find(SPR_ViolationTemplate.class, id);
        return result;
    }

    @Transactional(transactionManager ="jpaTransactionManager", rollbackFor = Exception.class)
    @ShowHibernateSQL
    public SPR_ViolationTemplate saveOrUpdate(SPR_ViolationTemplate item) {

        // New records (null id) are persisted and existing ones merged. The flush runs the SQL at
        // once, so constraint failures appear before return. After a merge, the detached argument
        // is what gets returned.
        if (item.getId() == null)
            entityManager.persist(item);
        else
            entityManager.merge(item);

        entityManager.flush();
        return item;
    }



}
