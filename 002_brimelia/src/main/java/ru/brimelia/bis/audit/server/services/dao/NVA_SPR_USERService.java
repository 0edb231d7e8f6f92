/*
 * Read-only lookups of NVA_SPR_USER rows through the foisPersistenceUnit entity manager. The
 * transaction uses the default manager, not a named one. getList is the single query behind both
 * getNames and findAll, so its filter and surname ordering shape all three results. No method here
 * writes data.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_USER;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class NVA_SPR_USERService {

    private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_USERService.class);

    @PersistenceContext(unitName = "foisPersistenceUnit")
    private EntityManager entityManager;

    /**
     * A null id returns null without touching the database; otherwise the result is the entity
     * manager lookup, which is null when no row has that id.
     */
    public NVA_SPR_USER find(Integer id) {
        if (id == null) return null;
        NVA_SPR_USER item = entityManager.find(NVA_SPR_USER.class, id);
        return item;
    }

    /**
     * Both the stored and the given name are trimmed, so surrounding spaces on either side don't
     * matter. No match yields an empty string, and several matches yield the department of the
     * first one returned.
     */
    public String findDepartment(String userName) {
        List<NVA_SPR_USER> items = entityManager.createQuery("from NVA_SPR_USER i where trim(i.userName)=trim(:userName)", NVA_SPR_USER.class)
                .setParameter("userName", userName)
                .getResultList();
        if (items == null || items.size() == 0)return "";
        return items.get(0).getDepartment();
    }

    public List<NVA_SPR_USER> getList() {
        List<NVA_SPR_USER> elems = null;
        // Only users with both id_post and surname set, ordered by surname. Any query failure is
        // logged at debug level and turned into an empty list, so callers never see an exception
        // from here.
        try {
            elems = entityManager.createQuery("from NVA_SPR_USER i where not i.id_post is null and not i.surname is null order by i.surname", NVA_SPR_USER.class).getResultList();
        } catch (Exception ex) {
            logger.debug(ex.toString());
            elems = new ArrayList<NVA_SPR_USER>();
        }
        return elems;
    }

    /**
     * Init names come out in the same surname order as getList, one per user.
     */
    public List<String> getNames() {
        List<NVA_SPR_USER> elemsFirst = getList();
        List<String> elemsSecond = new ArrayList<String>();
        if (elemsFirst != null) {
            for (NVA_SPR_USER item : elemsFirst) {
                elemsSecond.add(item.getInitName());
            }

        }
        return elemsSecond;
    }
    /**
     * Keyed by surname, so when two users share a surname only the later one in getList order
     * stays in the map.
     */
    public HashMap<String, NVA_SPR_USER> findAll() {
        List<NVA_SPR_USER> elems = getList();
        HashMap<String, NVA_SPR_USER> map = new HashMap<String, NVA_SPR_USER>();
        if (elems != null) {
            for (NVA_SPR_USER item : elems) {
                map.put(item.getSurname(),item);
            }
        }
        return map;
    }
}
