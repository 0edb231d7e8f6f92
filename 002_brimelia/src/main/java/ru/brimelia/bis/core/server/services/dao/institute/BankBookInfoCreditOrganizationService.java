/*
 * Looks up BankBookInfoCreditOrganization entities for authenticated callers, either one by
 * primary key or several by the id of their related institute. The batch lookup turns on a
 * Hibernate session filter, runs a cacheable JPQL query and turns the filter off again, so the
 * filter shapes only that one query.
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

import ru.brimelia.bis.core.server.domain.institute.BankBookInfoCreditOrganization;

@Service
@PreAuthorize("isAuthenticated()")
public class BankBookInfoCreditOrganizationService  {
	
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;	
	
    @PreAuthorize("isAuthenticated()")
    public BankBookInfoCreditOrganization find(String id) {
        // A null id returns null here instead of reaching EntityManager.find, which rejects a null
        // key with IllegalArgumentException.
        if (id == null) {
            return null;
        }
        return entityManager.find(BankBookInfoCreditOrganization.class, id);
    }	
    
    public  List<BankBookInfoCreditOrganization>  findByIds(Collection<String> ids) {
    	
        org.hibernate.Session session = entityManager.unwrap(org.hibernate.Session.class);
        session.enableFilter("bankBookInfoCreditOrganizationNotDeleted");
        	
        // The size of ids decides the JPQL. An empty collection adds no where clause, so every row
        // that passes the filter comes back. Ids A and B add "where i.institute.id in :ids", which
        // is bound just below.
        TypedQuery<BankBookInfoCreditOrganization> query = entityManager.createQuery(
                "select i from BankBookInfoCreditOrganization i " + (ids.size() == 0 ? "" : "where i.institute.id in :ids"),
                        BankBookInfoCreditOrganization.class);
        if (ids.size() > 0) {
            query.setParameter("ids", ids);
        }

        Query hibernateQuery = query.unwrap(org.hibernate.query.Query.class);
        hibernateQuery.setCacheable(true);
        hibernateQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        List<BankBookInfoCreditOrganization> resultList =  query.getResultList();

        session.disableFilter("bankBookInfoCreditOrganizationNotDeleted");         
           
        return resultList;
    }    

}
