/*
 * Reads and saves SignersInfo rows for authenticated callers. The batch lookup keeps rows whose
 * period includes the given date, restricted to the given institutes when any are passed, with its
 * session filter active only while the cacheable query runs. Saving persists the managed copy
 * produced by merge inside a transaction.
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

import ru.brimelia.bis.core.server.domain.institute.SignersInfo;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@PreAuthorize("isAuthenticated()")
public class SignersInfoService  {
	
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    
    @PreAuthorize("isAuthenticated()")
    public SignersInfo find(String id) {
        if (id == null) {
            return null;
        }
        return entityManager.find(SignersInfo.class, id);
    }    

    public  List<SignersInfo>  findByIds(Collection<String> ids, Date date) {
    	
        org.hibernate.Session session = entityManager.unwrap(org.hibernate.Session.class);
        session.enableFilter("signersInfoNotDeleted");        
        
        TypedQuery<SignersInfo> query = entityManager.createQuery(
                "select i from SignersInfo i where  i.dateBegin <= :date and :date <= i.dateEnd "
                		+  (ids.size() == 0 ? "" : " and i.institute.id in :ids"),
                    SignersInfo.class).setParameter("date", date);
        if (ids.size() > 0) {
            // Bound only when the clause was appended above. Binding :ids on a query without it
            // would throw IllegalArgumentException.
            query.setParameter("ids", ids);
        }

        Query hibernateQuery = query.unwrap(org.hibernate.query.Query.class);
        hibernateQuery.setCacheable(true);
        hibernateQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        List<SignersInfo> resultList =  query.getResultList();
        session.disableFilter("signersInfoNotDeleted");
        
        return resultList;
    }
    
    @ShowHibernateSQL
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void save(SignersInfo signersInfo) {
    	// The caller's signersInfo stays detached. Only the returned managed instance is tracked
    	// and persisted.
    	signersInfo = entityManager.merge(signersInfo);
    	entityManager.persist(signersInfo);
    }        
}
