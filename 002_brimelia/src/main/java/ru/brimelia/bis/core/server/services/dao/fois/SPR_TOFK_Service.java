/*
 * Looks up SPR_TOFK directory rows through the foisPersistenceUnit entity manager, and the
 * class-level PreAuthorize check requires an authenticated caller for every method. The two findId
 * overloads return the id of the single live row (_SIGN_DELETE 'W') that matches a code, or a code
 * and a full name. Both return 0 after a debug log on any query failure. findAll maps every row,
 * deleted or not, by its id.
 */
package ru.brimelia.bis.core.server.services.dao.fois;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.fois.SPR_TOFK;

@Service
@PreAuthorize("isAuthenticated()")
public class SPR_TOFK_Service {
    
    private static final Logger logger = LoggerFactory.getLogger(SPR_TOFK_Service.class);
    
    @PersistenceContext(unitName = "foisPersistenceUnit")
    private EntityManager entityManager;
    
    /**
     * Code and name are compared as passed, with no trim or case folding in the query, unlike
     * SPR_BP_Service.findId.
     */
    public int findId(String codeTOFK, String nameTOFK) {

        int result = 0;
        
        try {
            result = this.entityManager
                .createQuery(
                    "select i._ID_TOFK from SPR_TOFK i where" +
                    " i._CODE_TOFK = :codeTOFK and" +
                    " i._F_NAME_TOFK = :nameTOFK and" +
                    " i._SIGN_DELETE = 'W'", Integer.class)
                    .setParameter("codeTOFK", codeTOFK)
                    .setParameter("nameTOFK", nameTOFK)
                    .getSingleResult();            
        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }
        
        return result;
    }
    
    public int findId(String codeTOFK) {

        int result = 0;
        
        // getSingleResult throws when no row or more than one row matches, and both cases yield 0,
        // so the return value can't tell a missing code from an ambiguous one.
        try {
            result = this.entityManager
                .createQuery(
                    "select i._ID_TOFK from SPR_TOFK i where" +
                    " i._CODE_TOFK = :codeTOFK and" +
                    " i._SIGN_DELETE = 'W'", Integer.class)
                    .setParameter("codeTOFK", codeTOFK)
                    .getSingleResult();            
        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }
        
        return result;
    }

    public Map<Integer, SPR_TOFK> findAll() {
        Map<Integer, SPR_TOFK> map = null;
        List<SPR_TOFK> query = this.entityManager.createQuery("from SPR_TOFK i ", SPR_TOFK.class).getResultList();
        
        if (query != null) {
            map = new HashMap<>();
            for (SPR_TOFK item : query) {
                map.put(item.get_ID_TOFK(),item);
           }
        }
        
        return map;
    }
}
