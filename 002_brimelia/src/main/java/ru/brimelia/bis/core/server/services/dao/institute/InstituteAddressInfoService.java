/*
 * Reads and saves InstituteAddressInfo rows for authenticated callers. The batch lookup returns
 * rows of one address type whose validity period covers a given date, optionally narrowed to a set
 * of institutes, with a session filter switched on only around that query. Saving merges the
 * caller's object and persists the managed result within a transaction.
 */
package ru.brimelia.bis.core.server.services.dao.institute;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.query.Query;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.institute.InstituteAddressInfo;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@PreAuthorize("isAuthenticated()")
public class InstituteAddressInfoService {
	
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
	
    @PreAuthorize("isAuthenticated()")
    public InstituteAddressInfo find(String id) {
        if (id == null) {
            return null;
        }
        return entityManager.find(InstituteAddressInfo.class, id);
    }
    
    public  List<InstituteAddressInfo>  findByIds(Collection<String> ids, Date date, int typeAddress) {
    	
        org.hibernate.Session session = entityManager.unwrap(org.hibernate.Session.class);
        session.enableFilter("instituteAddressInfoNotDeleted");        
        
        // Both period bounds are inclusive, so a date equal to dateBegin or dateEnd still matches.
        // A row with a null dateEnd never matches, because a comparison with null is not true in
        // SQL. The ids clause is appended only for a non-empty collection.
        TypedQuery<InstituteAddressInfo> query = entityManager.createQuery(
                "select i from InstituteAddressInfo i where  i.dateBegin <= :date and :date <= i.dateEnd " +
                		" and i.typeAddress = :typeAddress " +  (ids.size() == 0 ? "" : " and i.institute.id in :ids"),
                InstituteAddressInfo.class).setParameter("date", date).setParameter("typeAddress", typeAddress);
        if (ids.size() > 0) {
            query.setParameter("ids", ids);
        }

        Query hibernateQuery = query.unwrap(org.hibernate.query.Query.class);
        // When Hibernate's query cache is enabled, results for the same date, type and ids can be
        // served from the named region instead of the database.
        hibernateQuery.setCacheable(true);
        hibernateQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        List<InstituteAddressInfo> resultList =  query.getResultList();
    	
        session.disableFilter("instituteAddressInfoNotDeleted");

        return resultList;
    }
    
    @ShowHibernateSQL
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void save(InstituteAddressInfo addressInfo) {
    	// merge returns the managed instance, and persist works on that copy. The object passed in
    	// stays detached, so later changes to it are not saved.
    	addressInfo = entityManager.merge(addressInfo);
    	entityManager.persist(addressInfo);
    }
    
   
}
