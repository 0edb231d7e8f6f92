/*
 * Manages Division entities: lookup by id, insertion, soft deletion by flag, and a name-sorted
 * listing run under a Hibernate session filter. It also finds which institutes a division is
 * linked to at a given moment. It walks the division's BundleDivisionInstitute links and keeps
 * those whose date range covers that moment. The year overload takes its date from DateUtilities.
 */
package ru.brimelia.bis.core.server.services.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.BundleDivisionInstitute;
import ru.brimelia.bis.core.server.domain.Division;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.utils.DateUtilities;

@Service("DivisionServiceLocator")
@PreAuthorize("isAuthenticated()")
public class DivisionService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @PreAuthorize("isAuthenticated()")
    public Division find(String id) {
        if (id == null) {
            return null;
        }
        return entityManager.find(Division.class, id);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public Division persist(Division division) {
        entityManager.persist(division);
        return division;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void softRemove(String id) {
        // The entity returned by find is managed, so setting the flag is enough for the change to
        // be written when the transaction commits; an unknown id is ignored.
        Division division = entityManager.find(Division.class, id);
        if (division == null)
            return;
        division.setIsDeleted(true);
        entityManager.persist(division);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public List<Division> findAll() {
        (entityManager.unwrap(Session.class)).enableFilter("divisionNotDeleted");
        // The divisionNotDeleted filter is enabled only around this query and then disabled, so
        // other queries sharing the session are not filtered by it.
        List<Division> list = entityManager.createQuery("from Division d order by d.name", Division.class).getResultList();
        (entityManager.unwrap(Session.class)).disableFilter("divisionNotDeleted");
        return list;
    }

    public List<Institute> getInstitutes(Division division, int year) {
        // Delegates to the Date overload with whatever DateUtilities.getLastDayInYear returns for
        // that year.
        return getInstitutes(division, DateUtilities.getLastDayInYear(year));
    }

    public List<Institute> getInstitutes(Division division, Date date) {
        List<Institute> result = new ArrayList<>();
        for (BundleDivisionInstitute instituteBundle : division.getInstituteBundles()) {
            // Both bounds are inclusive and a null bound is open. If dateEnd equals the date,
            // before(date) is false and the institute is kept. If dateBegin is one day after the
            // date, the link is skipped.
            if ((instituteBundle.getDateBegin() != null && instituteBundle.getDateBegin().after(date))
                    || (instituteBundle.getDateEnd() != null && instituteBundle.getDateEnd().before(date))) {
                continue;
            }
            result.add(instituteBundle.getInstitute());
        }
        return result;
    }

}
