/*
 * Looks up KLK_GLAVA rows in the fois persistence unit by code, considering only rows whose
 * _SIGN_DELETE is 'W'.
 */
package ru.brimelia.bis.core.server.services.dao.fois;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class KLK_GLAVA_Service {

	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager entityManager;

	private static final Logger logger = LoggerFactory.getLogger(KLK_GLAVA_Service.class);
	
	/**
	 * Returns the _ID_ROW of the row matching both code and name. When none or several match, or
	 * the query fails, it returns 0 and logs the exception message only at debug level.
	 */
	public int findId(String code, String name)
	{
		int result = 0;

		try {
			result = entityManager
					.createQuery("select i._ID_ROW from KLK_GLAVA i where i._CODE_GLAVA = :code and " +
							"i._F_NAME_GLAVA = :name and  i._SIGN_DELETE = 'W'", Integer.class)
					.setParameter("code", code).
							setParameter("name", name)
					.getSingleResult();
		}
		catch(Exception ex)
		{
			logger.debug(ex.getMessage());
		}

		return result;
	}

	/**
	 * Unlike findId, no match or several matches throw from getSingleResult straight to the
	 * caller.
	 */
	public String findName(String code) {

		String result = entityManager.createQuery("select i._F_NAME_GLAVA from KLK_GLAVA i where i._CODE_GLAVA = :code and " +
				" i._SIGN_DELETE = 'W'", String.class).setParameter("code", code).getSingleResult();

		return result;
	}
}
