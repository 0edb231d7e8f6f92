/*
 * Reads and saves InstituteAttributes rows for authenticated callers. The batch lookup returns
 * rows whose validity period contains a given date, either for all institutes or only for those
 * whose ids are given, under a session filter enabled just for the query. Saving runs in a
 * transaction and persists the merged, managed copy of the argument.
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

import ru.brimelia.bis.core.server.domain.institute.InstituteAttributes;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@PreAuthorize("isAuthenticated()")
public class InstituteAttributesService  {
	
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;	
	
    @PreAuthorize("isAuthenticated()")
    public InstituteAttributes find(String id) {
        if (id == null) {
            return null;
        }
        return entityManager.find(InstituteAttributes.class, id);
    }

	
    public  List<InstituteAttributes>  findByIds(Collection<String> ids, Date date) {
    	
        org.hibernate.Session session = entityManager.unwrap(org.hibernate.Session.class);
        session.enableFilter("InstituteAttributeseOnlyNotDeleted");
        	
        // With ids A and B the JPQL ends in "and i.institute.id in :ids" and that parameter is
        // bound below. With an empty collection both the clause and the binding are skipped, since
        // an unbound named parameter would fail at execution.
        TypedQuery<InstituteAttributes> query = entityManager.createQuery(
                "select i from InstituteAttributes i where  i.dateBegin <= :date and :date <= i.dateEnd "
                		+  (ids.size() == 0 ? "" : " and i.institute.id in :ids"),
                    InstituteAttributes.class).setParameter("date", date);
        if (ids.size() > 0) {
            query.setParameter("ids", ids);
        }
        
        Query hibernateQuery = query.unwrap(org.hibernate.query.Query.class);
        hibernateQuery.setCacheable(true);
        hibernateQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        List<InstituteAttributes> resultList =  query.getResultList();
        
        // The filter is switched off after the results are fetched, so later queries on the same
        // session are not narrowed by it.
        session.disableFilter("InstituteAttributeseOnlyNotDeleted");
                
        return resultList;
    }    
    
    /**
     * REQUIRED joins the caller's transaction or opens a new one, and rollbackFor = Exception also
     * rolls back on checked exceptions.
     */
    @ShowHibernateSQL
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void save(InstituteAttributes instituteAttributes) {
    	instituteAttributes = entityManager.merge(instituteAttributes);
    	entityManager.persist(instituteAttributes);
    }    

}
