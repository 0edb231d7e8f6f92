/*
 * Reads and stores ConversionBK entities through the application persistence unit: lookup by id,
 * insertion inside a transaction, and a query for the non-deleted records of one financial year.
 */
package ru.brimelia.bis.core.server.services.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.ConversionBK;

@Service
public class ConversionBKService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    public ConversionBK find(String id) {
        // Null returns null at once because EntityManager.find throws on a null key.
        if (id == null) {
            return null;
        }
        ConversionBK cv = entityManager.find(ConversionBK.class, id);
        return cv;
    }

    /**
     * Joins an existing transaction or starts one, and rolls back on checked exceptions as well as
     * runtime ones.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public ConversionBK persist(ConversionBK item) {
        entityManager.persist(item);
        return item;
    }

    public List<ConversionBK> findAllByYear(int _year) {
        // Rows with isDeleted set are left out, and a year with no rows yields an empty list.
        List<ConversionBK> resultList = entityManager.createQuery(
                "select bk from " +
                        "ConversionBK bk where bk.finYear = :year and bk.isDeleted = false ", ConversionBK.class)
                .setParameter("year", _year)
                .getResultList();
        return resultList;
    }

}
