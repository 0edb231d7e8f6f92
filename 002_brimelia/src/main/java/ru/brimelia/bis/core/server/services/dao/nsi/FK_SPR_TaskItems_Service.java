/*
 * Looks up task item reference rows in the nsi persistence unit: all active rows valid on a date
 * keyed by code, the latest version of one code, and the version of one code valid on a date. The
 * class-level transaction uses nsiTransactionManager, joins any existing transaction and rolls
 * back on any exception. Both single-code lookups throw ReportableException with the requested
 * code when nothing is found.
 */
package ru.brimelia.bis.core.server.services.dao.nsi;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.nsi.FK_SPR_TaskItems;
import ru.brimelia.bis.core.shared.ReportableException;

@Service
@Transactional(value = "nsiTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class FK_SPR_TaskItems_Service {
	
	private static final Logger logger = LoggerFactory.getLogger(FK_SPR_TaskItems_Service.class);
	
	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;
	
	public Map<String, FK_SPR_TaskItems> findAll(LocalDate dateN) {
			Map<String, FK_SPR_TaskItems> map = null;
			List<FK_SPR_TaskItems> query = entityManager.createQuery("from FK_SPR_TaskItems i "
				      + "WHERE i.IsDeleted = false and i.DATE_BEGIN <= :dateN "
				      + "and ((i.DATE_END is Null) or (i.DATE_END >= :dateN))", FK_SPR_TaskItems.class)
				        .setParameter("dateN", dateN)
				        .getResultList();
			// With no matching rows the map is empty; a code seen twice keeps the row that came
			// later in the list.
			if (query != null) {
				map = new HashMap<String, FK_SPR_TaskItems>();
				for (FK_SPR_TaskItems item : query) {
					map.put(item.getCODE(), item);
				}
			}
			return map;	
	}
	/**
	 * Lists NoResultException and NonUniqueResultException as not forcing rollback; the body uses
	 * getResultList and signals a miss with ReportableException.
	 */
	@Transactional(noRollbackFor = {NoResultException.class, NonUniqueResultException.class})
	public FK_SPR_TaskItems findLastByCode(String code)
	{
		List<FK_SPR_TaskItems> query = null;
		// No IsDeleted or validity filter applies, so every version of the code is ordered by
		// DATE_BEGIN descending and the one starting last is returned.
		query = entityManager.createQuery("from FK_SPR_TaskItems i "
					+ "WHERE i.CODE = :code order by i.DATE_BEGIN desc", FK_SPR_TaskItems.class)
					.setParameter("code", code)
					.getResultList();
		if (query != null && query.size() != 0) {
			return query.get(0);
		}
		else 
			throw new ReportableException("Не найдена целевая статья в справочнике по коду "+code);
	}
	public FK_SPR_TaskItems findByCodeAndDate(String code, LocalDate dateCode)  {
		List<FK_SPR_TaskItems> query = null;
		// Validity is checked inclusively, with a null DATE_END as open-ended; deleted rows are
		// not filtered out, and if versions overlap the first returned is used.
		query = entityManager.createQuery("from FK_SPR_TaskItems i "
					+ "WHERE i.CODE = :code "
					+ "and i.DATE_BEGIN <= :dateCode "
					+ "and ((i.DATE_END is Null) or (i.DATE_END >= :dateCode)) ", FK_SPR_TaskItems.class)
					.setParameter("code", code)
					.setParameter("dateCode", dateCode)
					.getResultList();
		if (query != null && query.size() != 0) 
			return query.get(0);
		else 
			throw new ReportableException("Не найдена целевая статья в справочнике по коду "+code);
	}

}
