/*
 * Resolves reference-data names through the reference-data persistence unit: the main record by
 * primary key, and header and value names through two named queries. When a looked-up id has no
 * record, getHeaderName and getNameByValueIds return a placeholder SprName that carries that id
 * and a not-found message instead of nothing. As a result callers get one entry for each non-null
 * requested id. getNameByValueIds loads every value name in one query and matches the ids in
 * memory.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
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

import ru.brimelia.bis.audit.violation.domain.SprElementInfo;
import ru.brimelia.bis.audit.violation.domain.SprName;

/**
 * DAO сервис для {@link SprElementInfo}.
 */
@Service
public class SprElementInfoService {

  private static final Logger LOGGER = LoggerFactory.getLogger(SprElementInfoService.class);
  private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса \"%s\"";
  /**
   * Placeholder texts; %d receives the id that was not found.
   */
  private static final String NOT_FOUND_NAME = "Не найден {id: %d} в \"NVA_SPR_AUD_Violation\"";
  private static final String NOT_FOUND_VALUE = "Не найден {id: %d} в \"NVA_SPR_AUD_Violation_Formal\"";


  /**
   * Возвращает основную запись справочника по идентификатору её значения.
   *
   * @param nameId идентификатор записи
   * @return основная запись справочника
   */
  public SprElementInfo getInfoByName(Long nameId) {
    // A null id returns early, before find, which rejects a null primary key.
    if (nameId == null) {
      return null;
    }

    return nsiEntityManager.find(SprElementInfo.class, nameId);
  }

  /**
   * Возвращает запись-описание родительского справочника по идентификатору дочернего значения справочника
   *
   * @param id идентификатор дочернего значения
   * @return запись-описание родительского справочника
   */
  public SprName getHeaderName(Long id) {
    TypedQuery<SprName> query = nsiEntityManager.createNamedQuery("audit-violation-nsi-mappings.get-element-name",
        SprName.class);
    query.setParameter(1, id);

    try {
      List<SprName> list = query.getResultList();

      // Only the first match is used when the query returns several.
      return list == null || list.isEmpty() ? createFakeName(id) : list.get(0);

    } catch (Exception e) {
      LOGGER.error(String.format(ERROR_MESSAGE_QUERY, "audit-violation-nsi-mappings.get-element-name"), e);
      throw e;
    }
  }


  /**
   * Возвращает записи-значения справочника исходя из переданных идентификаторов этих значений.
   *
   * @param valueIds идентификаторы
   * @return записи-значения справочника
   */
  public List<SprName> getNameByValueIds(Collection<Long> valueIds) {
    // Null or empty input returns without running the lookup query.
    if (valueIds == null || valueIds.isEmpty()) {
      return Collections.emptyList();
    }

    Map<Long, SprName> valueNames = getAllNames();
    // The order of valueIds is kept and null ids are dropped; for ids 5, null and 7 where only 5
    // exists, the result is the record for 5 followed by a placeholder for 7.
    return valueIds.stream()
        .filter(valueId -> valueId != null)
        .map(valueId -> Optional.ofNullable(valueNames.get(valueId)).orElse(createFakeValue(valueId)))
        .collect(Collectors.toList());
  }

  /**
   * Возвращает записи-значения справочника по идентификатору его основной записи.
   *
   * @param nameId идентификатор основной записи
   * @return записи-значения справочника
   */
  public List<SprName> getNameByNameId(Long nameId) {
    TypedQuery<SprName> query = nsiEntityManager.createNamedQuery("audit-violation-nsi-mappings.get-value-name",
        SprName.class);
    query.setParameter(1, nameId);
    // This call passes "only-one" as the second positional parameter, while getAllNames passes
    // "all" with -1 as the id; the named query decides how they are applied.
    query.setParameter(2, "only-one");

    try {
      return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());

    } catch (Exception e) {
      LOGGER.error(String.format(ERROR_MESSAGE_QUERY, "audit-violation-nsi-mappings.get-value-name"), e);
      throw e;
    }
  }


  /**
   * Each call returns a new entry with id -1 and empty text, not a shared instance.
   */
  public static SprName createEmptyValue() {
    return new SprName(-1L, "");
  }


  private Map<Long, SprName> getAllNames() {
    TypedQuery<SprName> query = nsiEntityManager.createNamedQuery("audit-violation-nsi-mappings.get-value-name",
        SprName.class);
    query.setParameter(1, -1);
    query.setParameter(2, "all");

    List<SprName> list;
    try {
      list = query.getResultList();

    } catch (Exception e) {
      LOGGER.error(String.format(ERROR_MESSAGE_QUERY, "audit-violation-nsi-mappings.get1-value-name"), e);
      throw e;
    }

    // Collectors.toMap throws IllegalStateException if two records share an id.
    return list == null ? new HashMap<>() : list.stream().collect(Collectors.toMap(SprName::getId, n -> n));
  }

  private List<SprName> insertEmptyValue(List<SprName> valueNames) {
    List<SprName> list = new ArrayList<>();
    list.add(createEmptyValue());
    list.addAll(valueNames);

    return list;
  }


  @PersistenceContext(unitName = "nsiPersistenceUnit")
  private EntityManager nsiEntityManager;


  /**
   * Placeholders keep the requested id so they can be matched back to the input.
   */
  private static SprName createFakeName(Long id) {
    return new SprName(id, String.format(NOT_FOUND_NAME, id));
  }

  private static SprName createFakeValue(Long id) {
    return new SprName(id, String.format(NOT_FOUND_VALUE, id));
  }
}
