/*
 * Builds SprViolation entities with their templates, elements and linked SprNpa records for a date
 * window, using the element, template, template-link and Npa services. get builds one violation in
 * full. It loads the violation with its Npa infos and their parts, takes pattern parts and element
 * groups from it, and attaches the linked templates. It then pushes the violation template's
 * fields into each element template and finally attaches the Npa records valid in the window, with
 * the part texts of their active revisions. getAll loads every live violation in the window and
 * attaches only their Npa records, fetched in one batch.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.SprElement;
import ru.brimelia.bis.audit.violation.domain.SprNpa;
import ru.brimelia.bis.audit.violation.domain.SprNpaInfo;
import ru.brimelia.bis.audit.violation.domain.SprNpaInfoPart;
import ru.brimelia.bis.audit.violation.domain.SprTemplate;
import ru.brimelia.bis.audit.violation.domain.SprViolation;
import ru.brimelia.bis.audit.violation.domain.nsibase.NsiSprBaseEntity;

@Service
public class SprViolationService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SprViolationService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса \"%s\"";
    /**
     * Matches a bracketed decimal number such as [12]. Group 1 is the number, which extractGroups
     * reads as an element group and which extractParts uses as the split delimiter.
     */
    private static final Pattern GROUP_REGEX = Pattern.compile("\\[(\\d+)\\]");

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    @Inject
    private SprElementService sprElementService;
    @Inject
    private SprTemplateService sprTemplateService;
    @Inject
    private SprTemplateLinkService sprTemplateLinkService;
    @Inject
    private SprNpaService sprNpaService;

    /**
     * Throws IllegalArgumentException when no violation has the id. The steps must run in this
     * order because each reads what the earlier ones set on the same entity: patterns are filled
     * before parts and groups are taken from them, and the template and elements are both set
     * before updateElementTemplates. Once infos, Npas or active revisions turn out empty, the
     * method returns the violation as built so far.
     */
    public SprViolation get(long id, LocalDate started, LocalDate finished) {
        final SprViolation violation = getGeneralItem(id);
        // A null or empty absent or present pattern is replaced by the matching text. A violation
        // that has only plain text therefore still yields one part and no groups.
        updateNotExistedPatterns(violation);
        violation.setAbsentParts(extractParts(violation.getAbsentPattern()));
        violation.setPresentParts(extractParts(violation.getPresentPattern()));
        // The template ids come from the violation's own links, in template order. When none of
        // them is valid in the window, sprTemplateService.get returns null and the violation keeps
        // whatever template it already had.
        final List<Long> extraTemplateIds = sprTemplateLinkService.getTemplateIds(violation.getId(), started, finished);
        final SprTemplate template = sprTemplateService.get(null, extraTemplateIds);
        if (template != null) {
            violation.setSprTemplate(template);
        }
        violation.setAbsentElements(getElements(extractGroups(violation.getAbsentPattern()), started, finished));
        violation.setPresentElements(getElements(extractGroups(violation.getPresentPattern()), started, finished));
        // Relies on the template set above; when there is none, it does nothing.
        updateElementTemplates(violation);
        if (violation.getSprNpaInfos() == null || violation.getSprNpaInfos().isEmpty()) {
            return violation;
        }
        // Keyed by Npa id, over infos that are not deleted and have an Npa id. When two infos
        // point at the same Npa, the first one is kept.
        final Map<Long, SprNpaInfo> infos = violation.getSprNpaInfos().stream()
                .filter(i -> !Boolean.TRUE.equals(i.getDeleted()) && i.getSprNpaId() != null)
                .collect(Collectors.toMap(SprNpaInfo::getSprNpaId, i -> i, (a, b) -> a));
        if (infos.isEmpty()) {
            return violation;
        }
        final List<SprNpa> npas = sprNpaService.get(infos.keySet(), started, finished, true);
        if (npas.isEmpty()) {
            return violation;
        }
        violation.setSprNpas(npas.stream().sorted(SprNpaService.NPA_COMPARATOR).collect(Collectors.toList()));
        // Ids of the revisions of the Npa records returned for the window. A part is kept below
        // only when its revision is among these ids; when there are none, the Npas get no part
        // texts.
        final Set<Long> activeRevisionIds = npas.stream().filter(n -> n.getSprNpaRevisions() != null)
                .flatMap(n -> n.getSprNpaRevisions().stream().map(NsiSprBaseEntity::getId))
                .collect(Collectors.toSet());
        if (activeRevisionIds.isEmpty()) {
            return violation;
        }
        // An info with no parts leaves that Npa's parts unset. The surviving part texts are
        // deduplicated, keeping their first-seen order, before they are passed to setParts.
        for (SprNpa npa : violation.getSprNpas()) {
            final SprNpaInfo info = infos.get(npa.getId());
            if (info.getSprNpaInfoParts() == null || info.getSprNpaInfoParts().isEmpty()) {
                continue;
            }
            final List<String> parts = info.getSprNpaInfoParts().stream()
                    .filter(p -> !Boolean.TRUE.equals(p.getDeleted()))
                    .filter(p -> activeRevisionIds.contains(p.getNpaRevisionId()))
                    .map(SprNpaInfoPart::getText)
                    .distinct()
                    .collect(Collectors.toList());
            sprNpaService.setParts(npa, parts);
        }
        return violation;
    }

    /**
     * Unlike get, this loads no elements, templates or part texts; each violation only gets its
     * sorted Npa list. A violation with no usable Npa ids keeps sprNpas as it was loaded.
     */
    public List<SprViolation> getAll(LocalDate started, LocalDate finished) {
        final List<SprViolation> violations = getByTerm(started, finished);
        if (violations.isEmpty()) {
            return violations;
        }
        final Map<Long, Set<Long>> npaIdMap = new HashMap<>();
        violations.stream()
                .filter(v -> v.getSprNpaInfos() != null && !v.getSprNpaInfos().isEmpty())
                .forEach(v -> {
                    npaIdMap.put(v.getId(), v.getSprNpaInfos().stream()
                            .filter(i -> !Boolean.TRUE.equals(i.getDeleted()) && i.getSprNpaId() != null)
                            .map(SprNpaInfo::getSprNpaId)
                            .distinct()
                            .collect(Collectors.toSet()));
                }
        );
        final List<Long> npaIds = npaIdMap.values().stream().flatMap(Set::stream).distinct().collect(Collectors.toList());
        if (npaIds.isEmpty()) {
            return violations;
        }
        // All distinct Npa ids across the violations are fetched in one call and indexed by id, so
        // the per-violation lookups below run no further queries. An Npa id missing from that
        // result is dropped from its violation's list by the nonNull filter.
        final Map<Long, SprNpa> npas = sprNpaService.get(npaIds, started, finished, false).stream()
                .collect(Collectors.toMap(NsiSprBaseEntity::getId, n -> n));
        violations.stream()
                .filter(v -> npaIdMap.get(v.getId()) != null)
                .forEach(v -> v.setSprNpas(npaIdMap.get(v.getId()).stream().map(npas::get)
                        .filter(Objects::nonNull)
                        .sorted(SprNpaService.NPA_COMPARATOR)
                        .collect(Collectors.toList())));
        return violations;
    }

    private List<SprElement> getElements(Collection<Long> groups, LocalDate started, LocalDate finished) {
        if (groups == null || groups.isEmpty()) {
            return Collections.emptyList();
        }
        final List<SprElement> elements = new ArrayList<>();
        for (Long group : groups) {
            final SprElement element = sprElementService.getByGroup(group, started, finished);
            elements.add(element);
        }
        return elements;
    }

    private List<SprViolation> getByTerm(LocalDate started, LocalDate finished) {
        // DISTINCT is needed because the fetch join over sprNpaInfos returns one row per info,
        // which would otherwise repeat a violation in the list.
        String queryText = "SELECT DISTINCT violation FROM SprViolation violation " +
                "LEFT JOIN FETCH violation.sprNpaInfos info " +
                "WHERE (violation.deleted IS NULL OR violation.deleted = FALSE)";
        if (started != null) {
            queryText += " AND (violation.expired IS NULL OR violation.expired >= :started)";
        }
        if (finished != null) {
            queryText += " AND (violation.commenced IS NULL OR violation.commenced <= :finished)";
        }
        final TypedQuery<SprViolation> query = entityManager.createQuery(queryText, SprViolation.class);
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
     * Fetch-joins the infos and their parts so that get can filter them without loading them
     * later. NoResultException becomes an IllegalArgumentException that names the id, while any
     * other failure is logged and rethrown.
     */
    private SprViolation getGeneralItem(Long id) {
        final String queryText = "SELECT violation FROM SprViolation violation " +
                "LEFT JOIN FETCH violation.sprNpaInfos info " +
                "LEFT JOIN FETCH info.sprNpaInfoParts " +
                "WHERE violation.id = :id";
        final TypedQuery<SprViolation> query = entityManager.createQuery(queryText, SprViolation.class);
        query.setParameter("id", id);
        try {
            return query.getSingleResult();
        } catch (final NoResultException e) {
            throw new IllegalArgumentException(String.format("Не найдено нарушение { id: %s }", id));
        } catch (final Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }
    }

    /**
     * The absent and present elements are combined, and each distinct template among them receives
     * the violation template's field list through insertFields, placed ahead of its closing
     * fields.
     */
    private void updateElementTemplates(final SprViolation violation) {
        if (violation.getSprTemplate() == null) {
            return;
        }
        final List<SprElement> elements = new ArrayList<>();
        if (violation.getAbsentElements() != null) {
            elements.addAll(violation.getAbsentElements());
        }
        if (violation.getPresentElements() != null) {
            elements.addAll(violation.getPresentElements());
        }
        elements.stream()
                .filter(e -> e.getTemplates() != null)
                .flatMap(e -> e.getTemplates().stream())
                .distinct()
                .forEach(t -> sprTemplateService.insertFields(t, violation.getSprTemplate().getSprFields()));
    }

    /**
     * For example, "A [12] B [7]" gives [12, 7]. A null or empty source gives an empty list, and
     * the returned list can be modified.
     */
    private static List<Long> extractGroups(String source) {
        final List<Long> groups = new ArrayList<>();
        if (source == null || source.isEmpty()) {
            return groups;
        }
        final Matcher matcher = GROUP_REGEX.matcher(source);
        while (matcher.find()) {
            groups.add(Long.parseLong(matcher.group(1)));
        }
        return groups;
    }

    /**
     * Splits on the same bracket pattern with limit -1 so that trailing empty strings are kept: "A
     * [12] B" gives ["A ", " B"] and "[3]x[4]" gives ["", "x", ""]. For a non-empty pattern, the
     * parts number one more than its groups.
     */
    private static List<String> extractParts(final String pattern) {
        return (pattern == null || pattern.isEmpty())
                ? Collections.emptyList()
                : Arrays.asList(pattern.split(GROUP_REGEX.pattern(), -1));
    }

    /**
     * Writes the fallback text into the entity's pattern fields, so the returned violation carries
     * that text as its stored pattern.
     */
    private static void updateNotExistedPatterns(final SprViolation violation) {
        if (violation.getAbsentPattern() == null || violation.getAbsentPattern().isEmpty()) {
            violation.setAbsentPattern(violation.getAbsentText());
        }
        if (violation.getPresentPattern() == null || violation.getPresentPattern().isEmpty()) {
            violation.setPresentPattern(violation.getPresentText());
        }
    }
}
