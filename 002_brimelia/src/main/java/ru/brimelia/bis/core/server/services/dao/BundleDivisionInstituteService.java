/*
 * Looks up a BundleDivisionInstitute by its String key through JPA, only for authenticated
 * callers.
 */
package ru.brimelia.bis.core.server.services.dao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.BundleDivisionInstitute;

@Service
@PreAuthorize("isAuthenticated()")
public class BundleDivisionInstituteService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @PreAuthorize("isAuthenticated()")
    public BundleDivisionInstitute find(String id) {
        // A null id yields null here, because EntityManager.find rejects a null key with
        // IllegalArgumentException.
        if (id == null) {
            return null;
        }
        // Returns null when no row has this id.
        return entityManager.find(BundleDivisionInstitute.class, id);
    }
}
