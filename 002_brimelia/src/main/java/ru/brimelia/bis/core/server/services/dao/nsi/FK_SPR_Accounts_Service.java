/*
 * Loads the accounts reference rows that are not flagged deleted and whose validity window covers
 * a given date, returning them as a list from the nsi persistence unit.
 */
package ru.brimelia.bis.core.server.services.dao.nsi;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.nsi.FK_SPR_Accounts;

@Service
public class FK_SPR_Accounts_Service {

	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;
	
	public List<FK_SPR_Accounts> findAll(Date dateN) {
		
		// Both ends of the window are inclusive: a row whose DATE_END equals dateN still matches,
		// and a null DATE_END means the row is open-ended.
		List<FK_SPR_Accounts> query = entityManager.createQuery("from FK_SPR_Accounts i "
				+ "WHERE i.IsDeleted = false "
				+ "and i.DATE_BEGIN <= :dateN "
				+ "and ((i.DATE_END is Null) or (i.DATE_END >= :dateN)) "
				, FK_SPR_Accounts.class)
				.setParameter("dateN", dateN)
				.getResultList();
		
		return query;
	}
	
}
