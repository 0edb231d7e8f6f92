/*
 * Reads legal-act revisions and the structure rows of one revision, and writes a revision back
 * under a given id. Reads are JPQL queries on the nsi persistence unit. update merges and then
 * flushes at once. FZDocumentService delegates its revision lookups to these methods.
 */
package ru.brimelia.bis.audit.npa.services.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_Revision;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_STRUCTURE;

/**
 * Сервис редакций НПА
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class NVA_SPR_AUD_RevisionService {

	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	public NVA_SPR_AUD_NPA_Revision find(Long id) {
		return id == null ? null : entityManager.find(NVA_SPR_AUD_NPA_Revision.class, id);
	}

	public List<NVA_SPR_AUD_NPA_Revision> findAll() {
		return entityManager.createQuery("from NVA_SPR_AUD_NPA_Revision r", NVA_SPR_AUD_NPA_Revision.class).getResultList();
	}

	/** неудалённые редакции НПА (список изменяемый: вызывающие его сортируют) */
	public List<NVA_SPR_AUD_NPA_Revision> findByNpa(Long idNpa) {
		// Deleted revisions are left out and the rest come ordered by dtBegin. FZDocumentService
		// picks revisions by dtRev, so it does not depend on this order.
		TypedQuery<NVA_SPR_AUD_NPA_Revision> q = entityManager.createQuery(
				"from NVA_SPR_AUD_NPA_Revision r where r.id_NPA = :npa and r.deleted = false order by r.dtBegin",
				NVA_SPR_AUD_NPA_Revision.class);
		q.setParameter("npa", idNpa);
		// The result is copied into an ArrayList because the list from getResultList is not
		// guaranteed to accept changes.
		return new ArrayList<>(q.getResultList());
	}

	/** элементы структуры редакции */
	public List<NVA_SPR_AUD_NPA_STRUCTURE> findNpaStructs(Long idRev) {
		// Unlike FZDocumentService.structure, this returns every row of the revision, deleted ones
		// included, in no set order.
		TypedQuery<NVA_SPR_AUD_NPA_STRUCTURE> q = entityManager.createQuery(
				"from NVA_SPR_AUD_NPA_STRUCTURE s where s.id_SprAudNPAStr = :rev", NVA_SPR_AUD_NPA_STRUCTURE.class);
		q.setParameter("rev", idRev);
		return q.getResultList();
	}

	public void update(NVA_SPR_AUD_NPA_Revision rev, Long id) {
		// The given id replaces whatever id rev carries, so the merge writes onto the row with
		// that id.
		rev.setId(id);
		// merge copies rev's state onto a managed instance. rev itself does not become managed.
		entityManager.merge(rev);
		// flush sends the UPDATE now, so a database error surfaces in this call rather than at
		// commit.
		entityManager.flush();
	}
}
