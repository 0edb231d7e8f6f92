/*
 * Reads, adds and deletes ViolationControl rows through a JPA EntityManager. Every public method
 * requires an authenticated user and runs in a transaction on jpaTransactionManager that rolls
 * back on any exception.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.ViolationControl;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
public class ViolationControlService {
	
	private final static Logger logger = LoggerFactory.getLogger(ViolationControlService.class);
	
	@PersistenceContext(unitName = "appPersistenceUnit")
	private EntityManager entityManager;
	
	public ViolationControl find(Long id){
		if (id==null){return null;}
		ViolationControl item = entityManager.find(ViolationControl.class, id);
		return item;
	}
	
	// Query failures are swallowed, so an empty list may also mean the query failed.
	public List<ViolationControl> findAll(){
		List<ViolationControl> items = new ArrayList<ViolationControl>();
		try {
			items  = entityManager.createQuery("from ViolationControl i order by i.id", ViolationControl.class)
					.getResultList();
		} catch (Exception e) {}
		return items;
	}
	
	public void removeAll(){
		// This bulk JPQL delete runs in the database without loading rows, so ViolationControl
		// instances already managed in this persistence context are not detached or updated by it.
		entityManager.createQuery("delete from ViolationControl i").executeUpdate();
	}

	public ViolationControl persist(ViolationControl item) {
		entityManager.persist(item);
		return item;
	}
	
	
}
