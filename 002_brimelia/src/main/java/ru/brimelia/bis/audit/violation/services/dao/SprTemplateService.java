/*
 * Loads SprTemplate entities and combines their field lists. get fetches a primary template and
 * any additional ones, then join appends the fields of every later template onto the first, which
 * changes that entity's field list. insertFields splices extra fields into a template ahead of its
 * closing fields. The default-template lookups resolve a template id by nick within an optional
 * date window and leave out deleted templates. Query failures are logged with the query text and
 * rethrown.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.SprField;
import ru.brimelia.bis.audit.violation.domain.SprTemplate;

@Service
class SprTemplateService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SprTemplateService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса \"%s\"";
    private static final String DEFAULT_ELEMENT_NICK = "default-element";
    private static final String DEFAULT_DOCUMENT_NICK = "default-document";

    /**
     * A field whose order is this value or higher counts as a closing field, and insertFields puts
     * extra fields ahead of such fields.
     */
    private static final int LAST_FIELD_INDEX = 10000;

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Returns null when neither id nor any additional id is given. The primary template is fetched
     * on its own first so that its fields lead the merged result. The additional templates follow
     * in whatever order the IN query returns them, since that query has no ORDER BY.
     */
    public SprTemplate get(final Long id, final List<Long> additionalIds) {
        final List<Long> ids = new ArrayList<>();
        if (id != null) {
            ids.add(id);
        }
        if (additionalIds != null && !additionalIds.isEmpty()) {
            ids.addAll(additionalIds);
        }
        if (ids.isEmpty()) {
            return null;
        } else {
            final List<SprTemplate> templates = new ArrayList<>();
            if (id != null) {
                templates.addAll(find(Collections.singletonList(id)));
                // Removes every copy of the primary id from the remaining ids, so the primary
                // template is not fetched and merged a second time.
                ids.removeIf(id::equals);
            }
            templates.addAll(find(ids));
            return join(templates);
        }
    }

    public Long getDefaultDocumentTemplateId(LocalDate started, LocalDate finished) {
        return getByNickId(DEFAULT_DOCUMENT_NICK, started, finished);
    }

    public Long getDefaultElementTemplateId(LocalDate started, LocalDate finished) {
        return getByNickId(DEFAULT_ELEMENT_NICK, started, finished);
    }

    /**
     * Does nothing for a null template or for a null or empty extra list. With fields ordered 1,
     * 5, 10000, 10010, the first order at or above LAST_FIELD_INDEX sits at index 2, so the extras
     * land between the fields ordered 5 and 10000. With no such field they are appended at the
     * end. The scan takes the first qualifying field in list order, not the one with the smallest
     * order.
     */
    public void insertFields(final SprTemplate sprTemplate, final List<SprField> extraSprFields) {
        if (sprTemplate == null || extraSprFields == null || extraSprFields.isEmpty()) {
            return;
        }
        // extra fields are placed before the first field whose order marks it as a closing one
        final SprField firstEndedField = sprTemplate.getSprFields().stream()
                .filter(f -> f.getOrder() >= LAST_FIELD_INDEX)
                .findFirst()
                .orElse(null);
        final int index = firstEndedField != null ? sprTemplate.getSprFields().indexOf(firstEndedField)
                : sprTemplate.getSprFields().size();
        sprTemplate.getSprFields().addAll(index, extraSprFields);
    }

    private List<SprTemplate> find(final List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        final String queryText = "SELECT template FROM SprTemplate template WHERE template.id IN :ids";
        final TypedQuery<SprTemplate> query = entityManager.createQuery(queryText, SprTemplate.class);
        query.setParameter("ids", ids);
        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (final Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * When several live templates share the nick, the first id the query returns wins, because the
     * query has no ORDER BY. If nothing matches it throws IllegalArgumentException, so the
     * default-template getters never return null.
     */
    private Long getByNickId(final String nick, LocalDate started, LocalDate finished) {
        final List<Long> ids = getByNickIds(nick, started, finished);
        if (ids.isEmpty()) {
            throw new IllegalArgumentException(String.format("Не шаблон с именем \"%s\"", nick));
        } else {
            return ids.get(0);
        }
    }

    /**
     * Keeps templates whose deleted flag is null or false and whose validity overlaps the optional
     * window. Each date clause and its parameter binding sit under the same null check and must
     * stay paired.
     */
    private List<Long> getByNickIds(final String nick, LocalDate started, LocalDate finished) {
        String queryText = "SELECT template.id FROM SprTemplate template WHERE template.nick = :nick " +
                "AND (template.deleted IS NULL OR template.deleted = false)";
        if (started != null) {
            queryText += " AND (template.expired IS NULL OR template.expired >= :started)";
        }
        if (finished != null) {
            queryText += " AND (template.commenced IS NULL OR template.commenced <= :finished)";
        }
        final TypedQuery<Long> query = entityManager.createQuery(queryText, Long.class);
        query.setParameter("nick", nick);
        if (started != null) {
            query.setParameter("started", started);
        }
        if (finished != null) {
            query.setParameter("finished", finished);
        }
        try {
            return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (final Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * An empty list gives null, and a single template is returned as it is. Otherwise the first
     * template takes in the fields of each following template in list order and is returned, while
     * the other templates are left unchanged.
     */
    private SprTemplate join(final List<SprTemplate> templates) {
        if (templates.isEmpty()) {
            return null;
        }
        final SprTemplate first = templates.get(0);
        if (templates.size() == 1) {
            return first;
        }
        templates.stream().skip(1).forEach(t -> first.getSprFields().addAll(t.getSprFields()));
        return first;
    }
}
