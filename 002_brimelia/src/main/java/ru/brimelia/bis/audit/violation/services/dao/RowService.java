/*
 * Loads a single plan row by id through the application persistence unit, fetching its topic,
 * object and checkup references in the same query and turning a missing row into an
 * IllegalArgumentException.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.Row;

/**
 * DAO сервис для {@link Row}.
 */
@Service
public class RowService {

  private static final Logger LOGGER = LoggerFactory.getLogger(RowService.class);
  private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";


  @PersistenceContext(unitName = "appPersistenceUnit")
  private EntityManager entityManager;


  /**
   * Получить строку по её идентификатору.
   *
   * @param id идентификатор строки
   * @return объект {@link Row}
   * @throws IllegalArgumentException если строка не найдена
   */
  public Row get(String id) {
    // LEFT JOIN FETCH keeps rows whose topic, object or checkup is absent, while loading the
    // references that are present eagerly.
    String queryText = "SELECT row FROM Row row "
        + "LEFT JOIN FETCH row.sprTopic "
        + "LEFT JOIN FETCH row.sprObject "
        + "LEFT JOIN FETCH row.sprCheckup "
        + "WHERE row.id = :id";

    TypedQuery<Row> query = entityManager.createQuery(queryText, Row.class);
    query.setParameter("id", id);

    try {
      return query.getSingleResult();

    } catch (NoResultException nre) {
      throw new IllegalArgumentException(String.format("Не найдена строка { id: %s }", id), nre);

    } catch (Exception e) {
      // Any other failure, such as more than one match, is logged with the query text and rethrown
      // unchanged.
      LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
      throw e;
    }
  }
}
