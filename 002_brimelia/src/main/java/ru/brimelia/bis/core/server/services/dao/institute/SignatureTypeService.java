/*
 * Lists the SignatureType entries valid on a given date, with a Hibernate session filter on for
 * that one query, and finds a single entry by key. It carries no authorization annotation and no
 * query caching.
 */
package ru.brimelia.bis.core.server.services.dao.institute;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.institute.SignatureType;

@Service
public class SignatureTypeService {
	
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;	
	
    public List<SignatureType> findAll(Date dateN){
    	
        org.hibernate.Session session = entityManager.unwrap(org.hibernate.Session.class);
        session.enableFilter("signatureTypeNotDeleted");
        	
        List<SignatureType>  query = entityManager.createQuery(
        		"from SignatureType i WHERE i.dateBegin <= :dateN and ((i.dateEnd is Null) or (i.dateEnd >= :dateN)) ", SignatureType.class)
                .setParameter("dateN", dateN).getResultList();
        
        session.disableFilter("signatureTypeNotDeleted");
        
        return query;
    }
    
    public SignatureType find(String id) {
        if (id == null) {
            return null;
        }
        return entityManager.find(SignatureType.class, id);
    }    
}
