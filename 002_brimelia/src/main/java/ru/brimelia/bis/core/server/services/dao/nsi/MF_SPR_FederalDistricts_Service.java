/*
 * Returns the federal districts in force on a given date, keyed by their code. One query drops
 * deleted rows and keeps those whose begin date is on or before the date and whose end date is
 * empty or on or after it.
 */
package ru.brimelia.bis.core.server.services.dao.nsi;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.nsi.MF_SPR_FederalDistricts;

/**
 * Сервис для работы со справочником федеральных округов.
 *
 */
@Service
@Transactional(value = "nsiTransactionManager",
        propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class MF_SPR_FederalDistricts_Service {


	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	/**
	 * Поиск федеральных округов, действующих на заданную дату.
	 */
	public Map<String, MF_SPR_FederalDistricts> findAll(Date dateN) {
		Map<String, MF_SPR_FederalDistricts> map = null;
		List<MF_SPR_FederalDistricts> query =
				entityManager.createQuery(
						"from MF_SPR_FederalDistricts i WHERE i.IsDeleted = false "
						+ "and i.DATE_BEGIN <= :dateN and ((i.DATE_END is Null) or (i.DATE_END >= :dateN)) "
						+ "order by Order_Number ",
						MF_SPR_FederalDistricts.class)
				.setParameter("dateN", dateN)
				.getResultList();
		if (query != null) {
			map = new HashMap<>();
			for (MF_SPR_FederalDistricts item : query) {
				// The HashMap does not keep the Order_Number ordering of the query, and a later
				// row with the same code replaces an earlier one.
				map.put(item.getCODE(), item);
			}
		}
		return map;
	}

}
