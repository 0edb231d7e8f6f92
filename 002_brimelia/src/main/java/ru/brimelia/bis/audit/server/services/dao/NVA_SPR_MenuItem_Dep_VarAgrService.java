/*
 * Reads and writes NVA_SPR_MenuItem_Dep_VarAgr rows directly through the JPA EntityManager of
 * appPersistenceUnit, for authenticated callers, inside a jpaTransactionManager transaction that
 * rolls back on any Exception. Reads skip rows whose isDeleted flag is set. create builds an
 * unsaved entity with that flag cleared, which persist then stores. findByDepAndMenuItem narrows
 * the rows by menu item code and, optionally, by department id.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_MenuItem_Dep_VarAgr;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@Transactional(value =  "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_MenuItem_Dep_VarAgrService {

    private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_MenuItem_Dep_VarAgrService.class);

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    String menuItemDocument = "01";
    String menuItemMap = "02";
    String menuItemJournal = "03";
    String menuItemRezult = "04";



    public NVA_SPR_MenuItem_Dep_VarAgr find(Long id) {
        // A null id returns null without touching the database; otherwise EntityManager.find
        // returns null when no row has that key.
        return id == null ? null : entityManager.find(NVA_SPR_MenuItem_Dep_VarAgr.class,id);
    }


    public List<NVA_SPR_MenuItem_Dep_VarAgr> findAll() {
        // Returns every non-deleted row; the query has no ORDER BY, so callers must not rely on
        // the order.
        List<NVA_SPR_MenuItem_Dep_VarAgr> nva_spr_menuItem_dep_varAgrList = entityManager
                .createQuery("SELECT item from NVA_SPR_MenuItem_Dep_VarAgr item "
                        + " where item.isDeleted = false "
                        , NVA_SPR_MenuItem_Dep_VarAgr.class)
               .getResultList();
        return nva_spr_menuItem_dep_varAgrList;
    }


    @ShowHibernateSQL
    public NVA_SPR_MenuItem_Dep_VarAgr persist(NVA_SPR_MenuItem_Dep_VarAgr item) {
        // Copies the linked department's id into idDep before saving so the two stay consistent; a
        // null department leaves idDep as it was.
        if (item.getDepartments() != null) {
            item.setIdDep(item.getDepartments().getId());
        }

        // A null id marks a new entity, which is persisted; any other id is merged, and the
        // argument is returned rather than the managed copy that merge yields.
        if (item.getId() == null) {
            entityManager.persist(item);
        } else {
            entityManager.merge(item);
        }
        return item;
    }

    /**
     * Only isDeleted is set to false, so the new entity is visible to the isDeleted = false
     * queries once saved.
     */
    public NVA_SPR_MenuItem_Dep_VarAgr create() {
        NVA_SPR_MenuItem_Dep_VarAgr item = new NVA_SPR_MenuItem_Dep_VarAgr();
        item.setIsDeleted(false);
        return item;
    }

    public List<NVA_SPR_MenuItem_Dep_VarAgr> findByDepAndMenuItem(Long dep,String codeMenuItem) {
        List<NVA_SPR_MenuItem_Dep_VarAgr> elems = new ArrayList<NVA_SPR_MenuItem_Dep_VarAgr>();

        // a negative department id means no filtering by department
        Boolean bExistsDep = new Long(dep).compareTo(new Long(-1)) > 0;
        // The department clause is added only when dep is greater than -1: dep 5 adds i.id_Dep =
        // :idDep, dep -1 omits it, and dep 0 still filters by 0.
        TypedQuery<NVA_SPR_MenuItem_Dep_VarAgr> query = entityManager.createQuery(
                " from NVA_SPR_MenuItem_Dep_VarAgr i "
                + " where i.isDeleted = false "
                        + (!bExistsDep ? "" : "and i.id_Dep = :idDep ")
                        + " and i.menuItem.code = :codeMenuItem "
                , NVA_SPR_MenuItem_Dep_VarAgr.class);
        // idDep may be bound only when its clause is in the query text, because setting a
        // parameter the query does not declare fails.
        if (bExistsDep){
            query = query.setParameter("idDep", dep);
        }
        query.setParameter("codeMenuItem",codeMenuItem);
        elems = query.getResultList();


        return elems;
    }

}
