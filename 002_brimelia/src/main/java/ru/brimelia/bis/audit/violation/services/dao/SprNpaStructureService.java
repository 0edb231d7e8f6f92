/*
 * Loads SprNpaStructure rows for a structure id and a revision id from the nsiPersistenceUnit
 * context, using a named query defined outside this class. A null result list becomes an empty
 * one, and any query failure is logged with the query name and then rethrown unchanged.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.SprNpaStructure;

@Service
public class SprNpaStructureService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SprNpaStructureService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса \"%s\"";

    @PersistenceContext(unitName = "nsiPersistenceUnit")
    private EntityManager nsiEntityManager;

    public List<SprNpaStructure> get(String structureId, Long revisionId) {
        final TypedQuery<SprNpaStructure> query = nsiEntityManager.createNamedQuery("audit-violation-nsi-mappings.get-structure", SprNpaStructure.class);
        // Parameters are bound by position, so 1 must stay the structure id and 2 the revision id
        // to match the named query's placeholders; swapping them still compiles but binds the
        // wrong values.
        query.setParameter(1, structureId);
        query.setParameter(2, revisionId);
        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (final Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, "audit-violation-nsi-mappings.get-structure"), e);
            throw e;
        }
    }
}
