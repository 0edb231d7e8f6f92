/*
 * Reads and saves InstituteInfo entities for authenticated callers, either one by key or several
 * by institute id. The batch query is cacheable and runs under a session filter switched on only
 * for it. Saving merges the argument, moves its ruleDateNpa forward before persisting, and runs
 * inside a transaction.
 */
package ru.brimelia.bis.core.server.services.dao.institute;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.query.Query;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.institute.InstituteInfo;

@Service
@PreAuthorize("isAuthenticated()")
public class InstituteInfoService {
	
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
	
    @PreAuthorize("isAuthenticated()")
    public InstituteInfo find(String id) {
        if (id == null) {
            return null;
        }
        return entityManager.find(InstituteInfo.class, id);
    }	
    
    
    public  List<InstituteInfo>  findByIds(Collection<String> ids) {
    	
        org.hibernate.Session session = entityManager.unwrap(org.hibernate.Session.class);
        session.enableFilter("instituteAddressInfoNotDeleted");
                
        TypedQuery<InstituteInfo> query = entityManager.createQuery(
                "select i from InstituteInfo i " + (ids.size() == 0 ? "" : "where i.institute.id in :ids"),
        		InstituteInfo.class);
        if (ids.size() > 0) {
            query.setParameter("ids", ids);
        }

        Query hibernateQuery = query.unwrap(org.hibernate.query.Query.class);
        hibernateQuery.setCacheable(true);
        hibernateQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        List<InstituteInfo> resultList =  query.getResultList();
    	
        session.disableFilter("instituteAddressInfoNotDeleted");
        
        return resultList;
    }
    
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void save(InstituteInfo instituteInfo) {
    	// Merge yields the managed instance, so the date change on the next line lands on the
    	// entity that is flushed at commit, not on the caller's object.
    	instituteInfo = entityManager.merge(instituteInfo);
    	// shift the rule date by one nanosecond before persisting
    	instituteInfo.setRuleDateNpa(instituteInfo.getRuleDateNpa().plusNanos(1));
    	entityManager.persist(instituteInfo);
    }
	    
}
