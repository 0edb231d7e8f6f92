/*
 * Manages organizations and their links to regulatory documents; a link row is soft-deleted
 * through isDeleted rather than removed. The readers return active organizations and active links.
 * saveOrganizationsForNpa reconciles a document's links with a given id list: it marks links that
 * are no longer wanted as deleted, inserts the missing ones, then flushes.
 */
package ru.brimelia.bis.audit.npa.services.dao;

import java.time.LocalDate;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Organization;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Organization_REF_NPA;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class NVA_SPR_AUD_OrganizationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(NVA_SPR_AUD_RevisionService.class);
	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	/**
	 * Returns only organizations whose isDeleted is false.
	 */
	public List<NVA_SPR_AUD_Organization> getAll() {
		TypedQuery<NVA_SPR_AUD_Organization> l = 
				entityManager.createQuery("from NVA_SPR_AUD_Organization o where o.isDeleted = false",
						NVA_SPR_AUD_Organization.class);
		return l.getResultList();
	}
	
	/**
	 * A null id returns null without a query, since EntityManager.find rejects a null key.
	 */
	public NVA_SPR_AUD_Organization find(Long id) {
		if(id==null)
			return null;
		NVA_SPR_AUD_Organization item = entityManager.find(NVA_SPR_AUD_Organization.class, id);
		return item;
	}

	/**
	 * Returns only the organization ids of the document's active links, not the link rows.
	 */
	public List<Long> getOrganizationsForNpa(Long idNpa) {
		TypedQuery<Long> l = 
				entityManager.createQuery("select o.idOrganization from NVA_SPR_AUD_Organization_REF_NPA o where o.idNpa = :npa and o.isDeleted = false",
						Long.class);
		l.setParameter("npa", idNpa);
		return l.getResultList();
	}

	private List<NVA_SPR_AUD_Organization_REF_NPA> getOrganizationsRefsForNpa(Long idNpa) {
		TypedQuery<NVA_SPR_AUD_Organization_REF_NPA> l = 
				entityManager.createQuery(" from NVA_SPR_AUD_Organization_REF_NPA o where o.idNpa = :npa and o.isDeleted = false",
						NVA_SPR_AUD_Organization_REF_NPA.class);
		l.setParameter("npa", idNpa);
		return l.getResultList();
	}
	public List<NVA_SPR_AUD_Organization_REF_NPA> getOrganizationsForAllNpa() {
		TypedQuery<NVA_SPR_AUD_Organization_REF_NPA> l = 
				entityManager.createQuery("select o from NVA_SPR_AUD_Organization_REF_NPA o where o.isDeleted = false ",
						NVA_SPR_AUD_Organization_REF_NPA.class);
		return l.getResultList();
	}
	
	/**
	 * Matches the link row's own id field, not idNpa.
	 */
	public List<NVA_SPR_AUD_Organization_REF_NPA> getOrgsForNpa(Long id) {
		TypedQuery<NVA_SPR_AUD_Organization_REF_NPA> l = 
				entityManager.createQuery("select o from NVA_SPR_AUD_Organization_REF_NPA o where o.id = :id",
						NVA_SPR_AUD_Organization_REF_NPA.class);
		l.setParameter("id", id);
		return l.getResultList();
	}

	/**
	 * An empty list changes nothing. For example, with active links {1,2} and orgs [2,3], link 1
	 * is marked deleted, 2 is kept and 3 is created.
	 */
	public void saveOrganizationsForNpa(List<Long> orgs, Long idNpa) {
		if (orgs.size()>0){
		List<NVA_SPR_AUD_Organization_REF_NPA> ons = getOrganizationsRefsForNpa(idNpa);
		for(NVA_SPR_AUD_Organization_REF_NPA rr : ons) {
			// contains uses Long.equals, so ids are compared by value.
			if(!orgs.contains(rr.getIdOrganization())) {
				rr.setDeleted(true);
				entityManager.merge(rr);
				}
			}
		for (Long idOrg :orgs) {
			// Searches only the active links, so an id whose earlier link was soft-deleted gets a
			// fresh row instead of reviving the old one.
			NVA_SPR_AUD_Organization_REF_NPA ref = ons.stream().filter(f->idOrg.equals(f.getIdOrganization())).findFirst().orElse(null);
			if(ref == null) {
				try {
					ref =create(idOrg,idNpa);
					entityManager.persist(ref);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// The flush sends the merges and inserts now, so database errors surface within this call.
		entityManager.flush();		
	}
	}

	/**
	 * Builds an unsaved link whose begin date and modify date are both set to today.
	 */
	private NVA_SPR_AUD_Organization_REF_NPA create(Long idOrg, Long idNpa) {
		NVA_SPR_AUD_Organization_REF_NPA ref = new NVA_SPR_AUD_Organization_REF_NPA();
		ref.setIdNpa(idNpa);
		ref.setIdOrganization(idOrg);
		ref.setDateModify(LocalDate.now());
		ref.setDateBegin(LocalDate.now());
		return ref;
	}

	
}
