/*
 * Reads and deletes links between violations and the structure elements of one NPA revision. Both
 * public methods first ask the revision service for the revision's structure elements and collect
 * their string ids, and an empty result stops before any query. ViolationLink then runs three
 * lookups in turn, from link rows to violation-NPA rows to violations, and builds a two-level
 * ViolationNode tree. Calls run in a transaction, joining one if present, that rolls back on any
 * exception, and callers must be authenticated.
 */
package ru.brimelia.bis.npa.services.dao;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_STRUCTURE;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_RevisionService;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Violation;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPA;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPAStructure;
import ru.brimelia.bis.npa.domain.dto.ViolationNode;

/** Сервис связей нарушений со структурой редакции НПА
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(
		value = "jpaTransactionManager",
		propagation = Propagation.REQUIRED,
		rollbackFor = Exception.class
)
public class ViolationNPAStrucureService {
	
	/**
	 * Injected for the named persistence unit; every query in this class goes through it.
	 */
	@PersistenceContext(unitName = "appPersistenceUnit")
	private EntityManager entityManager;
	
	@Inject
	NVA_SPR_AUD_RevisionService revisionService;

	/**
	 * Returns an empty list when the revision has no structure elements, so createListViolNode
	 * never gets an empty id list for its first IN query.
	 */
	public List<ViolationNode> ViolationLink(Long idRev) {
		List<String> guids = check(idRev);
		if (guids.size() > 0)
			return createListViolNode(guids, idRev);
		return new ArrayList<ViolationNode>();
	}
	
	/**
	 * Top-level nodes are violations labelled with their text, and children are link rows of this
	 * revision labelled with their text. Example: structure ids A and B both link to idNPA 7, so
	 * the distinct lookup gives [7]. Row 7 points to violation 3, which yields one node whose
	 * children are every non-deleted link of 7 in this revision.
	 */
	private List<ViolationNode> createListViolNode(List<String> guids, Long idRev) {
		List<ViolationNode> listViolNode = new ArrayList<ViolationNode>();
		List<Long> listIdViolNpa = findIdViolNpa(guids);
		if (listIdViolNpa.size() > 0) {
			List<NVA_SPR_FKAU_ViolationNPA> listViolNpa = findViolNpa(listIdViolNpa); 
			List<Long> listIdViol = new ArrayList<Long>();
			// A violation id may repeat if several rows share it, but the IN lookup still returns
			// each violation once.
			listViolNpa.forEach(val -> listIdViol.add(val.getIdViolation()));
			List<NVA_SPR_FKAU_Violation> listViolData = findViol(listIdViol);
			for (NVA_SPR_FKAU_Violation viol : listViolData) {
				ViolationNode node = new ViolationNode();
				node.setLabel(viol.getViolationText());
				// Created lazily, so a violation with no matching row keeps its children unset,
				// and all matching rows of one violation add to this same list.
				List<ViolationNode> childs = null;
				for (NVA_SPR_FKAU_ViolationNPA violNpa : listViolNpa) {
					if (violNpa.getIdViolation().equals(viol.getId())) {
						if (childs == null)
							childs = new ArrayList<ViolationNode>();
						// One query per matching row, filtered by revision and the deleted flag,
						// whereas the id lookup above matched by idSource alone.
						List<NVA_SPR_FKAU_ViolationNPAStructure> listViolNpaStruct = findViolationNpaStruct(violNpa.getId(), idRev);
						for (NVA_SPR_FKAU_ViolationNPAStructure violNpaStruct : listViolNpaStruct) {
							ViolationNode violNode = new ViolationNode();
							violNode.setLabel(violNpaStruct.getText());
							childs.add(violNode);
						}
						node.setChildren(childs);
					}
				}
				listViolNode.add(node);
			}
		}
		return listViolNode;
		
	}
	
	/**
	 * Never returns null; the list is empty when the revision service gives null or no elements.
	 */
	private List<String> check(Long idRev) {
		List<String> listGuid = new ArrayList<String>();
		List<NVA_SPR_AUD_NPA_STRUCTURE> listStruct = revisionService.findNpaStructs(idRev);
		if (listStruct != null && listStruct.size() > 0)
			listStruct.forEach(value -> listGuid.add(value.getId()));
		return listGuid;
	}
	
	/**
	 * Removes every link row whose idSource is one of the revision's structure ids, and does
	 * nothing when the revision has no elements.
	 */
	public void deleteViolationNpaStruct(Long idRev) {
		List<String> listGuid = check(idRev);
		if (listGuid.size() > 0)
			deleteViolationNpaStruct(listGuid);
	}
	
	/**
	 * A bulk JPQL delete ignores idRevision and the deleted flag and does not update entities
	 * already loaded in the persistence context.
	 */
	private void deleteViolationNpaStruct(List<String> listGuid) {
		Query q =
				entityManager.createQuery(
						"delete from NVA_SPR_FKAU_ViolationNPAStructure n where n.idSource in :listGuid");
        q.setParameter("listGuid", listGuid);
        q.executeUpdate();
	}
	
	/**
	 * Matches link rows by the id passed as idNpa and by revision, skipping rows flagged as
	 * deleted.
	 */
	private List<NVA_SPR_FKAU_ViolationNPAStructure> findViolationNpaStruct(Long idNpa, Long idRev) {
        TypedQuery<NVA_SPR_FKAU_ViolationNPAStructure> q =
                entityManager.createQuery(
                        "from NVA_SPR_FKAU_ViolationNPAStructure n where n.idNPA = :idNpa and n.idRevision = :idRev and n.isDeleted = false"
                        , NVA_SPR_FKAU_ViolationNPAStructure.class);
        q.setParameter("idNpa", idNpa);
        q.setParameter("idRev", idRev);
        return q.getResultList();
	}

	/**
	 * Distinct, so several structure elements linked to the same row yield its id once.
	 */
	private List<Long> findIdViolNpa(List<String> guids) {
		TypedQuery<Long> q =
                entityManager.createQuery(
                        "select distinct n.idNPA from NVA_SPR_FKAU_ViolationNPAStructure n where n.idSource in :guids"
                        , Long.class);
        q.setParameter("guids", guids);
        q.getResultList();
        return q.getResultList();
	}

	private List<NVA_SPR_FKAU_ViolationNPA> findViolNpa(List<Long> idNpa) {
		TypedQuery<NVA_SPR_FKAU_ViolationNPA> q =
                entityManager.createQuery(
                        "from NVA_SPR_FKAU_ViolationNPA n where n.id in :idNpa"
                        , NVA_SPR_FKAU_ViolationNPA.class);
        q.setParameter("idNpa", idNpa);
        q.getResultList();
        return q.getResultList();
	}
	
	private List<NVA_SPR_FKAU_Violation> findViol(List<Long> idViol) {
		TypedQuery<NVA_SPR_FKAU_Violation> q =
                entityManager.createQuery(
                        "from NVA_SPR_FKAU_Violation n where n.id in :idViol"
                        , NVA_SPR_FKAU_Violation.class);
        q.setParameter("idViol", idViol);
        q.getResultList();
        return q.getResultList();
	}

}
