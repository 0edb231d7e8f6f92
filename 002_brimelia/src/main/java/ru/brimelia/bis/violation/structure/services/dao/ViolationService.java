/*
 * Reads one side of a violation, present or absent, with its structure items, and saves an edited
 * structure. getStructure takes that side's stored structure text, loads the items of the groups
 * that ViolationHelper.findGroups finds in it, and falls back to the plain text. saveStructure
 * rewrites the items through StructureItemService.update. It then applies the new group numbers to
 * the structure text and stores the text with modification info, all in one transaction.
 */
package ru.brimelia.bis.violation.structure.services.dao;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.violation.structure.domain.dao.ViolationDao;
import ru.brimelia.bis.violation.structure.domain.dto.StructureItem;
import ru.brimelia.bis.violation.structure.domain.dto.ViolationStructure;
import ru.brimelia.bis.violation.structure.domain.interfaces.Violation;
import ru.brimelia.bis.violation.structure.services.helpers.ViolationHelper;

@Service("violation-structure.spr-violation.service")
@PreAuthorize("isAuthenticated()")
public class ViolationService {
    private final static Logger LOGGER = LoggerFactory.getLogger(ViolationService.class);

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Autowired
    private StructureItemService structureService;

    /**
     * Returns the managed entity itself; an unknown id raises IllegalArgumentException from
     * getDao.
     */
    public Violation get(final Long id) {
        return getDao(id);
    }

    /**
     * isPresent picks which text and structure pair is used. When the stored structure is null or
     * empty, the result keeps the text as its structure and structureItems stays null.
     */
    public ViolationStructure getStructure(final Long id, final Boolean isPresent) {
        final ViolationDao dao = getDao(id);
        final ViolationStructure violationStructure = isPresent
                ? new ViolationStructure(dao.getId(), true, dao.getPresentText())
                : new ViolationStructure(dao.getId(), false, dao.getAbsentText());
        final String structure = isPresent ? dao.getPresentStructure() : dao.getAbsentStructure();
        if (structure != null && !structure.isEmpty()) {
            violationStructure.setStructure(structure);
            final Collection<StructureItem> structures = structureService
                    .getByGroups(ViolationHelper.findGroups(structure));
            violationStructure.setStructureItems(structures);
        }
        if (violationStructure.getStructure() == null || violationStructure.getStructure().isEmpty())
            violationStructure.setStructure(violationStructure.getText());
        violationStructure.setVersion(dao.getVersion());
        return violationStructure;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void saveStructure(final ViolationStructure structure) {
        // Without an id no violation can be loaded, so the call fails before any rows are touched.
        if (structure.getViolationId() == null) {
            LOGGER.error("ERROR -> saveStructure: structure.getViolationId() == null");
            throw new IllegalArgumentException("Не задан идентификатор нарушения");
        }
        final ViolationDao violation = getDao(structure.getViolationId());
        if (structure.getVersion() != null && !structure.getVersion().equals(violation.getVersion())) {
        }
        final String sourceStructureText = structure.getIsPresent()
                ? violation.getPresentStructure()
                : violation.getAbsentStructure();
        // This stays null when the client sent no structure or the same text as stored. In that
        // case only the items are rewritten, and the violation row and its modification info are
        // left alone.
        String targetStructureText = null;
        if (structure.getStructure() != null && !structure.getStructure().equals(sourceStructureText))
            targetStructureText = structure.getStructure();
        // REQUIRED propagation joins this method's transaction, so a later failure also rolls back
        // the item changes.
        final Map<Long, Long> newGroupIndexes = structureService
                .update(violation.getId(), structure.getIsPresent(), structure.getStructureItems());
        // The map from placeholder groups to saved groups reaches ViolationHelper.replaceNewGroups
        // only when the text itself changed.
        if (targetStructureText != null && !newGroupIndexes.isEmpty())
            targetStructureText = ViolationHelper.replaceNewGroups(targetStructureText, newGroupIndexes);
        if (targetStructureText != null) {
            setModifiedInfo(violation);
            if (structure.getIsPresent())
                violation.setPresentStructure(targetStructureText);
            else
                violation.setAbsentStructure(targetStructureText);
        }
        // violation is managed after find, so its setter changes and the item deletes and inserts
        // are written here, and any database error surfaces from this method.
        entityManager.flush();
    }

    private ViolationDao getDao(final Long id) {
        final ViolationDao dao = entityManager.find(ViolationDao.class, id);
        if (dao == null) {
            LOGGER.error("ERROR -> entityManager.find(SprViolationDao.class, {0})", id);
            throw new IllegalArgumentException(String.format("Не найдено нарушение \"{ID = %d}\"", id));
        }
        return dao;
    }

    /**
     * Stamps the current time and, when the principal is a UserDetails, its username; any other
     * principal type leaves the modifier unchanged.
     */
    private void setModifiedInfo(final ViolationDao dao) {
        dao.setModified(LocalDateTime.now());
        Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        if (principal instanceof UserDetails) {
            UserDetails user = (UserDetails) principal;
            dao.setModifier(user.getUsername());
        }
    }
}
