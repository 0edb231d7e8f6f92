/*
 * Reads rows of a reference list for one budget code that are in force on a date: findAll returns
 * all of them keyed by code, and findByCode returns one row for a full code combination. Both
 * queries drop deleted rows and apply the same window: begin date on or before the date, end date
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

import ru.brimelia.bis.core.server.domain.nsi.NVA_SPR_BK_Public_BA;

/**
 * Сервис для работы со строками спр-ка - "ФК Виды БАС".
 *
 */
@Service
@Transactional(value = "nsiTransactionManager",
        propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class NVA_SPR_BK_Public_BA_Service {

	@PersistenceContext(unitName = "nsiPersistenceUnit")
	private EntityManager entityManager;

	/**
	 * Поиск строк справочника "ФК Виды БАС".
	 *
	 * @param grbs - КВБ.
	 * @param date - дата в формате Date
	 * @return map строк спр-ка, действующих на данную дату с ключом по
	 *         коду кв.ФК.
	 */
	public Map<String, NVA_SPR_BK_Public_BA> findAll(String grbs, Date date) {
		Map<String, NVA_SPR_BK_Public_BA> map = null;
		List<NVA_SPR_BK_Public_BA> query =
				entityManager
					.createQuery("from NVA_SPR_BK_Public_BA i "
					           + "WHERE i._IsDeleted = false "
					           + "and i._CODE_GRBS = :codeGrbs "
					           + "and i._DATE_BEGIN <= :date "
                               + "and ((i._DATE_END is Null) or (i._DATE_END >= :date))",
					    NVA_SPR_BK_Public_BA.class)
					.setParameter("codeGrbs", grbs)
					.setParameter("date", date)
					.getResultList();
		// getResultList gives a list, so the map comes back empty rather than null when nothing is
		// in force.
		if (query != null) {
			map = new HashMap<>();
			for (NVA_SPR_BK_Public_BA item : query) {
				// The query has no ordering, so when two rows in force share a code, which one
				// stays in the map depends on the order the database returns.
				map.put(item.getCode(), item);
			}
		}

		return map;
	}

	/**
	 * All four codes must match exactly; codeTargetItem is bound to the _CODE_Task_Item field.
	 * Returns null when nothing matches.
	 */
	public NVA_SPR_BK_Public_BA findByCode(String codeGrbs,
	                                       String codeCategory,
                                           String codeTargetItem,
                                           String codeTypeExp,
                                           Date date) {
	    NVA_SPR_BK_Public_BA result = null;
        List<NVA_SPR_BK_Public_BA> res =
                entityManager.createQuery(
                                "from NVA_SPR_BK_Public_BA i "
                              + "where i._IsDeleted = false "
                              + "and i._CODE_GRBS = :codeGrbs "
                              + "and i._CODE_Category = :codeCategory "
                              + "and i._CODE_Task_Item = :codeTargetItem "
                              + "and i._Code_Type_Expenses = :codeTypeExp "
                              + "and i._DATE_BEGIN <= :date "
                              + "and ((i._DATE_END is Null) or "
                              + "(i._DATE_END >= :date)) "
                              + "order by i._DATE_BEGIN  desc",
                             NVA_SPR_BK_Public_BA.class)
                .setParameter("codeGrbs", codeGrbs)
                .setParameter("codeCategory", codeCategory)
                .setParameter("codeTargetItem", codeTargetItem)
                .setParameter("codeTypeExp", codeTypeExp)
                .setParameter("date", date)
                .getResultList();
        // Results come sorted by begin date descending, so with rows beginning in 2019 and 2022
        // both still open on the date, the 2022 row is returned.
        if (res.size() > 0) {
            // Берётся строка с самой поздней датой начала действия
            result = res.get(0);
        }
        return result;
        
	}

}
