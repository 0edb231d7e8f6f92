package ru.brimelia.bis.core.server.services.dao.fois;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.fois.KLK_DOHOD;

@Service
public class KLK_DOHOD_Service {

	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager entityManager;
	
	/**
	 * Проверка наличия КБК в классификаторе справочники.КЛК_ДОХОДЫ
	 *
	 * @param KBK              код КБК
	 * @return true - КБК найден, false - не найден
	 */
	public boolean checkKBKinSPR(String KBK)
	{
		boolean result = false;
		// JPQL substring is 1-based and takes a length. So the 17 characters from position 4 of
		// the income code are compared, and any match returns true.
		List<KLK_DOHOD> listKLK = entityManager.createQuery("from KLK_DOHOD i where substring(i._CODE_DOHOD,4,17) = :KBK", KLK_DOHOD.class)
				.setParameter("KBK", KBK).getResultList();
		if (listKLK.size() > 0)
			result = true;
		return result;
	}

}
