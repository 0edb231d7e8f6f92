/*
 * Reads what is needed to list legal acts for copying: all acts not marked deleted, ordered by
 * date, and the ids of acts that already have structure rows. Both queries run in a transaction on
 * the nsi transaction manager, and every method requires an authenticated caller.
 */
package ru.brimelia.bis.npa.services.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;

/** Сервис чтения НПА для переноса данных
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class FZDocumentCopyService {

	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	/** все неудалённые НПА */
	public List<NVA_SPR_AUD_NPA> findAllNpa() {
		return entityManager.createQuery("from NVA_SPR_AUD_NPA n where n.deleted = false order by n.date", NVA_SPR_AUD_NPA.class)
				.getResultList();
	}

	/** идентификаторы НПА, для которых уже заполнена структура текста */
	public List<Long> findNpaIdFilled() {
		// Distinct collapses the many structure rows of one act into a single id, so each act with
		// filled structure appears once, however many elements it has.
		return entityManager.createQuery("select distinct s.id_SprAudNPA from NVA_SPR_AUD_NPA_STRUCTURE s", Long.class)
				.getResultList();
	}
}
