/*
 * Runs an arbitrary native SQL script on one of three persistence units, chosen by a prefix
 * string, and renders the outcome as HTML text. getTextSqlQuery calls nativeSQLQuery, which picks
 * the EntityManager for "fois", "nsi" or "app" and returns either result rows or an update count,
 * then flattens that list into a string. An unrecognised prefix yields an empty list and therefore
 * an empty string.
 */
package ru.brimelia.bis.service.services.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Служебы сервис
 */
@Service
public class ToolsService {

    /**
     * Менеджер сущностей
     */
    @PersistenceContext(unitName = "foisPersistenceUnit")
    private EntityManager entityManagerFois;
    @PersistenceContext(unitName = "nsiPersistenceUnit")
    private EntityManager entityManagerNSI;
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Произвольный запрос EntityManager
     * @param sqlScript текст скрипта
     * @param prefix префикс баз данных
     * @param isUpdate признак модификации данных
     * @return результат запроса
     */
    private List<Object> nativeSQLQuery(String sqlScript, String prefix, boolean isUpdate){
        // исходные
        List<Object> result = new ArrayList<>();
        Query query = null;
        int countRecUpdate = 0;

        // prefix must be non-null, because equals is called on it and a null prefix throws
        // NullPointerException.
        if (prefix.equals("fois")) {
            query= entityManagerFois.createNativeQuery(sqlScript);
        } else if (prefix.equals("app")) {
            // For "app" updates the statement runs here and query stays null, so the block below
            // is skipped and the list holds only the affected-row count, e.g. [3].
            if (isUpdate) {
                countRecUpdate = entityManager.createNativeQuery(sqlScript)
                        .executeUpdate();
                result.add(countRecUpdate);
            } else {
                query = entityManager.createNativeQuery(sqlScript);
            }
        } else if (prefix.equals("nsi")) {
            query= entityManagerNSI.createNativeQuery(sqlScript);
        }

        if (query != null) {
            if (isUpdate) {
                result.add(countRecUpdate);
            } else {
                // Replaces the empty list with the provider's result list: multi-column rows
                // arrive as Object[] and single-column rows as the bare value.
                result = query.getResultList();
            }
        }

        return result;
    }
    // контексе транзакции
    @Transactional(value = "jpaTransactionManager",
            propagation = Propagation.REQUIRED,
            rollbackFor = Exception.class)
    private int updateApp(String sqlScript) {
        return entityManager.createNativeQuery(sqlScript).executeUpdate();
    }
    /**
     * Текст запроса
     * @param sqlScript скрипт запроса
     * @param prefix префис баз данных
     * @param isUpdate признак модификации данных
     * @return значение
     */
    @Transactional
    public String getTextSqlQuery(String sqlScript, String prefix, boolean isUpdate) {
        // исходные
        String result = "";
        List<Object> objects = nativeSQLQuery(sqlScript, prefix, isUpdate);
        String text="";

        // Each row ends with "<br><hr>", and each column of an array row ends with "&emsp;", so
        // rows {1,"a"},{2,"b"} give "1&emsp;a&emsp;<br><hr>2&emsp;b&emsp;<br><hr>"; null values
        // print as "null".
        for (Object obj: objects) {
            if (obj != null && obj.getClass().isArray()) {
                for(Object objin: (Object[]) obj){
                    text = String.valueOf(objin);
                    result+=text + "&emsp;";
                }
            } else {
                result+=String.valueOf(obj);
            }
            result += "<br><hr>";

        }
        return result;
    }

}
