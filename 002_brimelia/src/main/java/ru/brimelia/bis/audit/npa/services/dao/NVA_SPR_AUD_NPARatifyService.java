/*
 * Read-side helpers for ratification: they list documents whose type ratifies others, tell whether
 * a document type requires ratification, and pack one document's ratifying and annulling links
 * into NPARatifyDocData.
 */
package ru.brimelia.bis.audit.npa.services.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Document_Type;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.audit.npa.domain.dto.NPARatifyDocData;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class NVA_SPR_AUD_NPARatifyService {

	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;
	
	/**
	 * Joins each document to its type and keeps only those whose type has isRatifying set to true.
	 */
	public List<NVA_SPR_AUD_NPA> listRatifyingDocs(){
		TypedQuery<NVA_SPR_AUD_NPA> q = entityManager.createQuery("select n from NVA_SPR_AUD_NPA n inner join n.type as dt "
						+ "where dt.isRatifying = true", NVA_SPR_AUD_NPA.class);
		return q.getResultList();
	}
	
	/**
	 * Reads the ratified flag of the type with the given id; the id must match an existing type.
	 */
	public boolean needBeRatified(Long idDocType) {
		NVA_SPR_AUD_Document_Type dt = entityManager.find(NVA_SPR_AUD_Document_Type.class, idDocType);
		return dt.getRatified();
	}
	
	/**
	 * Loads the document by id and builds the DTO from its parent id, its annulling id and its
	 * type's flag.
	 */
	public NPARatifyDocData ratifyingDocs(Long idNpa) {
		NVA_SPR_AUD_NPA npa = entityManager.find(NVA_SPR_AUD_NPA.class, idNpa);
		return new NPARatifyDocData(npa);
	}
}
