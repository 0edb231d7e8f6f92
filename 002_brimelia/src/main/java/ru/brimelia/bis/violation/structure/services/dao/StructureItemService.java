/*
 * Loads and stores the structure items of violations as StructureItemDao rows: one item row of
 * type 1 plus value rows of type 2 that share its group number. getByGroups folds the rows of the
 * requested groups into StructureItem objects. update, in a transaction, deletes the violation's
 * submitted groups, gives new numbers to negative groups and inserts all rows again. The group
 * number is the only link between an item and its values, and between stored rows and the
 * structure text.
 */
package ru.brimelia.bis.violation.structure.services.dao;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.violation.structure.domain.dao.StructureItemDao;
import ru.brimelia.bis.violation.structure.domain.dto.StructureItem;

@Service("violation-structure.spr-structure.service")
@PreAuthorize("isAuthenticated()")
public class StructureItemService {
    private final static Logger LOGGER = LoggerFactory.getLogger(StructureItemService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса \"%s\"";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Returns an empty list without querying when groups is null or empty. Each item row gets the
     * value rows loaded with the same group.
     */
    public Collection<StructureItem> getByGroups(final Collection<Long> groups) {
        if (groups == null || groups.isEmpty())
            return Collections.emptyList();
        final String queryText = "SELECT item" +
                " FROM StructureItemDao item" +
                " WHERE item.group IN :groups";
        final TypedQuery<StructureItemDao> query = entityManager.createQuery(queryText, StructureItemDao.class);
        query.setParameter("groups", groups);
        try {
            final List<StructureItemDao> daos = Optional.ofNullable(query.getResultList())
                    .orElse(Collections.emptyList());
            // type 1 is a structure item, type 2 is a value of an item
            return daos
                    .stream()
                    .filter(d -> d.getType().equals((byte) 1))
                    .map(d -> map(d, daos))
                    .collect(Collectors.toList());
        } catch (Exception e) {
            // Failures are logged with the query text and rethrown unchanged to the caller; the
            // other queries below follow the same pattern.
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Returns a map from each negative client group to its saved number, or an empty map when
     * there are no items. Positive groups count as existing: their rows are deleted only if they
     * belong to this violation and are then written again. Groups of this violation that are
     * absent from currentItems are left as they are.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public Map<Long, Long> update(
            final Long violationId,
            final Boolean isPresent,
            final Collection<StructureItem> currentItems
    ) {
        if (currentItems == null || currentItems.isEmpty())
            return Collections.emptyMap();
        // The maximum is read before the delete, so new numbers stay above every group that
        // existed, including the ones about to be removed. The one-element array lets the lambda
        // increment it.
        final Long[] maxGroup = {getMaxGroup()};
        deleteByGroups(getViolationGroups(violationId, currentItems
                .stream()
                .map(StructureItem::getGroup)
                .filter(g -> g > 0)
                .collect(Collectors.toList())));
        final Map<Long, Long> newGroupIndexes = new HashMap<>();
        currentItems
                .forEach(i -> {
                    Long group = i.getGroup();
                    // Example: stored maximum 10 and items in groups -1, 5, -2 in iteration order
                    // give -1→11, 5 kept, -2→12, so the map is {-1=11, -2=12}. Two items with the
                    // same negative group each get a new number, and the map keeps the later one.
                    if (i.getGroup() < 0) {
                        Long previousMaxGroup = maxGroup[0];
                        maxGroup[0]++;
                        Long newGroup = previousMaxGroup + 1;
                        newGroupIndexes.put(i.getGroup(), newGroup);
                        group = newGroup;
                    }
                    saveItem(group, violationId, isPresent, i);
                });
        return newGroupIndexes;
    }

    /**
     * Narrows the submitted groups to those that already have rows for this violation, so the
     * delete cannot remove another violation's groups.
     */
    private Collection<Long> getViolationGroups(final Long violationId, final Collection<Long> groups) {
        if (groups == null || groups.isEmpty())
            return Collections.emptyList();
        final String queryText = "SELECT DISTINCT item.group" +
                " FROM StructureItemDao item" +
                " WHERE item.violationId = :violationId AND item.group IN :groups";
        final TypedQuery<Long> query = entityManager.createQuery(queryText, Long.class);
        query.setParameter("violationId", violationId);
        query.setParameter("groups", groups);
        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * Removes both item and value rows, since they share the group number.
     */
    private void deleteByGroups(Collection<Long> groups) {
        if (groups == null || groups.isEmpty())
            return;
        final String queryText = "DELETE FROM StructureItemDao item" +
                " WHERE item.group IN :groups";
        final Query query = entityManager.createQuery(queryText);
        query.setParameter("groups", groups);
        try {
            query.executeUpdate();
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * MAX over an empty table is null, which becomes 0, so the first new group is 1.
     */
    private Long getMaxGroup() {
        final String queryText = "SELECT MAX(item.group)" +
                " FROM StructureItemDao item";
        final TypedQuery<Long> query = entityManager.createQuery(queryText, Long.class);
        try {
            return Optional.ofNullable(query.getSingleResult()).orElse(0L);
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * The stored case index is one-based, with 0 or null meaning unset: 3 becomes 2, and 0 leaves
     * the default 0. Null flags keep their false defaults. The values are the type 2 rows of the
     * same group, in load order.
     */
    private StructureItem map(final StructureItemDao dao, List<StructureItemDao> daos) {
        final StructureItem dto = new StructureItem(dao.getSprId(), dao.getGroup());
        if (dao.getCaseIndex() != null && !dao.getCaseIndex().equals(0))
            dto.setCaseIndex(dao.getCaseIndex() - 1);
        if (dao.getIsForcedPlural() != null)
            dto.setIsForcedPlural(dao.getIsForcedPlural());
        if (dao.getShouldAddHeader() != null)
            dto.setShouldAddHeader(dao.getShouldAddHeader());
        dto.setValueSprIds(daos
                .stream()
                .filter(d -> d.getType().equals((byte) 2) &&
                        d.getGroup().equals(dao.getGroup()))
                .map(StructureItemDao::getSprId)
                .collect(Collectors.collectingAndThen(Collectors.toList(), Collections::unmodifiableList)));
        return dto;
    }

    /**
     * Writes the item row, then one value row per value id, all under the same group; caseIndex
     * goes back to one-based, so 0 is stored as 1.
     */
    private void saveItem(final Long group, final Long violationId, final Boolean isPresent, final StructureItem dto) {
        final StructureItemDao item = new StructureItemDao();
        item.setType((byte) 1);
        item.setGroup(group);
        item.setViolationId(violationId);
        item.setAbsent(!isPresent);
        item.setSprId(dto.getSprId());
        item.setCaseIndex(dto.getCaseIndex() == null ? null : dto.getCaseIndex() + 1);
        item.setIsForcedPlural(dto.getIsForcedPlural());
        item.setShouldAddHeader(dto.getShouldAddHeader());
        entityManager.persist(item);
        if (dto.getValueSprIds() != null && !dto.getValueSprIds().isEmpty())
            dto.getValueSprIds()
                    .forEach(sprId -> saveValue(group, violationId, isPresent, sprId));
    }

    /**
     * A value row sets only type, group, violation, absent flag and reference id; the case and
     * flag columns stay unset.
     */
    private void saveValue(final Long group, final Long violationId, final Boolean isPresent, final Long sprId) {
        final StructureItemDao item = new StructureItemDao();
        item.setType((byte) 2);
        item.setGroup(group);
        item.setViolationId(violationId);
        item.setAbsent(!isPresent);
        item.setSprId(sprId);
        entityManager.persist(item);
    }
}
