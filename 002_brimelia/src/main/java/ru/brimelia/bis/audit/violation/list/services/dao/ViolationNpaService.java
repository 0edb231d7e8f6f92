/*
 * Reads NpaStructureInfo rows from the separate nsiPersistenceUnit through two named queries, one
 * for a single NPA and one for all of them. Callers must be authenticated.
 */
package ru.brimelia.bis.audit.violation.list.services.dao;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.list.domain.NpaStructureInfo;

@Service
@PreAuthorize("isAuthenticated()")
public class ViolationNpaService {
    @PersistenceContext(unitName = "nsiPersistenceUnit")
    private EntityManager entityManager;

    public List<NpaStructureInfo> get(Long idNpa) {
        TypedQuery<NpaStructureInfo> query;
        query = entityManager.createNamedQuery("audit-violation-list-nsi-mappings.get-npa-structure-info", NpaStructureInfo.class);
        // The named query takes a positional parameter, so idNpa is bound to index 1 rather than
        // to a name.
        query.setParameter(1, idNpa);

        try {
            // ofNullable turns a null list into an empty one. Query exceptions propagate
            // unchanged, because the catch only rethrows.
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            throw e;
        }
    }

    public List<NpaStructureInfo> getAll() {
        TypedQuery<NpaStructureInfo> query;
        query = entityManager.createNamedQuery("audit-violation-list-nsi-mappings.get-npa-structure-info-all", NpaStructureInfo.class);
        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            throw e;
        }
    }


}
