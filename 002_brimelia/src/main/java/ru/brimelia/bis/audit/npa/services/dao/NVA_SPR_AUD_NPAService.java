/*
 * Looks up a single legal-act record by primary key in the nsi persistence unit, for authenticated
 * callers within a transaction on the nsi manager.
 */
package ru.brimelia.bis.audit.npa.services.dao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;

/**
 * Сервис НПА
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class NVA_SPR_AUD_NPAService {

	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	public NVA_SPR_AUD_NPA find(Long id) {
		// A null id returns null without a lookup, because EntityManager.find rejects a null key.
		// An id with no row also gives null.
		return id == null ? null : entityManager.find(NVA_SPR_AUD_NPA.class, id);
	}
}
