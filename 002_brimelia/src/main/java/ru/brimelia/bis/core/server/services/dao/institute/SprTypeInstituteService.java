/*
 * Lists the institute types valid on a given date through a cacheable query under a session
 * filter, and finds one type by key. The filter is enabled just before the query and disabled once
 * the results are read.
 */
package ru.brimelia.bis.core.server.services.dao.institute;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.Query;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.institute.TypesInstitute;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
public class SprTypeInstituteService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    
    @ShowHibernateSQL
    public  List<TypesInstitute>  findAll(Date date) {
        
        org.hibernate.Session session = entityManager.unwrap(org.hibernate.Session.class);
        session.enableFilter("typeInstituteNotDeleted");
        
        // Both bounds are inclusive and there is no null check on dateEnd, so a type with a null
        // dateEnd is not returned.
        TypedQuery<TypesInstitute> query =  entityManager.createQuery("select i from TypesInstitute i where  i.dateBegin <= :date and :date <= i.dateEnd ",
                TypesInstitute.class).setParameter("date", date);

        // The query is unwrapped to the Hibernate query to set caching, which JPA's TypedQuery
        // does not expose. The result is still read through the TypedQuery.
        Query hibernateQuery = query.unwrap(Query.class);
        hibernateQuery.setCacheable(true);
        hibernateQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        List<TypesInstitute> resultList =  query.getResultList();

        session.disableFilter("typeInstituteNotDeleted");
            
        return resultList;
    }
    
    public TypesInstitute find(String id) {
        if (id == null) {
            return null;
        }
        return entityManager.find(TypesInstitute.class, id);
    }      
}
