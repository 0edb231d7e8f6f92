/*
 * Reads and writes Role entities. Each read query runs with the Hibernate session filter
 * RoleNotDeletedFilter enabled and disables it afterwards, so the filter does not carry over to
 * later queries on the session. The date-based queries keep roles whose validity range covers the
 * given date and mark their results cacheable in the RarelyChangedSprCacheRegion region. Deletion
 * is soft and works by setting a flag.
 */
package ru.brimelia.bis.core.server.services.dao;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.Session;
import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.Role;

@Repository
@PreAuthorize("isAuthenticated()")
@Transactional(transactionManager = "jpaTransactionManager", readOnly = true)
public class RoleService {

    private static final Logger logger = LoggerFactory.getLogger(RoleService.class);

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    public Role find(String id) {
        if (id == null) {
            return null;
        }
        return entityManager.find(Role.class, id);
    }

    public List<Role> findAll() {
        (entityManager.unwrap(Session.class)).enableFilter("RoleNotDeletedFilter");
        List<Role> roleList = entityManager.createQuery(
                "from Role role",
                Role.class)
                .getResultList();
        (entityManager.unwrap(Session.class)).disableFilter("RoleNotDeletedFilter");
        return roleList;
    }

    public List<Role> findAll(Date date) {
        (entityManager.unwrap(Session.class)).enableFilter("RoleNotDeletedFilter");
        // A null dateBegin or dateEnd leaves that side open and both ends are inclusive, so a role
        // whose dateEnd equals the date is still returned.
        TypedQuery<Role> query = entityManager.createQuery(
                "select r " +
                "from Role r where " +
                "(r.dateBegin is null or r.dateBegin <= :date) " +
                " and (:date <= r.dateEnd or r.dateEnd is null )", Role.class)
                .setParameter("date", date);
        // Unwrapping to Hibernate's Query lets the result be stored in the named query cache
        // region, so repeated calls with the same date can skip the database when that cache is
        // enabled.
        final Query<?> hQuery = (Query<?>)query.unwrap( org.hibernate.query.Query.class );
        hQuery.setCacheable(true);
        hQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        List<Role> resultList = query.getResultList();
        (entityManager.unwrap(Session.class)).disableFilter("RoleNotDeletedFilter");
        return resultList;
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    public Role persist(Role role) {
        // The flag is cleared first so a new role is always stored as not deleted.
        role.setIsDeleted(false);
        entityManager.persist(role);
        return role;
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    public void softRemove(Role role) {
        role.setIsDeleted(true);
        // merge accepts a detached role and copies its state, including the flag, onto the managed
        // instance.
        entityManager.merge(role);
    }

    public Role findByAuthority(String authority, Date date) {
        (entityManager.unwrap(Session.class)).enableFilter("RoleNotDeletedFilter");
        TypedQuery<Role> query = entityManager.createQuery(
                "select r " +
                "from Role r where " +
                "r.authority = :authority " +
                " and (r.dateBegin is null or r.dateBegin <= :date) " +
                " and (:date <= r.dateEnd or r.dateEnd is null )", Role.class)
                .setParameter("authority", authority)
                .setParameter("date", date);
        final Query<?> hQuery = (Query<?>)query.unwrap( org.hibernate.query.Query.class );
        hQuery.setCacheable(true);
        hQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        // getSingleResult throws NoResultException when no role matches and
        // NonUniqueResultException when several do, so callers get an exception rather than null
        // for a missing or ambiguous authority.
        Role result = query.getSingleResult();
        (entityManager.unwrap(Session.class)).disableFilter("RoleNotDeletedFilter");
        return result;
    }

}
