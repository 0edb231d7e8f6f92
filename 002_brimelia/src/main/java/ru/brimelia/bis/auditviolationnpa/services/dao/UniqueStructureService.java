/*
 * Matches one structure element of an NPA to its counterparts in all revisions of that NPA. All
 * structure rows of the NPA are loaded once from the nsi database, and each row gets a path built
 * from the type and number of its ancestors. Every revision row whose path equals that of the
 * requested element is returned. Paths are cached per call in a map shared by all path
 * computations.
 */
package ru.brimelia.bis.auditviolationnpa.services.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_STRUCTURE;
import ru.brimelia.bis.auditviolationnpa.domain.dao.UniqueRealStructureElement;
import ru.brimelia.bis.auditviolationnpa.domain.dao.UniqueStructureElement;

/**
 * Сопоставление элементов структуры разных редакций одного НПА.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class UniqueStructureService {

    @PersistenceContext(unitName = "nsiPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Элемент структуры НПА во всех его редакциях.
     * @param idRevisionStructure GUID элемента структуры
     * @param idRevision редакция, в которой задан элемент (пусто - структура документа без редакции)
     * @param idNpa идентификатор НПА
     * @return элемент с его элементами в редакциях, либо {@code null}, если элемент не найден
     */
    public UniqueStructureElement find(String idRevisionStructure, Optional<Long> idRevision, Long idNpa) {
        if (idRevisionStructure == null || idNpa == null) {
            return null;
        }
        List<NVA_SPR_AUD_NPA_STRUCTURE> items = entityManager.createQuery(
                "from NVA_SPR_AUD_NPA_STRUCTURE s where s.id_SprAudNPA = :npa", NVA_SPR_AUD_NPA_STRUCTURE.class)
                .setParameter("npa", idNpa)
                .getResultList();
        // toMap throws IllegalStateException if two rows share an id.
        Map<String, NVA_SPR_AUD_NPA_STRUCTURE> byId = items.stream()
                .collect(Collectors.toMap(NVA_SPR_AUD_NPA_STRUCTURE::getId, s -> s));
        NVA_SPR_AUD_NPA_STRUCTURE source = byId.get(idRevisionStructure);
        // An empty Optional matches only rows without a revision id, so an element that belongs to
        // a revision other than the one given returns null.
        if (source == null || !Objects.equals(source.getId_SprAudNPAStr(), idRevision.orElse(null))) {
            return null;
        }
        Map<String, String> paths = new HashMap<>();
        String path = path(source, byId, paths);
        // Rows without a revision id never join reals, even when the source is one of them;
        // deleted revision rows are kept and flagged.
        List<UniqueRealStructureElement> reals = items.stream()
                .filter(s -> s.getId_SprAudNPAStr() != null && path.equals(path(s, byId, paths)))
                .map(s -> new UniqueRealStructureElement(s.getId(), s.getId_SprAudNPAStr(), s.getDeleted() != null))
                .collect(Collectors.toList());
        return new UniqueStructureElement(path, reals);
    }

    /**
     * Путь элемента от корня документа: "вид номер" элементов через "/".
     */
    private static String path(NVA_SPR_AUD_NPA_STRUCTURE item, Map<String, NVA_SPR_AUD_NPA_STRUCTURE> byId, Map<String, String> paths) {
        String path = paths.get(item.getId());
        if (path == null) {
            // No parent id, or a parent id not among this NPA's rows, makes the element a root.
            NVA_SPR_AUD_NPA_STRUCTURE parent = item.getFk_parentElementId() != null ? byId.get(item.getFk_parentElementId()) : null;
            String own = (Objects.toString(item.getElementType(), "") + " " + Objects.toString(item.getElementNumber(), ""))
                    .trim().toLowerCase();
            // Type "Article" with number "5" under a root "Chapter 2" gives "/chapter 2/article
            // 5"; an element naming itself as parent counts as a root.
            path = (parent != null && parent != item ? path(parent, byId, paths) : "") + "/" + own;
            paths.put(item.getId(), path);
        }
        return path;
    }
}
