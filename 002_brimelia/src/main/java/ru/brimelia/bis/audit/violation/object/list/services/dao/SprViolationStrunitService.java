/*
 * Reads and saves entries of the violation reference book (objects and their elements) through a
 * JPA entity manager bound to the "nsiPersistenceUnit" unit. Read methods run JPQL queries that
 * skip rows whose isDeleted flag is set, while lookups by id return a row whatever that flag
 * holds. Write methods run in a transaction on "nsiTransactionManager" and flush at once. The
 * class-level PreAuthorize rule requires an authenticated caller for each public method.
 */
package ru.brimelia.bis.audit.violation.object.list.services.dao;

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

/**
 * Сервис для работы со справочником нарушений - типовые структурные элементы
 */
@Service
@PreAuthorize("isAuthenticated()")
public class SprViolationStrunitService {
	/**
	 * Shared by all methods and injected by the container, so the class works only as a Spring
	 * bean.
	 */
	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	/**
	 * Получить весь справочник
	 */
	public List<SPR_ViolationObject> getObjectAll() {
		List<SPR_ViolationObject> result = entityManager.createQuery(
				"from SPR_ViolationObject d where d.isDeleted = false",
				SPR_ViolationObject.class).getResultList();
		return result;

	}
	
	/**
	 * Returns undeleted objects with the longest names first, so a 12-character name comes before
	 * a 5-character one.
	 */
	public List<SPR_ViolationObject> getObjectAllByLen() {
		// Сначала пробуется функция len, при ошибке - length
		List<SPR_ViolationObject> result = new ArrayList<>();
		// If both queries throw, the exceptions are discarded and the empty list created above is
		// returned, so callers cannot tell a failed query from an empty reference book.
		try
		{
			result = entityManager.createQuery(
					"from SPR_ViolationObject d where d.isDeleted = false order by len(d.name) desc ",
					SPR_ViolationObject.class).getResultList();
		}
		catch(Exception ex)
		{
			try
			{
				result = entityManager.createQuery(
						"from SPR_ViolationObject d where d.isDeleted = false order by length(d.name) desc ",
						SPR_ViolationObject.class).getResultList();
			}
			catch(Exception e)
			{
				
			}
		}
		
		return result;

	}
	
	public List<SPR_ViolationElement> getElementAll() {
		List<SPR_ViolationElement> result = entityManager.createQuery(
				"from SPR_ViolationElement d where d.isDeleted = false",
				SPR_ViolationElement.class).getResultList();
		return result;

	}
	
	/**
	 * Same ordering and fallback as getObjectAllByLen, applied to elements.
	 */
	public List<SPR_ViolationElement> getElementAllByLen() {

		// Сначала пробуется функция len, при ошибке - length
		
		List<SPR_ViolationElement> result = new ArrayList<>();
		try
		{
			result = entityManager.createQuery(
					"from SPR_ViolationElement d where d.isDeleted = false order by len(d.name) desc ",
					SPR_ViolationElement.class).getResultList();
		}
		catch(Exception ex)
		{
			try
			{
				result = entityManager.createQuery(
						"from SPR_ViolationElement d where d.isDeleted = false order by length(d.name) desc ",
						SPR_ViolationElement.class).getResultList();
			}
			catch(Exception e)
			{
				
			}
		}
		return result;

	}

	/**
	 * Получить по ИД
	 */
	public SPR_ViolationObject getObjectById(Long id) {
		SPR_ViolationObject result = entityManager.find(
				SPR_ViolationObject.class, id);
		return result;
	}
	
	/**
	 * find returns null when no row has this id, and it returns rows marked deleted as well.
	 */
	public SPR_ViolationElement getElementById(Long id) {
		SPR_ViolationElement result = entityManager.find(
				SPR_ViolationElement.class, id);
		return result;
	}

	/**
	 * Получить по ИД
	 */
	public SPR_ViolationObject getObjectByIdNotLazy(Long id) {
		// Serves as the result only when no row matches, and is a new object that is never saved
		// here.
		SPR_ViolationObject sprViolationObject = new SPR_ViolationObject();
		// The fetch join loads the elements collection in the same query, so it can be read
		// without a later lazy load. The join yields one row per element, which is why only the
		// first list entry is used.
		String queryText = "SELECT obj FROM SPR_ViolationObject obj LEFT JOIN FETCH obj.elements element WHERE obj.id = :id";
		TypedQuery<SPR_ViolationObject> query = entityManager.createQuery(queryText, SPR_ViolationObject.class);
		query.setParameter("id", id);
		List<SPR_ViolationObject> sprViolationObjectList = query.getResultList();
		if (sprViolationObjectList.size() > 0) {
			sprViolationObject = sprViolationObjectList.get(0);
		} else {
			// When nothing matches, all twelve name forms are set to empty strings and
			// standartTemplate to false, so callers get blank fields rather than nulls.
			sprViolationObject.setName("");
			sprViolationObject.setNameMulti("");
			sprViolationObject.setNameGenitive("");
			sprViolationObject.setNameGenitiveMulti("");
			sprViolationObject.setNameDative("");
			sprViolationObject.setNameDativeMulti("");
			sprViolationObject.setNameAccusative("");
			sprViolationObject.setNameAccusativeMulti("");
			sprViolationObject.setNameInstrumental("");
			sprViolationObject.setNameInstrumentalMulti("");
			sprViolationObject.setNamePrepositional("");
			sprViolationObject.setNamePrepositionalMulti("");

			sprViolationObject.setStandartTemplate(false);
		}
		return sprViolationObject;
	}

	/**
	 * Filters by the owning object's id, not by the element's own id, and keeps only undeleted
	 * elements. An unknown id gives an empty list.
	 */
	public List<SPR_ViolationElement> getElementsById(Long idViolation) {
		String queryText = "from SPR_ViolationElement d where d.isDeleted = false and d.object.id = :idViolation ";
		TypedQuery<SPR_ViolationElement> query = entityManager.createQuery(queryText, SPR_ViolationElement.class);
		query.setParameter("idViolation", idViolation);
		List<SPR_ViolationElement> result = query.getResultList();
		return result;
	}

	/**
	 * Запрос к базе данных на сохранение 
	 */
	@Transactional(transactionManager = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	@ShowHibernateSQL
	public SPR_ViolationObject saveOrUpdate(SPR_ViolationObject item) {
		// A null id means a new row, so persist makes this very instance managed. Otherwise merge
		// copies its state onto a managed instance, and the argument, which is what gets returned,
		// stays detached.
		if(item.getId()==null)
			entityManager.persist(item);
		else
			entityManager.merge(item);
		// Flushing sends the SQL now, so database errors are thrown inside this method and,
		// through rollbackFor, roll the transaction back.
		entityManager.flush();
		return item;
	}

	@Transactional(transactionManager = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	@ShowHibernateSQL
	public SPR_ViolationElement saveOrUpdateElement(SPR_ViolationElement item) {
		// Merge handles both new and existing elements, and the managed copy it returns replaces
		// the argument, so callers should use the returned object.
		item = entityManager.merge(item);
		entityManager.flush();
		return item;
	}





}
