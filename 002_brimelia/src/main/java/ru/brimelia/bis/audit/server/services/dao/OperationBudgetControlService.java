/*
 * Reads operation budget control records through JPA from the app persistence unit. Each query
 * turns on the dataNotDeleted Hibernate filter around itself and turns any failure into an empty
 * list. The name lookup and findAll post-process getList in memory. getListByProcProcAndDep
 * narrows a code-based query to operations that have a matching entry among the
 * MapInnerControlService rows for a department and year. Every method runs in the class-level
 * transaction and needs an authenticated caller.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.MapInnerControl;
import ru.brimelia.bis.audit.server.domain.OperationBudgetControl;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class OperationBudgetControlService {

    private static final Logger logger = LoggerFactory.getLogger(OperationBudgetControlService.class);

    @Autowired
    private MapInnerControlService mapInnerControlService;

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    public OperationBudgetControlService() {
        super();
    }

    /**
     * Returns null for a null id instead of passing it to EntityManager.find, which rejects a null
     * primary key.
     */
    public OperationBudgetControl find(final Long id) {
        if (id == null) {
            return null;
        }
        final OperationBudgetControl item = entityManager.find(OperationBudgetControl.class, id);
        return item;
    }

  /**
   * Splits the compound name by fixed positions, without checking the separator characters at
   * indexes 2 and 6. For "01.002.03" it takes procedure "01" (chars 0-1), process "002" (chars
   * 3-5) and operation "03" (chars 7-8). A name shorter than nine characters throws
   * StringIndexOutOfBoundsException. Otherwise it loads all rows and returns the first whose three
   * codes all match, or null if none do.
   */
  public OperationBudgetControl find(String operationBudgetControlName) {
    String  procedureCode = operationBudgetControlName.substring(0,2);
    String processCode = operationBudgetControlName.substring(3,6);
    String operationCode = operationBudgetControlName.substring(7,9);
    List<OperationBudgetControl> lst = this.getList();
    lst = lst.stream().filter(field -> field.getCode().equals(operationCode)
            && field.getProccessCode().equals(processCode)
            && field.getProcedureCode().equals(procedureCode)).map(field -> field)
            .collect(Collectors.toList());
    if (lst.size() > 0) return lst.get(0);
    return null;
  }

    /**
     * Loads every row the dataNotDeleted filter lets through, and switches the filter off again
     * after a successful query. Any failure is logged at debug level and yields an empty list, so
     * callers always get a list.
     */
    public List<OperationBudgetControl> getList() {
        List<OperationBudgetControl> elems = null;
        try {
            entityManager.unwrap(Session.class).enableFilter("dataNotDeleted");
            elems = entityManager.createQuery("from OperationBudgetControl i ", OperationBudgetControl.class).getResultList();
            entityManager.unwrap(Session.class).disableFilter("dataNotDeleted");
        }
        catch (Exception ex) {
            logger.debug(ex.toString());
            elems = new ArrayList<>();
        }
        return elems;
    }

    /**
     * codeProcess is compared with the code of the operation's direct parent, and codeProcedure
     * with the code of that parent's own parent. The result is the operations under one process
     * within one procedure.
     */
    public List<OperationBudgetControl> getListByCode(String codeProcedure, String codeProcess) {
        List<OperationBudgetControl> elems = null;
        try {
            entityManager.unwrap(Session.class).enableFilter("dataNotDeleted");
            elems = entityManager.createQuery("from OperationBudgetControl i where i.procedureBudgetControl.code = :codeProcess and i.procedureBudgetControl.procedureBudgetControl.code = :codeProcedure ", OperationBudgetControl.class)
                    .setParameter("codeProcedure", codeProcedure)
                    .setParameter("codeProcess", codeProcess).getResultList();
            entityManager.unwrap(Session.class).disableFilter("dataNotDeleted");
        } catch (Exception ex) {
            logger.debug(ex.toString());
            elems = new ArrayList<>();
        }
        return elems;
    }

    public  List<OperationBudgetControl> getListByProcProcAndDep(long dep, int year, String codeProcedure, String codeProcess) {
        // Fetched first so the loop below can keep only operations whose code equals the
        // operationBudgetCode of some entry for this department and year.
        List<MapInnerControl> mapInnerControlList = mapInnerControlService.findAll(-1L, dep, year);
        List<OperationBudgetControl> elems = null;
        try {
            entityManager.unwrap(Session.class).enableFilter("dataNotDeleted");
            elems = entityManager.createQuery("from OperationBudgetControl i where i.procedureBudgetControl.code = :codeProcess and i.procedureBudgetControl.procedureBudgetControl.code = :codeProcedure ", OperationBudgetControl.class)
                    .setParameter("codeProcedure", codeProcedure)
                    .setParameter("codeProcess", codeProcess).getResultList();
            entityManager.unwrap(Session.class).disableFilter("dataNotDeleted");
        } catch (Exception ex) {
            logger.debug(ex.toString());
            elems = new ArrayList<>();
        }
        // Walks backwards so that remove(i) shifts only elements already checked. With [A,B,C] and
        // B unmatched, removing index 1 leaves A at index 0 to be checked next. The cost is the
        // product of both list sizes.
        for (int i = elems.size() - 1; i > -1; i--) {
            boolean bExist = false;
            for (MapInnerControl mapInnerControl : mapInnerControlList) {
                if (mapInnerControl.getOperationBudgetCode().compareTo(elems.get(i).getCode()) == 0) {
                    bExist = true;
                    break;
                }
            }
            if (!bExist) elems.remove(i);
        }

        return elems;
    }

    /**
     * Keys the map by code. When two rows share a code, the one later in query order replaces the
     * earlier.
     */
    public HashMap<String, OperationBudgetControl> findAll() {
        List<OperationBudgetControl> elems = this.getList();
        HashMap<String, OperationBudgetControl> map = new HashMap<>();
        if (elems != null) {
            for (OperationBudgetControl item : elems) {
                map.put(item.getCode(), item);
            }
        }
        return map;
    }


}
