/*
 * Reads checkup status reference records by code, keeping only records that are not deleted and
 * are in force on a given date, which defaults to today. The four getters each fetch one fixed
 * code. getAvailableStatuses resolves the current status id to its code, maps that code to the
 * codes it may move to, and loads those records through the same date-filtered query.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.SprCheckupStatus;

/**
 * DAO сервис для {@link SprCheckupStatus}.
 */
@Service
public class SprCheckupStatusService {

  private static final Logger LOGGER = LoggerFactory.getLogger(SprCheckupStatusService.class);
  private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";


  @PersistenceContext(unitName = "appPersistenceUnit")
  private EntityManager entityManager;


  /**
   * Получение списка доступных для клиента статусов проверки по кодам, в зависимости от переданного статуса.
   *
   * @param statusId        идентификатор статуса
   * @param checkDateOrNull дата, на которую необходимы действительные данные
   * @return все доступные статусы
   * @throws IllegalArgumentException если статус с указанным {@code statusId} не найден
   */
  public List<SprCheckupStatus> getAvailableStatuses(Long statusId, LocalDate checkDateOrNull) {
    String code = null;

    if (statusId != null) {
      // The status is resolved by primary key with no deleted or date check, so a missing id
      // throws rather than falling back to the no-status case.
      SprCheckupStatus sprCheckupStatus = entityManager.find(SprCheckupStatus.class, statusId);
      if (sprCheckupStatus == null) {
        throw new IllegalArgumentException(
            String.format("Не найден статус проверки с идентификатором \"%d\"", statusId));
      } else {
        code = sprCheckupStatus.getCode();
      }
    }

    // A null statusId leaves code null, so only code "01" (the one getStartedStatus returns) is
    // offered.
    return getByCodes(getAvailableCodesFor(code), checkDateOrNull != null ? checkDateOrNull : LocalDate.now());
  }


  public SprCheckupStatus getStartedStatus(LocalDate checkDateOrNull) {
    return getByCode("01", checkDateOrNull);
  }

  public SprCheckupStatus getSuspendedStatus(LocalDate checkDateOrNull) {
    return getByCode("02", checkDateOrNull);
  }

  public SprCheckupStatus getFinishedStatus(LocalDate checkDateOrNull) {
    return getByCode("03", checkDateOrNull);
  }

  public SprCheckupStatus getCanceledStatus(LocalDate checkDateOrNull) {
    return getByCode("04", checkDateOrNull);
  }


  /**
   * Получение кодов статусов, доступных из текущего
   */
  private List<String> getAvailableCodesFor(String code) {
    List<String> availableCodes = new ArrayList<>();

    // Transitions: no status or an empty code allows only 01; 01 allows 02, 03 and 04; each of 02,
    // 03 and 04 allows only 01.
    if (code == null || code.isEmpty()) {
      availableCodes.add("01");
      return availableCodes;
    }

    if (code.equals("01")) {
      availableCodes.add("02");
      availableCodes.add("03");
      availableCodes.add("04");
      return availableCodes;
    }

    if (code.equals("02")) {
      availableCodes.add("01");
      return availableCodes;
    }

    if (code.equals("03")) {
      availableCodes.add("01");
      return availableCodes;
    }

    if (code.equals("04")) {
      availableCodes.add("01");
      return availableCodes;
    }

    // An unrecognised code yields an empty list, so no transition is offered.
    return availableCodes;
  }

  private SprCheckupStatus getByCode(String code, LocalDate checkDate) {
    List<SprCheckupStatus> statuses = getByCodes(Arrays.asList(code), checkDate != null ? checkDate : LocalDate.now());
    if (statuses.isEmpty()) {
      throw new IllegalArgumentException(String.format("Не найден статус проверки по коду \"%s\"", code));
    }

    // Several valid records with the same code are possible; the first one the query returns is
    // used, and the query sets no order.
    return statuses.get(0);
  }

  private List<SprCheckupStatus> getByCodes(Collection<String> codes, LocalDate checkDate) {
    // A record with a null commenced date never matches, because a comparison with null is not
    // true; only expired may be open-ended.
    String queryText = "SELECT status FROM SprCheckupStatus status "
        + "WHERE status.code IN :codes "
        + "AND (status.deleted IS NULL OR status.deleted = false) "
        + "AND status.commenced <= :date "
        + "AND (status.expired IS NULL OR status.expired >= :date)";

    TypedQuery<SprCheckupStatus> query = entityManager.createQuery(queryText, SprCheckupStatus.class);
    query.setParameter("codes", codes);
    query.setParameter("date", checkDate);

    try {
      return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());

    } catch (Exception e) {
      LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
      throw e;
    }
  }
}
