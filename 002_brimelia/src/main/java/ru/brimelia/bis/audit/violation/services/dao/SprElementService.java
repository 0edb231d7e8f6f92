/*
 * Loads one SprElement by its group and fills in the transient data needed to show it: display
 * name, document flag, and either a list of dictionary codes or a list of templates and selectable
 * values. getByGroup runs the query, then hands the entity to updateProperties. updateProperties
 * pulls element info, codes, templates and template links from the four injected services for the
 * period between started and finished. The element is changed in place and returned.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import ru.brimelia.bis.audit.violation.domain.SprElementInfo;
import ru.brimelia.bis.audit.violation.domain.SprElementValue;
import ru.brimelia.bis.audit.violation.domain.SprName;
import ru.brimelia.bis.audit.violation.domain.SprTemplate;

@Service
class SprElementService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SprElementService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса \"%s\"";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    private SprElementInfoService sprElementInfoService;

    @Inject
    private SprCodeService sprCodeService;

    @Inject
    private SprTemplateService sprTemplateService;

    @Inject
    private SprTemplateLinkService sprTemplateLinkService;

    /**
     * Expects exactly one matching row with signElement = 1. No row becomes an
     * IllegalArgumentException naming the group, while any other failure, such as more than one
     * row, is logged with the query text and rethrown unchanged. The header flag is set when
     * values end up null or empty. That happens in the dictionary branch if the entity had none,
     * or when the name lookup returns nothing for an element that has source values.
     */
    public SprElement getByGroup(Long group, LocalDate started, LocalDate finished) {
        String queryText = "SELECT element FROM SprElement element WHERE element.group = :group AND element.signElement = 1";
        TypedQuery<SprElement> query = entityManager.createQuery(queryText, SprElement.class);
        query.setParameter("group", group);
        SprElement element;
        try {
            element = query.getSingleResult();
        } catch (NoResultException e) {
            throw new IllegalArgumentException(String.format("Не найден элемент с группой \"%s\"", group), e);
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }

        updateProperties(element, started, finished);
        if (element.getValues() == null || element.getValues().isEmpty() ) {
            element.setShouldAddHeader(true);
        }

        return element;
    }

    /**
     * Select-type elements get only codes and shouldUseCodes. They are the ones whose info asks
     * for a dictionary and names one, and the method returns for them before templates or values
     * are touched. All other elements get a default template, a template list and a rebuilt values
     * list.
     */
    private void updateProperties(SprElement element, LocalDate started, LocalDate finished) {
       SprElementInfo info = sprElementInfoService.getInfoByName(element.getSprNameId());
       if (info != null) {
           element.setIsDoc(info.isDoc());
       }
       element.setName(sprElementInfoService.getHeaderName(element.getSprNameId()));

       // обработка селектов
        if (info != null && info.shouldUseDict() && info.getDict() != null) {
            element.setCodes(sprCodeService.getAll(info.getDict(), started, finished));
            element.setShouldUseCodes(true);
            return;
        }

        // обработка обычных полей
        Long defaultTemplateId = element.getSprTemplateId();
        // The element's own template wins. Only when it has none is a period default chosen: the
        // document default when info asks for it, and the element default otherwise, including
        // when info is null.
        if (defaultTemplateId == null) {
            // шаблон по умолчанию выбирается отдельно для документов и для элементов
            if (info != null && info.shouldUseDefaultDocTemplate()) {
                defaultTemplateId = sprTemplateService.getDefaultDocumentTemplateId(started, finished);
            } else {
                defaultTemplateId = sprTemplateService.getDefaultElementTemplateId(started, finished);
            }
        }
        element.setDefaultTemplateId(defaultTemplateId);

        // отбираем только значения элемента
        List<SprElementValue> sourceValues = element.getSourceValues() != null
            ? element.getSourceValues().stream()
                .filter(v -> v.isValue())
                .collect(Collectors.toList())
            : Collections.emptyList();

        // получаем все идентификаторы шаблонов, связанные с текущим элементом
        List<Long> templateOwnerIds = new ArrayList<>();
        // The element's id goes in first so its own template links come back in the same call as
        // those of its values. The returned map is keyed by these owner ids.
        templateOwnerIds.add(element.getId());
        if (element.getSourceValues() != null) {
            templateOwnerIds.addAll(sourceValues.stream()
                    .map(v -> v.getId())
                    .collect(Collectors.toList()));
        }
        Map<Long, List<Long>> templateIds = sprTemplateLinkService.getTemplateIds(templateOwnerIds,
            started, finished);

        // получаем список всех связанных шаблонов
        List<SprTemplate> templates = new ArrayList<>();
        // The first template is always the element's, built from the default template chosen above
        // plus any templates linked to the element id.
        templates.add(sprTemplateService.get(element.getDefaultTemplateId(), templateIds.get(element.getId())));
        // берем только те значения, у которых есть шаблон или связанные шаблоны
        sourceValues.stream()
            .filter(v -> v.getTemplateId() != null || templateIds.get(v.getId()) != null)
            .forEach(v -> {
                         templates.add(sprTemplateService.get(v.getTemplateId(), templateIds.get(v.getId())));
                });
        element.setTemplates(templates);

        // связываем наименования значений с их шаблонами
        Map<Long, Long> nameTemplateLinks = new HashMap<>();
        sourceValues.forEach(v -> {
            // Keyed by name id, so two values sharing a name keep the template of the later one. A
            // null template is stored here and replaced by the default when values are built.
            nameTemplateLinks.put(v.getSprNameId(), v.getTemplateId());
                });

        List<SprName> valueNames = nameTemplateLinks.isEmpty()
            ? sprElementInfoService.getNameByNameId(element.getSprNameId())
            : sprElementInfoService.getNameByValueIds(nameTemplateLinks.keySet());

        // добавляем пустое значение для использования по-умолчанию
        // поскольку значения заданного элемента отсутствуют,
        // либо есть возможность выбрать список наименований
        if (sourceValues.isEmpty() || valueNames.size() > 1) {
            // Example: with one source value and a lookup returning one name, no empty entry is
            // added. Two names give three entries, with the empty one first. valueNames must be a
            // modifiable list for this insert.
            valueNames.add(0, SprElementInfoService.createEmptyValue());
        }
        element.setValues(new ArrayList<>());
        for (SprName valueName : valueNames) {
            // Example: with default template 1, a value named 7 with template 3 and a value named
            // 8 with no template, name 7 gets 3 and name 8 gets 1. Names with no entry in the map
            // also get 1.
            Long templateId = nameTemplateLinks.containsKey(valueName.getId()) ? nameTemplateLinks.get(valueName.getId()) : null;
            element.getValues().add(new SprElementValue(valueName, templateId != null ? templateId : defaultTemplateId));
        }
    }
}
