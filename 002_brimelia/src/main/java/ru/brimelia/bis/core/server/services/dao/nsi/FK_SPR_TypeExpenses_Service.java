/*
 * Provides expense type reference lookups over the nsi persistence unit: all active rows valid on
 * a date keyed by code, the most recently started version of a code, and the version valid for a
 * code on a date. Transactions use nsiTransactionManager, joining any caller transaction and
 * rolling back on any exception. Both single-code lookups raise ReportableException naming the
 * code when nothing matches.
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

import ru.brimelia.bis.core.server.domain.nsi.FK_SPR_TypeExpenses;
import ru.brimelia.bis.core.shared.ReportableException;

@Service
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class FK_SPR_TypeExpenses_Service {
	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;
	
	public Map<String, FK_SPR_TypeExpenses> findAll(LocalDate dateN) {
			Map<String, FK_SPR_TypeExpenses> map = null;

			List<FK_SPR_TypeExpenses> query = entityManager.createQuery("from FK_SPR_TypeExpenses i "
				      + "WHERE i.IsDeleted = false and i.DATE_BEGIN <= :dateN "
				      + "and ((i.DATE_END is Null) or (i.DATE_END >= :dateN))", FK_SPR_TypeExpenses.class)
				        .setParameter("dateN", dateN)
				        .getResultList();
			// An empty result gives an empty map, and for a duplicated code the later row in the
			// list replaces the earlier one.
			if (query != null) {
				map = new HashMap<>();
				
				for (FK_SPR_TypeExpenses item : query) {
					map.put(item.getCODE(), item);
				}
			}
			return map;
		
	}

	public FK_SPR_TypeExpenses findLastByCode(String code)
	{
		List<FK_SPR_TypeExpenses> query = null;
		// All versions of the code, deleted or expired ones included, are sorted newest DATE_BEGIN
		// first, and index 0 is returned.
		query = entityManager.createQuery("from FK_SPR_TypeExpenses i "
				+ "WHERE i.CODE = :code order by i.DATE_BEGIN desc", FK_SPR_TypeExpenses.class)
				.setParameter("code", code)
				.getResultList();
		if (query != null && query.size() != 0) {
			return query.get(0);
		}
		else 
			throw new ReportableException("Не найден вид расходов в справочнике по коду "+code);
	}
	public FK_SPR_TypeExpenses findByCodeAndDate(String code, LocalDate dateCode) {
		List<FK_SPR_TypeExpenses> query = null;
		// Both bounds are inclusive and a null DATE_END never expires; IsDeleted is not checked,
		// and overlapping versions yield the first in result order.
		query = entityManager.createQuery("from FK_SPR_TypeExpenses i "
					+ "WHERE i.CODE = :code "
					+ "and i.DATE_BEGIN <= :dateCode "
					+ "and ((i.DATE_END is Null) or (i.DATE_END >= :dateCode)) ", FK_SPR_TypeExpenses.class)
					.setParameter("code", code)
					.setParameter("dateCode", dateCode)
					.getResultList();
		if (query != null && query.size() != 0) 
			return query.get(0);
		else 
			throw new ReportableException("Не найден вид расходов в справочнике по коду "+code);
	}
	

	
}
