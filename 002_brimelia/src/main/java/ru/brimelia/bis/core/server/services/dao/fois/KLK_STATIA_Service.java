/*
 * Loads the KLK_STATIA entries valid on a date into a map keyed by _CODE_STATIA.
 */
package ru.brimelia.bis.core.server.services.dao.fois;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.fois.KLK_STATIA;

@Service
public class KLK_STATIA_Service {

	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager entityManager;

	/**
	 * A row is taken when _SIGN_DELETE is 'W' and dateN lies within _DATE_BEGIN to _DATE_END
	 * inclusive, a null _DATE_END leaving the period open. An empty result gives an empty map;
	 * duplicate codes keep the last row.
	 */
	public Map<String, KLK_STATIA> findAll(Date dateN) {
		
		Map<String, KLK_STATIA> map = null;
		
		List<KLK_STATIA> query = entityManager.createQuery("from KLK_STATIA i WHERE i._SIGN_DELETE = 'W' and i._DATE_BEGIN <= :dateN and ((i._DATE_END is Null) or (i._DATE_END >= :dateN))", KLK_STATIA.class).setParameter("dateN",dateN).getResultList();
		
		if (query != null) {
			
			map = new HashMap<String, KLK_STATIA>();
			
			for (KLK_STATIA item : query) {
				map.put(item.get_CODE_STATIA(), item);
			}
			
		}
		
		return map;
	}
}
