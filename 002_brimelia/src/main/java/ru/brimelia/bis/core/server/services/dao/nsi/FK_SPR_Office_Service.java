/*
 * Looks up office reference rows in the nsi persistence unit that are not deleted and are valid on
 * a given date, either all of them keyed by ID or a single one by code. Both methods run in a
 * nsiTransactionManager transaction that joins any existing one and rolls back on any exception.
 */
package ru.brimelia.bis.core.server.services.dao.nsi;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.nsi.FK_SPR_Office;

@Service
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class FK_SPR_Office_Service {

	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	public Map<String, FK_SPR_Office> findAll(LocalDate dateN)

	{
		Map<String, FK_SPR_Office> map = null;

		List<FK_SPR_Office> query = entityManager.createQuery(

				"from FK_SPR_Office i WHERE i.IsDeleted = false and i.DATE_BEGIN <= :dateN and ((i.DATE_END is Null) or (i.DATE_END >= :dateN))",
				FK_SPR_Office.class).setParameter("dateN", dateN)
				.getResultList();

		// Keys come from getID() rather than CODE, so callers look offices up by ID; an empty
		// result gives an empty map.
		if (query != null) {
			map = new HashMap<String, FK_SPR_Office>();
			for (FK_SPR_Office item : query) {
				map.put(item.getID(), item);
			}
		}
		return map;
	}

	public FK_SPR_Office findByCode(String code, LocalDate dateN) {

		List<FK_SPR_Office> query = entityManager.createQuery(

				"from FK_SPR_Office i WHERE i.IsDeleted = false and i.CODE = :code and i.DATE_BEGIN <= :dateN and ((i.DATE_END is Null) or (i.DATE_END >= :dateN))",
				FK_SPR_Office.class).setParameter("dateN", dateN).setParameter("code", code)
				.getResultList();

		// Returns null instead of throwing when no row matches; with several matches the first in
		// result order wins.
		if (query != null && !query.isEmpty())
			return query.get(0);
		else {
			return null;
		}
	}

}
