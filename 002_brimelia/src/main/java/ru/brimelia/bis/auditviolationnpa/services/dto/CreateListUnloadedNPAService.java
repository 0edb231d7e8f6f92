/*
 * Builds the list of live violation-to-NPA links that point outside the NPA directory. It reads
 * all links with a source id and loads the whole NPA and revision directories once as id sets. It
 * then walks the links in query order: a link to an unknown NPA yields one UnloadedNPA, while a
 * link to a known NPA yields one WithoutRevision per distinct unknown revision among its live
 * structures.
 */
package ru.brimelia.bis.auditviolationnpa.services.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_Revision;
import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPA;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPAStructure;
import ru.brimelia.bis.auditviolationnpa.domain.dto.UnloadedNPA;
import ru.brimelia.bis.auditviolationnpa.domain.dto.WithoutRevision;

/**
 * Перечень привязок нарушений к НПА, которые не загружены в справочник НПА.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class CreateListUnloadedNPAService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    private FZDocumentService serviceFZ;

    /**
     * Привязки к НПА, которого нет в справочнике, и (как {@link WithoutRevision}) привязки к отсутствующим редакциям.
     */
    public List<UnloadedNPA> create() {
        // Ordering by violation, then link id, fixes the output order, since entries are appended
        // as links are visited.
        List<NVA_SPR_FKAU_ViolationNPA> links = entityManager.createQuery(
                "from NVA_SPR_FKAU_ViolationNPA d where d.isDeleted != true and d.idSource is not null order by d.idViolation, d.id",
                NVA_SPR_FKAU_ViolationNPA.class)
                .getResultList();
        Set<Long> npaIds = serviceFZ.getList().stream().map(NVA_SPR_AUD_NPA::getId).collect(Collectors.toSet());
        Set<Long> revisionIds = serviceFZ.findRevisionAll().stream().map(NVA_SPR_AUD_NPA_Revision::getId).collect(Collectors.toSet());
        List<UnloadedNPA> result = new ArrayList<>();
        for (NVA_SPR_FKAU_ViolationNPA link : links) {
            // The structures are not examined here, so such a link never also yields
            // WithoutRevision entries.
            if (!npaIds.contains(link.getIdSource())) {
                result.add(fill(new UnloadedNPA(), link));
                continue;
            }
            // Structures with revisions 7, 7 and 9, where only 9 is known, give a single entry for
            // 7; structures without a revision are skipped.
            link.getStructures().stream()
                    .filter(s -> !s.isDeleted() && s.getIdRevision() != null && !revisionIds.contains(s.getIdRevision()))
                    .map(NVA_SPR_FKAU_ViolationNPAStructure::getIdRevision)
                    .distinct()
                    .forEach(idRevision -> {
                        WithoutRevision item = fill(new WithoutRevision(), link);
                        item.setIdRevision(idRevision);
                        result.add(item);
                    });
        }
        return result;
    }

    /**
     * Returns the same object typed as passed, so the caller keeps a WithoutRevision and can set
     * its revision afterwards.
     */
    private static <T extends UnloadedNPA> T fill(T item, NVA_SPR_FKAU_ViolationNPA link) {
        item.setId(link.getId());
        item.setIdViolation(link.getIdViolation());
        item.setIdNpa(link.getIdSource());
        item.setCaption(link.getCaption());
        item.setNumber(link.getNumber());
        item.setDate(link.getDate());
        return item;
    }
}
