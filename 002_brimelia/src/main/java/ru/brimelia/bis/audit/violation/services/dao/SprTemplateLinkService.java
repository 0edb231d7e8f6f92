/*
 * Loads template links through JPA for a set of owners of one kind and returns their template ids
 * in template order. A date range can limit the results. Both public methods delegate to getLinks.
 * The single-owner form asks for violation links and returns a flat list. The collection form asks
 * for element links and groups the ids by owner. getLinks builds the JPQL text and binds only the
 * parameters that match the clauses it appended.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.SprTemplateLink;

@Service
public class SprTemplateLinkService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SprTemplateLinkService.class);
    /**
     * Filled with the JPQL text when a query fails, so the log shows which optional clauses were
     * appended.
     */
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса \"%s\"";
    /**
     * getLinks picks this code when isViolations is true and the element code otherwise.
     */
    private static final String OWNER_KIND_VIOLATION = "vi";
    private static final String OWNER_KIND_ELEMENT = "st";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Example: links with orders 3 and 1 yield the id of the order-1 link first, then the id of
     * the order-3 link.
     */
    public List<Long> getTemplateIds(Long ownerId, LocalDate started, LocalDate finished) {
        return getLinks(Collections.singleton(ownerId), true, started, finished).stream()
                .sorted(Comparator.comparing(SprTemplateLink::getTemplateOrder))
                .map(SprTemplateLink::getSprTemplateId)
                .collect(Collectors.toList());
    }

    private static Comparator<SprTemplateLink> compareLinks(final SprTemplateLink link1, final SprTemplateLink link2) {
        return null;
    }

    public final static Comparator<SprTemplateLink> NPA_COMPARATOR = Comparator.comparingLong(SprTemplateLink::getTemplateOrder);

    /**
     * Sorting before groupingBy keeps each owner's list in template order, because mapping to
     * toList preserves encounter order. Owners without links are absent from the map.
     */
    public Map<Long, List<Long>> getTemplateIds(Collection<Long> templateOwnerIds, LocalDate started, LocalDate finished) {
        return getLinks(templateOwnerIds, false, started, finished).stream()
                .sorted(Comparator.comparing(SprTemplateLink::getTemplateOrder))
                .collect(Collectors.groupingBy(SprTemplateLink::getOwnerId,
                Collectors.mapping(SprTemplateLink::getSprTemplateId, Collectors.toList())));
    }

    private Collection<SprTemplateLink> getLinks(Collection<Long> ownerIds, boolean isViolations, LocalDate started, LocalDate finished) {
        String queryText = "SELECT link FROM SprTemplateLink link WHERE link.ownerId IN :ownerIds AND link.ownerKind = :kind";
        // A link matches when it expires on or after started and begins on or before finished. A
        // null date on the link counts as open, and a null argument drops that side of the check.
        if (started != null) {
            queryText += " AND (link.expired IS NULL OR link.expired >= :started)";
        }
        if (finished != null) {
            queryText += " AND (link.commenced IS NULL OR link.commenced <= :finished)";
        }
        final TypedQuery<SprTemplateLink> query = entityManager.createQuery(queryText, SprTemplateLink.class);
        query.setParameter("ownerIds", ownerIds);
        query.setParameter("kind", isViolations ? OWNER_KIND_VIOLATION : OWNER_KIND_ELEMENT);
        // Parameters are bound under the same conditions as their clauses, since binding a name
        // absent from the query would fail.
        if (started != null) {
            query.setParameter("started", started);
        }
        if (finished != null) {
            query.setParameter("finished", finished);
        }
        // A failure is logged with the query text and rethrown unchanged. A null result list
        // becomes an empty list.
        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (final Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }
}
