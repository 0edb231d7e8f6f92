/*
 * Creates, updates, soft-deletes and hard-deletes document type rows, and lists the rows not
 * marked deleted, all under the nsi transaction manager and only for authenticated callers.
 */
package ru.brimelia.bis.audit.npa.services.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Document_Type;

/**
 * Every public method requires authentication and joins or starts a transaction that rolls back on
 * any Exception, checked ones included.
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class NVA_SPR_AUD_Document_TypeService {
	
	private final static String ERROR_MESSAGE = "Ошибка при выполнении запроса '%s'";
		
	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;
	
	/**
	 * The flush sends the insert at once, so constraint errors surface in this call rather than at
	 * commit.
	 */
	public void create(NVA_SPR_AUD_Document_Type npa) {
		entityManager.persist(npa);
		entityManager.flush();
		
	}
	
	/**
	 * merge copies the given state onto the managed row, and the flush writes it right away.
	 */
	public void update(NVA_SPR_AUD_Document_Type npa) throws Exception{
		entityManager.merge(npa);
		entityManager.flush();
		
		
	}
	
	/**
	 * This is a soft delete: it sets Is_Deleted, so the row drops out of getListActualeDocTypes
	 * but stays in the table, while delete below removes it outright.
	 */
	public void markAsdelete(Long id) throws Exception{
		Query q = entityManager.createQuery("update NVA_SPR_AUD_Document_Type n set n.Is_Deleted = true where n.id = :npa");
		q.setParameter("npa", id);
		q.executeUpdate();		
	}
	
	public void delete(Long id) throws Exception{
		Query q = entityManager.createQuery("delete from NVA_SPR_AUD_Document_Type n where n.id = :npa");
		q.setParameter("npa", id);
		q.executeUpdate();
	}
	
	/**
	 * Any query failure yields an empty list instead of an exception.
	 */
	public List<NVA_SPR_AUD_Document_Type> getListActualeDocTypes(){
		List<NVA_SPR_AUD_Document_Type> elems;
		try {
			TypedQuery<NVA_SPR_AUD_Document_Type> query = entityManager.createQuery(
					"from NVA_SPR_AUD_Document_Type n  where n.Is_Deleted = false", NVA_SPR_AUD_Document_Type.class);
			elems = query.getResultList();
		} catch (Exception ex) {
			elems = new ArrayList<>();
		}
		return elems;
	
	}
	
	
	
}
