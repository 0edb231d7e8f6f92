/*
 * Loads a BundleInstituteSubInstitute by its string primary key for authenticated callers.
 */
package ru.brimelia.bis.core.server.services.dao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.BundleInstituteSubInstitute;

@Service
@PreAuthorize("isAuthenticated()")
public class BundleInstituteSubInstituteService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @PreAuthorize("isAuthenticated()")
    public BundleInstituteSubInstitute find(String id) {
        // A null id returns null without a lookup, since EntityManager.find rejects a null primary
        // key with IllegalArgumentException.
        if (id == null) {
            return null;
        }
        return entityManager.find(BundleInstituteSubInstitute.class, id);
    }

}
