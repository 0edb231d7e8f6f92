package ru.brimelia.bis.core.server.services.dao.nsi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.nsi.SprCity;

/**
 * Сервис для работы со справочником городов.
 *
 */
@Repository
@Transactional(transactionManager = "nsiTransactionManager", readOnly = true)
public class SprCityService {

	private static final Logger logger = LoggerFactory.getLogger(SprCityService.class);

	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	/**
	 * Получение ассоциативного массива городов справочника.
	 * @return Ассоциативный массив городов.
	 */
	public Map<String, String> findAllMap() {
		List<SprCity> resultList = null;
		// Определяем TypedQuery для JPA
		TypedQuery<SprCity> query = entityManager
				.createQuery("select c from SprCity c", SprCity.class);
		// Извлекаем скрытый Query из TypedQuery для работы с 2-м
		// уровнем кэширования
		Query<?> hQuery = (Query<?>) query.unwrap(Query.class);
		// The query result goes to the shared second-level cache region. The caller may see stale
		// data until that region is evicted.
		hQuery.setCacheable(true);
		hQuery.setCacheRegion("RarelyChangedSprCacheRegion");
		resultList = query.getResultList();
		// The combiner does nothing, so this collect is correct only on a sequential stream. If
		// two cities share a codeBP, the last one wins.
		final Map<String, String> resultMap = resultList.stream().collect(
				HashMap::new, (m, c) -> m.put(c.getCodeBP(), c.getNameCity()),
				(m, c) -> {
				});

		return resultMap;
	}

	/**
	 * Получение наименования города по его коду.
	 * @param codeBP код города.
	 * @return наименование города.
	 */
	@Transactional(noRollbackFor = NoResultException.class)
	public String findNameByCode(String codeBP) {
		String result = null;
		// Определяем TypedQuery для JPA
		TypedQuery<String> query = entityManager
				.createQuery("select c.nameCity from SprCity c "
						+ "where c.codeBP = :codeBP", String.class)
				.setParameter("codeBP", codeBP);
		Query<?> hQuery = (Query<?>) query.unwrap(Query.class);
		hQuery.setCacheable(true);
		hQuery.setCacheRegion("RarelyChangedSprCacheRegion");
		try {
			// When more than one city has the code, getSingleResult throws
			// NonUniqueResultException, and that exception is not caught here.
			result = query.getSingleResult();
		} catch (NoResultException e) {
			logger.error("для ПБС: " + codeBP + " нет данных о городе!", e);
		}
		// Returns null when the code is unknown. The miss is logged as an error.
		return result;
	}
}
