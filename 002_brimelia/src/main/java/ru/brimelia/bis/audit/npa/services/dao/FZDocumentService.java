/*
 * Runs queries over legal-act records, their revisions and their structure elements in the nsi
 * persistence unit. Revision lookups are delegated to the injected revision service. Every
 * structure lookup goes through the private structure method, which builds its query from two
 * things: whether a revision id is given and whether deleted elements are kept. getListStructure
 * first settles which revision to read, either the explicit id or the latest dated revision not
 * after a given date. If it finds none, it falls back to the elements stored with no revision.
 * Each public method needs an authenticated caller and runs in a transaction on the nsi manager.
 */
package ru.brimelia.bis.audit.npa.services.dao;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Document_Type;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_Revision;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_STRUCTURE;

/**
 * Сервис чтения НПА, их редакций и структуры
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class FZDocumentService {

	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	@Inject
	NVA_SPR_AUD_RevisionService revisionService;

	public List<NVA_SPR_AUD_Document_Type> getListDocTypes() {
		return entityManager.createQuery("from NVA_SPR_AUD_Document_Type t order by t.name", NVA_SPR_AUD_Document_Type.class)
				.getResultList();
	}

	public List<NVA_SPR_AUD_NPA> getList() {
		return entityManager.createQuery("from NVA_SPR_AUD_NPA n order by n.date", NVA_SPR_AUD_NPA.class).getResultList();
	}

	/** НПА указанных типов документа (идентификаторы типов через запятую) */
	public List<NVA_SPR_AUD_NPA> getList(String docType) {
		// Splits on commas, trims each piece and drops empty pieces, so " 3, ,7" gives [3, 7]. A
		// non-numeric piece makes Long.valueOf throw NumberFormatException.
		List<Long> types = Arrays.stream(docType.split(",")).map(String::trim).filter(s -> !s.isEmpty())
				.map(Long::valueOf).collect(Collectors.toList());
		TypedQuery<NVA_SPR_AUD_NPA> q = entityManager.createQuery(
				"from NVA_SPR_AUD_NPA n where n.type.id in :types order by n.date", NVA_SPR_AUD_NPA.class);
		q.setParameter("types", types);
		return q.getResultList();
	}

	public NVA_SPR_AUD_NPA find(Long id) {
		// A null id returns null without a lookup, because EntityManager.find rejects a null key.
		// An id with no row also gives null.
		return id == null ? null : entityManager.find(NVA_SPR_AUD_NPA.class, id);
	}

	public NVA_SPR_AUD_NPA getElement(Long id) {
		return find(id);
	}

	/** идентификаторы НПА, у которых есть структура */
	public List<Long> getHavingStructureIds() {
		// An NPA counts if any of its non-deleted elements exists, whether that element belongs to
		// a revision or to the document itself. distinct keeps each id once.
		return entityManager.createQuery(
				"select distinct s.id_SprAudNPA from NVA_SPR_AUD_NPA_STRUCTURE s where s.deleted is null", Long.class)
				.getResultList();
	}

	public NVA_SPR_AUD_NPA_Revision findRevisionByID(Long id) {
		return revisionService.find(id);
	}

	public List<NVA_SPR_AUD_NPA_Revision> findRevisionAll() {
		return revisionService.findAll();
	}

	public List<NVA_SPR_AUD_NPA_Revision> findRevisionByNpa(Long idNpa) {
		return revisionService.findByNpa(idNpa);
	}

	/** структура документа (idRev пуст) или редакции, включая удалённые элементы */
	public List<NVA_SPR_AUD_NPA_STRUCTURE> getStructureDocument(Long idNpa, Optional<Long> idRev) {
		// An empty idRev reads the elements stored with no revision, and deleted ones are
		// included.
		return structure(idNpa, idRev.orElse(null), true);
	}

	/**
	 * действующие элементы структуры: редакции revId, иначе последней редакции с датой не позднее dtRev,
	 * иначе документа без редакции
	 */
	public List<NVA_SPR_AUD_NPA_STRUCTURE> getListStructure(String docId, Optional<Long> revId, Optional<LocalDate> dtRev) {
		// A non-numeric docId throws NumberFormatException before any query runs.
		Long idNpa = Long.valueOf(docId);
		Long rev = revId.orElse(null);
		// The date is used only when no revision id is passed, so an explicit revId wins even when
		// a date is also given.
		if (rev == null && dtRev.isPresent()) {
			// Only non-deleted revisions with a dtRev on or before the date take part, and the
			// latest of them wins. With revisions dated January, June and next March and a
			// December date, June is chosen. If none qualifies, rev stays null.
			rev = findRevisionByNpa(idNpa).stream()
					.filter(r -> r.getDtRev() != null && !r.getDtRev().isAfter(dtRev.get()))
					.max(Comparator.comparing(NVA_SPR_AUD_NPA_Revision::getDtRev))
					.map(NVA_SPR_AUD_NPA_Revision::getId).orElse(null);
		}
		// A null rev here reads the document's own non-deleted elements, not those of any
		// revision.
		return structure(idNpa, rev, false);
	}

	private List<NVA_SPR_AUD_NPA_STRUCTURE> structure(Long idNpa, Long idRev, boolean withDeleted) {
		// A null revision uses "is null" because comparing a column to NULL with = matches no rows
		// in SQL. The deleted filter is added only when deleted rows are excluded. Results always
		// come ordered by elementOrder.
		TypedQuery<NVA_SPR_AUD_NPA_STRUCTURE> q = entityManager.createQuery(
				"from NVA_SPR_AUD_NPA_STRUCTURE s where s.id_SprAudNPA = :npa"
						+ (idRev == null ? " and s.id_SprAudNPAStr is null" : " and s.id_SprAudNPAStr = :rev")
						+ (withDeleted ? "" : " and s.deleted is null") + " order by s.elementOrder",
				NVA_SPR_AUD_NPA_STRUCTURE.class);
		q.setParameter("npa", idNpa);
		// The rev parameter is bound only when it appears in the query text, because setParameter
		// with a name absent from the query throws IllegalArgumentException.
		if (idRev != null) {
			q.setParameter("rev", idRev);
		}
		return q.getResultList();
	}
}
