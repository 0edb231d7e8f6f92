/*
 * Finds, for one NVA_SPR_FKAU_ViolationNPA record, the revision-and-element pairs that its
 * structure links point to and that no longer exist as live elements. Links come from the
 * application database and element state from the nsi database, so the two are matched in memory.
 * First the links are read, then one query fetches the element ids still present and not deleted,
 * and a final pass keeps each missing pair once.
 */
package ru.brimelia.bis.auditviolationnpa.services.dao;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPAStructure;
import ru.brimelia.bis.auditviolationnpa.domain.dao.ListNotActual;

/**
 * Неактуальные привязки нарушения к редакциям НПА.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class ListNotActualService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @PersistenceContext(unitName = "nsiPersistenceUnit")
    private EntityManager nsiEntityManager;

    /**
     * Привязки к редакциям НПА записи NVA_SPR_FKAU_ViolationNPA, элемент структуры которых в редакции удалён или отсутствует.
     * @param idViolationNpa идентификатор записи NVA_SPR_FKAU_ViolationNPA
     */
    public List<ListNotActual> find(Long idViolationNpa) {
        List<NVA_SPR_FKAU_ViolationNPAStructure> links = entityManager.createQuery(
                "from NVA_SPR_FKAU_ViolationNPAStructure d where d.idNPA = :id and d.isDeleted != true"
                        + " and d.idRevision is not null and d.idRevisionStructure is not null",
                NVA_SPR_FKAU_ViolationNPAStructure.class)
                .setParameter("id", idViolationNpa)
                .getResultList();
        // Returning here also avoids running the second query with an empty id set.
        if (links.isEmpty()) {
            return Collections.emptyList();
        }
        Set<String> ids = links.stream().map(NVA_SPR_FKAU_ViolationNPAStructure::getIdRevisionStructure).collect(Collectors.toSet());
        // An id absent from this result is either deleted or gone, and both cases count as not
        // actual.
        Set<String> actual = new HashSet<>(nsiEntityManager.createQuery(
                "select s.id from NVA_SPR_AUD_NPA_STRUCTURE s where s.id in :ids and s.deleted is null", String.class)
                .setParameter("ids", ids)
                .getResultList());
        // Keyed by revision and element id joined with '_', so links (5,"a"), (5,"a") and (6,"a")
        // with "a" deleted give two entries, 5_a and 6_a; LinkedHashMap keeps the order in which
        // each pair first appears.
        Map<String, ListNotActual> result = new LinkedHashMap<>();
        for (NVA_SPR_FKAU_ViolationNPAStructure link : links) {
            if (!actual.contains(link.getIdRevisionStructure())) {
                result.putIfAbsent(link.getIdRevision() + "_" + link.getIdRevisionStructure(),
                        new ListNotActual(link.getIdRevision(), link.getIdRevisionStructure()));
            }
        }
        return result.values().stream().collect(Collectors.toList());
    }
}
