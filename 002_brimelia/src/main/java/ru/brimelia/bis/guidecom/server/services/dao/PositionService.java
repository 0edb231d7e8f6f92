/*
 * Serves Position entities to the client through JPA. It offers lookup by id, a listing sorted by
 * full name with a Hibernate session filter switched on only for that query, and writes that set
 * the deleted flag before persisting. Every method needs an authenticated caller, and the two
 * writes also need ROLE_INSTITUTE and run in a transaction.
 */
package ru.brimelia.bis.guidecom.server.services.dao;

import com.google.common.base.Strings;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.Position;

/**
 * Service object for interfacing between the front end and data store for <code>Position</code> entity.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class PositionService{
	
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

   
    /**
     * Returns null for a null or empty id without touching the store; otherwise EntityManager.find
     * gives the entity, or null when no row has that id.
     */
    public Position find(String id){
		if (Strings.isNullOrEmpty(id)) return null;
        Position value = entityManager.find(Position.class, id);
        return value;
    }
    
    public List<Position> findAll(){
    	// The filter is enabled on the underlying Hibernate session only for this query and
    	// disabled right after, so later queries in the same session are not narrowed by it.
    	entityManager.unwrap(Session.class).enableFilter("PositionNotDeletedFilter");
        final List<Position> resultList = this.entityManager.createQuery("from Position i order by i.nameFull", Position.class).getResultList();
        entityManager.unwrap(Session.class).disableFilter("PositionNotDeletedFilter");
        return resultList;
    }
    

	/**
	 * Clears the deleted flag before persisting, so a new Position always starts with it false
	 * whatever the client sent; rollbackFor makes checked exceptions roll the transaction back
	 * too.
	 */
	@PreAuthorize("hasRole('ROLE_INSTITUTE')")
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public Position persist(Position position){
    	position.setIsDeleted(false);
        this.entityManager.persist(position);
        return position;
    }

	/**
	 * Keeps the row and only sets the deleted flag to true, then persists the entity, instead of
	 * removing it.
	 */
	@PreAuthorize("hasRole('ROLE_INSTITUTE')")
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void softRemove(Position position){
    	position.setIsDeleted(true);
    	this.entityManager.persist(position);
    }

}
