/*
 * Serves Signer entities to the client through JPA in the same way as the Position service. It
 * offers id lookup, listings run with Hibernate session filters enabled only around the query, and
 * writes that set the deleted flag before persisting. The unscoped listing turns on both the
 * Signer and the Position filter, while the per-institute listing turns on only the Signer filter.
 * Reads need an authenticated caller, and writes need ROLE_INSTITUTE and a transaction.
 */
package ru.brimelia.bis.guidecom.server.services.dao;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.Session;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.Signer;

/**
 * Service object for interfacing between the front end and data store for <code>Signer</code> entity.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class SignerService{
	
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

   
    /**
     * A null or empty id short-circuits to null; an unknown id also yields null from
     * EntityManager.find.
     */
    public Signer find(String id){
    	
		if (Strings.isNullOrEmpty(id)) return null;
        Signer value = entityManager.find(Signer.class, id);
        return value;
    }

    
    public List<Signer> findAll(){
    	
    	// Both filters are on while the query runs and are switched off afterwards in reverse
    	// order. Rows sort by institute code first, then by f1.
    	entityManager.unwrap(Session.class).enableFilter("SignerNotDeletedFilter");
    	entityManager.unwrap(Session.class).enableFilter("PositionNotDeletedFilter");
        final List<Signer> resultList = this.entityManager.createQuery("from Signer i order by i.institute.code, i.f1", Signer.class).getResultList();
		entityManager.unwrap(Session.class).disableFilter("PositionNotDeletedFilter");
        entityManager.unwrap(Session.class).disableFilter("SignerNotDeletedFilter");
        return resultList;
    }

    
    public List<Signer> findAll(Institute institute){
    	
    	// Only the Signer filter is enabled here, so the Position filter plays no part in this
    	// listing. The institute is bound as an entity parameter, so the institute code is the
    	// same for every row and the rows effectively sort by f1 alone.
    	entityManager.unwrap(Session.class).enableFilter("SignerNotDeletedFilter");
        List<Signer> resultList = new ArrayList<Signer>();
        TypedQuery<Signer> q = this.entityManager.createQuery("from Signer i where  i.institute = :institute order by i.institute.code, i.f1", Signer.class).setParameter("institute",institute);
		resultList = q.getResultList();
        entityManager.unwrap(Session.class).disableFilter("SignerNotDeletedFilter");
        return resultList;
    }


	/**
	 * Forces the deleted flag to false before persisting, so a saved signer always starts out not
	 * deleted.
	 */
	@PreAuthorize("hasRole('ROLE_INSTITUTE')")
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public Signer persist(Signer signer){
    	signer.setIsDeleted(false);
        this.entityManager.persist(signer);
        return signer;
    }


	/**
	 * Soft delete: the signer stays stored with its deleted flag set to true.
	 */
	@PreAuthorize("hasRole('ROLE_INSTITUTE')")
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void softRemove(Signer signer){
    	signer.setIsDeleted(true);
    	this.entityManager.persist(signer);
    }

}
