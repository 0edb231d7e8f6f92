/*
 * Loads the KLK_KOSGU entries in force on a given date into a map keyed by _CODE_KOSGU.
 */
package ru.brimelia.bis.core.server.services.dao.fois;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.fois.KLK_KOSGU;

@Service
public class KLK_KOSGU_Service {

	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager entityManager;

	/**
	 * A row counts when _SIGN_DELETE is 'W', _DATE_BEGIN is on or before dateN, and _DATE_END is
	 * null or on or after it; both bounds are inclusive. No matching rows gives an empty map, and
	 * two rows with one code leave the later one.
	 */
	public Map<String, KLK_KOSGU> findAll(Date dateN) {

		Map<String, KLK_KOSGU> map = null;

		List<KLK_KOSGU> query = entityManager.createQuery("from KLK_KOSGU i WHERE i._SIGN_DELETE = 'W' and i._DATE_BEGIN <= :dateN and ((i._DATE_END is Null) or (i._DATE_END >= :dateN))", KLK_KOSGU.class).setParameter("dateN",dateN).getResultList();

		if (query != null) {

			map = new HashMap<String, KLK_KOSGU>();

			for (KLK_KOSGU item : query) {
				map.put(item.get_CODE_KOSGU(), item);
			}

		}

		return map;
	}
}
