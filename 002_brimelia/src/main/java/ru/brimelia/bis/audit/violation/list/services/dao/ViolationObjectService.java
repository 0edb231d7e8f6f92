/*
 * Reads and writes violation objects and their elements through the JPA entity manager of the
 * nsiPersistenceUnit, and every method needs an authenticated caller. List queries skip rows
 * flagged as deleted. Lookups by id use find or a fetch-join query. saveOrUpdate is the only
 * transactional method: it persists new items or merges existing ones, then flushes.
 */
package ru.brimelia.bis.audit.violation.list.services.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationElement;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationObject;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@PreAuthorize("isAuthenticated()")
public class ViolationObjectService {

	/**
	 * The container injects this for the named persistence unit, and every query in the class goes
	 * through it.
	 */
	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	public List<SPR_ViolationObject> getObjectAll(){
		List<SPR_ViolationObject> result = entityManager.createQuery("from SPR_ViolationObject d where d.isDeleted = false", SPR_ViolationObject.class).getResultList();
		return result;
	}

	public List<SPR_ViolationObject> getObjectAllByLen(){
		List<SPR_ViolationObject> result = new ArrayList<SPR_ViolationObject>();
		try {
			// Tries the len function first and falls back to length if that query throws. If both
			// throw, the empty list created above is returned, so callers cannot tell a failure
			// from no data.
			result = entityManager.createQuery("from SPR_ViolationObject d where d.isDeleted = false order by len(d.name) desc ", SPR_ViolationObject.class).getResultList();
		} catch (Exception ex){
			try {
				result = entityManager.createQuery("from SPR_ViolationObject d where d.isDeleted = false order by length(d.name) desc ", SPR_ViolationObject.class).getResultList();
			}catch (Exception e){

			}
		}
		return result;
	}

	public List<SPR_ViolationElement> getElementAll(){
		List<SPR_ViolationElement> result = entityManager.createQuery("from SPR_ViolationElement d where d.isDeleted = false", SPR_ViolationElement.class).getResultList();
		return result;
	}

	public List<SPR_ViolationElement> getElementAllByLen(){
		List<SPR_ViolationElement> result = new ArrayList<SPR_ViolationElement>();
		try {
			// Uses the same longest-name-first ordering and len-then-length fallback as
			// getObjectAllByLen, applied to elements.
			result = entityManager.createQuery("from SPR_ViolationElement d where d.isDeleted = false order by len(d.name) desc ", SPR_ViolationElement.class).getResultList();
		} catch (Exception ex){
			try {
				result = entityManager.createQuery("from SPR_ViolationElement d where d.isDeleted = false order by length(d.name) desc ", SPR_ViolationElement.class).getResultList();
			}catch (Exception e){

			}
		}
		return result;
	}

	/**
	 * Returns null when no row has this id, and it returns deleted rows too, since find ignores
	 * the isDeleted flag.
	 */
	public SPR_ViolationObject getObjectById(Long id) {
		SPR_ViolationObject result = entityManager.find(SPR_ViolationObject.class, id);
		return result;
	}

	public SPR_ViolationElement getElementById(Long id) {
		SPR_ViolationElement result = entityManager.find(SPR_ViolationElement.class, id);
		return result;
	}

		/**
		 * Loads the object with its elements collection fetched in the same query, so the elements
		 * are already loaded. The join can repeat the object once per element, so only the first
		 * row is taken. When nothing matches, an empty new SPR_ViolationObject is returned instead
		 * of null. Deleted objects are not filtered out.
		 */
		public SPR_ViolationObject getObjectByIdNotLazy(final Long id){
		SPR_ViolationObject sprViolationObject = new SPR_ViolationObject();
		final String queryText = "SELECT obj FROM SPR_ViolationObject obj " +
								 "LEFT JOIN FETCH obj.elements element " +
								 "WHERE obj.id = :id";
		final TypedQuery<SPR_ViolationObject> query = entityManager.createQuery(queryText, SPR_ViolationObject.class);
		query.setParameter("id", id);
		final List<SPR_ViolationObject> sprViolationObjectList = query.getResultList();
		if (sprViolationObjectList.size() > 0) {
			sprViolationObject = sprViolationObjectList.get(0);
		}
		return sprViolationObject;
	}

	/**
	 * Returns the non-deleted elements whose parent object has the given id; an unknown id gives
	 * an empty list.
	 */
	public  List<SPR_ViolationElement> getElementsById(Long idViolation) {
		final String queryText = "from SPR_ViolationElement d where d.isDeleted = false and d.object.id = :idViolation ";
		final TypedQuery<SPR_ViolationElement> query = entityManager.createQuery(queryText, SPR_ViolationElement.class);
		query.setParameter("idViolation", idViolation);
		List<SPR_ViolationElement>  result = query.getResultList();
		return result;
	}


	/**
	 * Joins an existing transaction or starts one on nsiTransactionManager, and rolls back on any
	 * exception, checked ones included.
	 */
	@Transactional(transactionManager = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	@ShowHibernateSQL
	public SPR_ViolationObject saveOrUpdate(SPR_ViolationObject item){
		// A null id marks a new entity: persist makes item itself managed. Otherwise merge copies
		// item's state onto a managed instance, and the method still returns the argument, not
		// that managed copy.
		if (item.getId() == null){
			entityManager.persist(item);
		}
		else{
			entityManager.merge(item);
		}

		// Flushing sends the SQL now, so constraint errors surface inside this call rather than at
		// commit.
		entityManager.flush();
		return item;
	}
}
