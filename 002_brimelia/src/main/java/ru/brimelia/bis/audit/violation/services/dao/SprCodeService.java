/*
 * Reads coded reference entries from the reference-data persistence unit for one of the
 * dictionaries registered in CLASSES, keeping entries that are not deleted and whose validity
 * interval overlaps the requested dates. getAll and getByCode both translate the dictionary to its
 * entity class and delegate to the same criteria query, which adds the date and code conditions
 * only for non-null arguments. createFakeCode builds an in-memory placeholder for callers that
 * need a SprCode when nothing was found.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.interfaces.SprCode;
import ru.brimelia.bis.audit.violation.domain.nsibase.SprDict;
import ru.brimelia.bis.audit.violation.domain.nsibase.SprGlava;
import ru.brimelia.bis.audit.violation.domain.nsibase.SprKosgu;
import ru.brimelia.bis.audit.violation.domain.nsibase.SprReg;
import ru.brimelia.bis.audit.violation.domain.nsibase.SprRr;
import ru.brimelia.bis.audit.violation.domain.nsibase.SprStatia;
import ru.brimelia.bis.audit.violation.domain.nsibase.SprVid;

/**
 * DAO сервисом для {@link SprCode}.
 */
@Service
class SprCodeService {

  private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH");
  /**
   * Maps each supported dictionary to its entity class; a dictionary not put here makes
   * getSprClass throw IllegalArgumentException.
   */
  private static final Map<SprDict, Class> CLASSES = new EnumMap<>(SprDict.class);


  static {
    CLASSES.put(SprDict.REG, SprReg.class);
    CLASSES.put(SprDict.GLAVA, SprGlava.class);
    CLASSES.put(SprDict.RR, SprRr.class);
    CLASSES.put(SprDict.STATIA, SprStatia.class);
    CLASSES.put(SprDict.VID, SprVid.class);
    CLASSES.put(SprDict.KOSGU, SprKosgu.class);
  }


  /**
   * The placeholder has a null id and returns desc as both short and long name, so it can be shown
   * like a real entry but is not a persisted record.
   */
  public static SprCode createFakeCode(String code, String desc) {
    return new SprCode() {

      @Override
      public Long getId() {
        return null;
      }

      @Override
      public String getCode() {
        return code;
      }

      @Override
      public String getSht() {
        return desc;
      }

      @Override
      public String getLng() {
        return desc;
      }
    };
  }


  @PersistenceContext(unitName = "nsiPersistenceUnit")
  private EntityManager entityManager;

  private final Map<String, List<SprCode>> cache = new HashMap<>();


  /**
   * Получить все действующие на заданные даты коды для определенного справочника.
   *
   * @param dict     справочник, коды которого требуется получить
   * @param started  дата начала действия
   * @param finished дата окончания действия
   * @return список действующих на заданные даты кодов
   */
  public List<SprCode> getAll(SprDict dict, LocalDate started, LocalDate finished) {
    // A null code lists every entry of the dictionary; a null date drops the matching validity
    // condition.
    return get(getSprClass(dict), started, finished, null);
  }

  /**
   * Получить код по его значению.
   *
   * @param dict     справочник, коды которого требуется получить
   * @param started  дата начала действия
   * @param finished дата окончания действия
   * @param code     значение кода
   * @return сам код, либо {@code null}
   */
  public SprCode getByCode(SprDict dict, LocalDate started, LocalDate finished, String code) {
    List<SprCode> sprCodes = get(getSprClass(dict), started, finished, code);
    // If several entries share the code within the window, the first one returned is used, and the
    // query sets no ordering.
    return sprCodes.isEmpty() ? null : sprCodes.get(0);
  }


  private static String toKey(SprDict dict, LocalDate started, LocalDate finished) {
    return dict.name() + "-" + started.format(DATE_FORMATTER) + "-" + finished.format(DATE_FORMATTER);
  }

  private <T extends SprCode> List<T> get(Class<T> clazz, LocalDate started, LocalDate finished, String code) {
    CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
    CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(clazz);
    Root<T> rootEntry = criteriaQuery.from(clazz);

    // Запрос строится в виде: WHERE (o.deleted = null OR o.deleted = false)...

    // (o.deleted = null OR o.deleted = false)
    Expression<Boolean> deletedProperty = rootEntry.get("deleted");
    // The not predicate over the Boolean attribute is true only for false, so together with isNull
    // it keeps entries not marked deleted.
    Predicate deletedPredicate = criteriaBuilder.or(
        criteriaBuilder.isNull(deletedProperty),
        criteriaBuilder.not(deletedProperty));

    // Параметры
    ParameterExpression<LocalDate> startedParam = criteriaBuilder.parameter(LocalDate.class);
    ParameterExpression<LocalDate> finishedParam = criteriaBuilder.parameter(LocalDate.class);
    ParameterExpression<String> codeParam = criteriaBuilder.parameter(String.class);

    // A one-element conjunction is the starting predicate that the optional conditions are ANDed
    // onto.
    Predicate predicate = criteriaBuilder.and(deletedPredicate);

    // With both dates the two conditions test interval overlap: an entry is kept when it starts no
    // later than finished and ends no earlier than started, with null bounds counting as open. An
    // entry that expired the day before started is excluded; one commencing on finished itself is
    // kept.
    if (finished != null) {
      // (o.commenced = null OR o.commenced <= :finishedParam)
      Expression<LocalDate> commencedExp = rootEntry.get("commenced");
      Predicate commencedPredicate = criteriaBuilder.or(
          criteriaBuilder.isNull(commencedExp),
          criteriaBuilder.lessThanOrEqualTo(commencedExp, finishedParam));

      // (...) AND (o.commenced = null OR o.commenced <= :finishedParam)
      predicate = criteriaBuilder.and(predicate, commencedPredicate);
    }
    if (started != null) {
      // (o.expired = null OR o.expired >= :startedParam)
      Expression<LocalDate> expiredExp = rootEntry.get("expired");
      Predicate expiredPredicate = criteriaBuilder.or(
          criteriaBuilder.isNull(expiredExp),
          criteriaBuilder.greaterThanOrEqualTo(expiredExp, startedParam));

      // (...) AND (o.expired = null OR o.expired >= :startedParam)
      predicate = criteriaBuilder.and(predicate, expiredPredicate);
    }
    if (code != null) {
      // o.code = :codeParam
      Expression<String> codeExp = rootEntry.get("code");
      Predicate codePredicate = criteriaBuilder.equal(codeExp, codeParam);

      // (...) AND o.code = :codeParam
      predicate = criteriaBuilder.and(predicate, codePredicate);
    }

    // Фильтрация
    TypedQuery<T> query = entityManager.createQuery(criteriaQuery.select(rootEntry).where(predicate));

    // Параметры
    if (started != null) {
      // Each parameter is bound under the same null check that added it to the query, since JPA
      // rejects binding a parameter the built query does not contain.
      query.setParameter(startedParam, started);
    }
    if (finished != null) {
      query.setParameter(finishedParam, finished);
    }
    if (code != null) {
      query.setParameter(codeParam, code);
    }

    // A null result becomes an empty list, so callers can test isEmpty without a null check.
    return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
  }

  /**
   * Returns a raw Class so the generic get can be called without knowing the entity type at
   * compile time.
   */
  private Class getSprClass(SprDict dict) {
    if (!CLASSES.containsKey(dict)) {
      throw new IllegalArgumentException(String.format("Не определён класс объекта для справочника \"%d\"", dict.getValue()));
    }

    return CLASSES.get(dict);
  }
}
