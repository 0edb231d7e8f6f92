/*
 * Read-only lookups over the SPR_BP directory through the foisPersistenceUnit entity manager. The
 * single-value finders and the code-keyed map treat rows whose _SIGN_DELETE is 'W' as live.
 * findAll and findAllMap return every row, and findAllNotDeleted keeps all rows except those
 * marked 'D'. The single-value finders catch any query failure, including no row or several rows,
 * log it at debug level and return 0 or an empty string instead.
 */
package ru.brimelia.bis.core.server.services.dao.fois;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.fois.SPR_BP;

@Service
public class SPR_BP_Service {
    
    @PersistenceContext(unitName = "foisPersistenceUnit")
    private EntityManager entityManager;
    private static final Logger logger = LoggerFactory.getLogger(SPR_BP_Service.class);
    
    public SPR_BP find(Integer id) {
        return (id == null) ?
            null : this.entityManager.find(SPR_BP.class, id);
    }
    
    public List<SPR_BP> findAll() {
        List<SPR_BP> list = this.entityManager.createQuery("from SPR_BP i", SPR_BP.class).getResultList();
        
        return list;
    }
    /**
     * The query trims both the stored code and _SIGN_DELETE, so padded column values still match;
     * the codeBP parameter itself is not trimmed.
     */
    public int findId(String codeBP) {

        int result = 0;
        
        try {
            result = this.entityManager
                .createQuery("select i._ID_BP from SPR_BP i where trim(i._CODE_BP) = :codeBP and  trim(i._SIGN_DELETE) = 'W'", Integer.class)
                    .setParameter("codeBP", codeBP)            
                    .getSingleResult();            
        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }
        
        return result;
    }
    
    public int findId(String code, String name) {

        int result = 0;
        // Spaces are removed and case is folded on both sides, so "Some  Name" matches a stored
        // "some name". A null name throws here, outside the try, rather than returning 0. Unlike
        // the one-argument overload, _SIGN_DELETE is compared untrimmed.
        name = name.replace(" ", "").toLowerCase();
        
        try {
            result = this.entityManager
                .createQuery("select i._ID_BP from SPR_BP i where trim(i._CODE_BP) = :code and lower(replace(i._F_NAME_BP,' ','')) = :name and  i._SIGN_DELETE = 'W'", Integer.class)
                    .setParameter("code", code)
                    .setParameter("name", name)
                    .getSingleResult();            
        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }
        
        return result;
    }
    
    public String findName(String code) {

        String result = "";
        
        try {
            result = this.entityManager
                .createQuery("select i._F_NAME_BP from SPR_BP i where trim(i._CODE_BP) = :code and  i._SIGN_DELETE = 'W'", String.class)
                    .setParameter("code", code)
                    .getSingleResult();            
        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }
        
        return result;
    }
    
    /**
     * If two live rows share a code, the later one in the result list replaces the earlier one in
     * the map.
     */
    public Map<String, SPR_BP> findAllMapWithCodeBP() {
        Map<String, SPR_BP> result = new HashMap<>();
        List<SPR_BP> listBP = this.entityManager.createQuery("from SPR_BP i where i._SIGN_DELETE = 'W'", SPR_BP.class).getResultList();
        
        try {
            for (SPR_BP spr_bp : listBP) {
                result.put(spr_bp.get_CODE_BP(),spr_bp);
            }
        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }
        return result;
    }
    
    public Map<Integer, SPR_BP> findAllMap() {
        Map<Integer, SPR_BP> map = null;
        List<SPR_BP> query = this.entityManager.createQuery("from SPR_BP i ", SPR_BP.class).getResultList();
        
        if (query != null) {
            map = new HashMap<>();
            for (SPR_BP item : query) {
                map.put(item.get_ID_BP(),item);
           }
        }
        
        return map;
    }
    
    /**
     * Filters in memory after loading the whole table; rows with a null sign are kept.
     */
    public List<SPR_BP> findAllNotDeleted() {
        return findAll()
            .stream()
                .filter(bp -> !"D".equals(bp.get_SIGN_DELETE()))
                    .collect(Collectors.toList());
    }
}
