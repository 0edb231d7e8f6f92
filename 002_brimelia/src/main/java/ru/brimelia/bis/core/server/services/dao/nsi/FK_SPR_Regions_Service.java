/*
 * Serves region reference data from the nsi persistence unit for a given date: all active rows
 * keyed by code, one region by code with its federal district, or a batch of regions by code. The
 * two district lookups load the district in the same query and mark the query cacheable in the
 * Hibernate region RarelyChangedSprCacheRegion, so when the query cache is enabled a repeat call
 * with identical parameters can be served from it.
 */
package ru.brimelia.bis.core.server.services.dao.nsi;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.nsi.FK_SPR_Regions;

@Service
public class FK_SPR_Regions_Service {
	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;
	
	public Map<String, FK_SPR_Regions> findAll(Date dateN) {
		Map<String, FK_SPR_Regions> map = null;
		
		List<FK_SPR_Regions> query = entityManager.createQuery("from FK_SPR_Regions i "
				+ "WHERE i.IsDeleted = false "
				+ "and i.DATE_BEGIN <= :dateN "
				+ "and ((i.DATE_END is Null) or (i.DATE_END >= :dateN)) "
				, FK_SPR_Regions.class)
				.setParameter("dateN", dateN)
				.getResultList();

		// An empty result gives an empty map; if two valid rows share a code, the one put last
		// stays.
		if (query != null){
			map = new HashMap<String, FK_SPR_Regions>();
			for (FK_SPR_Regions item : query)
				map.put(item.getCODE(), item);	
		}
		return map;
	}
	
	/**
	 * getSingleResult throws NoResultException when nothing matches and NonUniqueResultException
	 * when more than one row does; listing them here keeps either from forcing a rollback, so a
	 * caller can catch it and go on.
	 */
	@Transactional(noRollbackFor = {NoResultException.class, NonUniqueResultException.class})
	public FK_SPR_Regions findByCodeWithDistrict(String code, Date date) throws NoResultException, NonUniqueResultException{
		
		// The inner join fetch drops regions with no linked federal district and loads the
		// district together with the region.
		TypedQuery<FK_SPR_Regions> query = 
				entityManager.createQuery("select r from FK_SPR_Regions r " 
						+ " join fetch r._FederalDistricts"
						+ " where r.CODE = :code "
						+ " and r.DATE_BEGIN <= :date " 
						+ " and (r.DATE_END is null or r.DATE_END >= :date) "
						+ " and r.IsDeleted = false ", FK_SPR_Regions.class)
						.setParameter("code", code)
						.setParameter("date", date);
		// Cache settings go on the unwrapped Hibernate query before execution, so they apply to
		// the getSingleResult call below.
		Query<?> hQuery = query.unwrap(org.hibernate.query.Query.class);
		hQuery.setCacheable(true);
		hQuery.setCacheRegion("RarelyChangedSprCacheRegion");
		FK_SPR_Regions result = query.getSingleResult();
		
		return result;
	}

	public List<FK_SPR_Regions> findByCodes(Collection<String> codes, Date date){
		TypedQuery<FK_SPR_Regions> query = 
				entityManager.createQuery("select r from FK_SPR_Regions r " 
						+ " join fetch r._FederalDistricts"
						+ " where " 
						+ " r.DATE_BEGIN <= :date " 
						+ " and (r.DATE_END is null or r.DATE_END >= :date) "
						+ " and r.IsDeleted = false "
						+ (codes.size() == 0 ? "" : " and r.CODE in :codes"), FK_SPR_Regions.class)
						.setParameter("date", date);
		// The codes parameter is bound only when the IN clause was appended, because JPA rejects
		// binding a name the query does not contain.
		if(codes.size() > 0)
			query.setParameter("codes", codes);
		
		Query<?> hQuery = query.unwrap(org.hibernate.query.Query.class);
		hQuery.setCacheable(true);
		hQuery.setCacheRegion("RarelyChangedSprCacheRegion");
		List<FK_SPR_Regions> resultList = query.getResultList();
		return resultList;
	}
}
