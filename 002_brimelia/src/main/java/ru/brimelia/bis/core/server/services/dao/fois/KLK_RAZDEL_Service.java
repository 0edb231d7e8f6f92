/*
 * Loads the KLK_RAZDEL entries valid on a date from the fois persistence unit into a map keyed by
 * _CODE_RAZDEL.
 */
package ru.brimelia.bis.core.server.services.dao.fois;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.fois.KLK_RAZDEL;

@Service
public class KLK_RAZDEL_Service {
    @PersistenceContext(unitName = "foisPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Keeps rows whose _SIGN_DELETE is 'W' and whose period covers dateN, with _DATE_BEGIN and
     * _DATE_END both inclusive and a null end meaning open-ended. With no rows the map is empty;
     * for a repeated code the last row read wins.
     */
    public Map<String, KLK_RAZDEL> findAll(Date dateN) {

        Map<String, KLK_RAZDEL> map = null;

        List<KLK_RAZDEL> query = entityManager.createQuery("from KLK_RAZDEL i WHERE i._SIGN_DELETE = 'W' and i._DATE_BEGIN <= :dateN and ((i._DATE_END is Null) or (i._DATE_END >= :dateN))", KLK_RAZDEL.class).setParameter("dateN", dateN).getResultList();

        if (query != null) {

            map = new HashMap<String, KLK_RAZDEL>();

            for (KLK_RAZDEL item : query) {
                map.put(item.get_CODE_RAZDEL(), item);
            }
        }

        return map;
    }
}
