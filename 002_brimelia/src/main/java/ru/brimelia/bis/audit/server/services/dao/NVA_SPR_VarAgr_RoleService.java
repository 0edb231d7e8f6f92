/*
 * Reads and saves NVA_SPR_VarAgr_Role links through the appPersistenceUnit entity manager.
 * Deletion is a flag: findAll and findByVarAgrAndRole skip rows with isDeleted set, while find by
 * id does not. Calls need an authenticated user and run in a joinable transaction that rolls back
 * on any Exception.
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

import ru.brimelia.bis.audit.server.domain.NVA_SPR_VarAgr_Role;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@Transactional(value = "jpaTransactionManager",
propagation = Propagation.REQUIRED,
rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_VarAgr_RoleService {
    private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_VarAgr_RoleService.class);

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * A null id returns null without a query, and deleted rows are returned too.
     */
    public NVA_SPR_VarAgr_Role find(Long id) {
        return id == null ? null : entityManager.find(NVA_SPR_VarAgr_Role.class, id);
    }

    public List<NVA_SPR_VarAgr_Role> findAll() {
        List<NVA_SPR_VarAgr_Role> nva_spr_varAgr_roleList = entityManager.createQuery(
            "SELECT item from NVA_SPR_VarAgr_Role item  where item.isDeleted = false ", NVA_SPR_VarAgr_Role.class).getResultList();
        return nva_spr_varAgr_roleList;
    }

    /**
     * Null id means a new row to insert, otherwise merge. The passed item is returned either way,
     * not the copy merge produces.
     */
    @ShowHibernateSQL
    public NVA_SPR_VarAgr_Role persist(NVA_SPR_VarAgr_Role item) {

        if (item.getId() == null) {
            entityManager.persist(item);
        } else {
            entityManager.merge(item);
        }
        return item;
    }

    /**
     * Builds an unsaved link marked not deleted.
     */
    public NVA_SPR_VarAgr_Role create() {
        NVA_SPR_VarAgr_Role item = new NVA_SPR_VarAgr_Role();
        item.setIsDeleted(false);
        return item;
    }

    public List<NVA_SPR_VarAgr_Role> findByVarAgrAndRole(Long idVarAgr, String idRole) {
        List<NVA_SPR_VarAgr_Role> elems = new ArrayList<>();
        // idRole must not be null. An empty string drops the role filter, so only the varAgr id
        // limits the result.
        boolean bExistsRole = idRole.length() > 0;
        TypedQuery<NVA_SPR_VarAgr_Role> query = entityManager.createQuery(" from NVA_SPR_VarAgr_Role i  where i.isDeleted = false  and i.varAgr.id = :idVarAgr " + (!bExistsRole ? "" : " and i.role.id = :idRole " ), NVA_SPR_VarAgr_Role.class);
        query.setParameter("idVarAgr", idVarAgr);
        // The role parameter is bound only when its clause was added, because binding a parameter
        // absent from the query makes JPA throw IllegalArgumentException.
        if (bExistsRole) {
            query.setParameter("idRole", idRole);
        }
        elems =  query.getResultList();
        return elems;
    }

}
