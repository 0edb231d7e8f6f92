/*
 * Lists element types in force on a given date, leaving out those flagged deleted and sorting by
 * name. It runs one JPQL query for authenticated callers in a transaction on the nsi manager.
 */
package ru.brimelia.bis.audit.npa.services.dao;

import java.time.LocalDate;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_ElementType;

/**
 * Сервис типов структурных элементов НПА
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class NVA_SPR_AUD_ElementTypeService {

	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	/** типы элементов, действующие на дату */
	public List<NVA_SPR_AUD_ElementType> getElements(LocalDate date) {
		// A null dateBegin or dateEnd leaves that side open, and both bounds are inclusive. On
		// date D, a type ending on D still matches, while one ending the day before D does not.
		TypedQuery<NVA_SPR_AUD_ElementType> q = entityManager.createQuery(
				"from NVA_SPR_AUD_ElementType e where e.isDeleted = false"
						+ " and (e.dateBegin is null or e.dateBegin <= :dt) and (e.dateEnd is null or e.dateEnd >= :dt)"
						+ " order by e.name", NVA_SPR_AUD_ElementType.class);
		q.setParameter("dt", date);
		return q.getResultList();
	}
}
