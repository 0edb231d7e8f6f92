/*
 * Reads the procedure budget control hierarchy and shapes it for display. Rows with no parent
 * reference (level 0) and rows with one (level 1), both restricted to orgHierarchy = 0, are
 * combined with operations from OperationBudgetControlService. The result is either a nested
 * ObjectControl tree or a flat list with depth markers 0, 1 and 2. Other methods query the
 * children of a given parent code, optionally narrowed by MapInnerControlService entries for a
 * department and year, or by a list of document-type links. Each query enables the dataNotDeleted
 * filter around itself and returns an empty list on failure.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.MapInnerControl;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_TypeDoc_ProcNapr;
import ru.brimelia.bis.audit.server.domain.ObjectControl;
import ru.brimelia.bis.audit.server.domain.OperationBudgetControl;
import ru.brimelia.bis.audit.server.domain.ProcedureBudgetControl;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class ProcedureBudgetControlService {

    private static final Logger logger = LoggerFactory.getLogger(ProcedureBudgetControlService.class);

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    OperationBudgetControlService operationService;

    @Inject
    MapInnerControlService mapInnerControlService;

    public ProcedureBudgetControlService() {
        super();
    }

    /**
     * A null id short-circuits to null instead of reaching EntityManager.find, which rejects a
     * null key.
     */
    public ProcedureBudgetControl find(final Long id) {
        if (id == null) {
            return null;
        }
        final ProcedureBudgetControl item = entityManager.find(ProcedureBudgetControl.class, id);
        return item;
    }

    /**
     * Unlike getList(int), adds no parent or orgHierarchy condition, so it returns every row the
     * dataNotDeleted filter allows.
     */
    public List<ProcedureBudgetControl> findAll() {
        List<ProcedureBudgetControl> elems = null;
        try {
            entityManager.unwrap(Session.class).enableFilter("dataNotDeleted");
            elems = entityManager.createQuery("from ProcedureBudgetControl i", ProcedureBudgetControl.class)
                    .getResultList();
            entityManager.unwrap(Session.class).disableFilter("dataNotDeleted");
        }
        catch (Exception ex) {
            logger.debug(ex.toString());
            elems = new ArrayList<>();
        }
        return elems;
    }


    /**
     * Builds a three-level tree. Each process gets as children the procedures whose getParent() is
     * that very instance. Each of those gets the operations whose getProcedureBudgetControl() is
     * that procedure instance. Matching uses == rather than equals, so it relies on the referenced
     * parents being the same objects as those loaded, as entities from one persistence context
     * are. Procedures whose parent is not among the processes, and operations under such
     * procedures, do not appear.
     */
    public List<ObjectControl> getList() {
        List<ProcedureBudgetControl> processes = getList(0);
        List<ProcedureBudgetControl> procedures = getList(1);
        List<OperationBudgetControl> operations = operationService.getList();
        List<ObjectControl> objectControls = new ArrayList<>();
        for ( ProcedureBudgetControl item : processes ) {
            ObjectControl objectControl1 =  new ObjectControl(item.getId(),item.getName(),0);
            objectControls.add(objectControl1);
            List<ProcedureBudgetControl>  proceduresByProcess = procedures.stream().filter(f -> f.getParent() == item).map(field -> field)
                    .collect(Collectors.toList());
            for (ProcedureBudgetControl itemByProcess : proceduresByProcess) {
                ObjectControl objectControl2 =  new ObjectControl(itemByProcess.getId(),itemByProcess.getName(),1);
                // Children lists are created on first use, so a node without children keeps a null
                // list, not an empty one.
                if (objectControl1.getChildren() == null) objectControl1.setChildren(new ArrayList<>());
                objectControl1.getChildren().add(objectControl2);
                List<OperationBudgetControl>  operationsByProcedure = operations.stream().filter(f -> f.getProcedureBudgetControl() == itemByProcess).map(field -> field)
                        .collect(Collectors.toList());
                for (OperationBudgetControl itemByProcedure : operationsByProcedure) {
                    ObjectControl objectControl3 =  new ObjectControl(itemByProcedure.getId(),itemByProcedure.getName(),2);
                    if (objectControl2.getChildren() == null) objectControl2.setChildren(new ArrayList<>());
                    objectControl2.getChildren().add(objectControl3);
                }
            }
        }
        return objectControls;
    }


    /**
     * Produces the same nodes as getList(), flattened in depth-first order: each process, then
     * each of its procedures followed directly by its operations. For example: P1, Pr1.1, Op1.1.1,
     * Op1.1.2, Pr1.2, P2. The third constructor argument is the only record of depth in this flat
     * list. No children lists are filled here.
     */
    public List<ObjectControl> getListByLevel() {
        List<ProcedureBudgetControl> processes = getList(0);
        List<ProcedureBudgetControl> procedures = getList(1);
        List<OperationBudgetControl> operations = operationService.getList();
        List<ObjectControl> objectControls = new ArrayList<>();
        for ( ProcedureBudgetControl item : processes ) {
            ObjectControl objectControl =  new ObjectControl(item.getId(),item.getName(),0);
            objectControls.add(objectControl);
            List<ProcedureBudgetControl>  proceduresByProcess = procedures.stream().filter(f -> f.getParent() == item).map(field -> field)
                    .collect(Collectors.toList());
            for (ProcedureBudgetControl itemByProcess : proceduresByProcess) {
                objectControl =  new ObjectControl(itemByProcess.getId(),itemByProcess.getName(),1);
                objectControls.add(objectControl);
                List<OperationBudgetControl>  operationsByProcedure = operations.stream().filter(f -> f.getProcedureBudgetControl() == itemByProcess).map(field -> field)
                        .collect(Collectors.toList());
                for (OperationBudgetControl itemByProcedure : operationsByProcedure) {
                    objectControl =  new ObjectControl(itemByProcedure.getId(),itemByProcedure.getName(),2);
                    objectControls.add(objectControl);
                }
            }
        }
        return objectControls;
    }

    /*
    ПРоцессы	i.procedureBudgetControl is null
    Процедуры	i.procedureBudgetControl is not null
     */
    @ShowHibernateSQL
    public List<ProcedureBudgetControl> getList(int level) {
        // Level 0 selects rows with a null parent reference; any other value, not only 1, selects
        // rows that have one. Only these two fixed fragments are concatenated, so the level value
        // itself never enters the JPQL text. Both variants also require orgHierarchy = 0.
        List<ProcedureBudgetControl> elems = null;
        try {
            entityManager.unwrap(Session.class).enableFilter("dataNotDeleted");
            elems = entityManager.createQuery("from ProcedureBudgetControl i where i.procedureBudgetControl " + (level == 0 ? " is null " : " is not null ") + " AND i.orgHierarchy = 0", ProcedureBudgetControl.class).getResultList();
            entityManager.unwrap(Session.class).disableFilter("dataNotDeleted");
        }
        catch (Exception ex) {
            logger.debug(ex.toString());
            elems = new ArrayList<>();
        }
        return elems;
    }
    /**
     * Filters getList(level) to the procedure codes referenced by typeDocs. Codes "01" and "02"
     * build "01 02 ", which is trimmed and turned into "01,02". A row is kept when its code occurs
     * anywhere in that string, so the test is substring containment rather than equality. With an
     * empty typeDocs list the string is empty and no row with a non-empty code passes.
     */
    public List<ProcedureBudgetControl> getList(int level, List<NVA_SPR_FK_TypeDoc_ProcNapr> typeDocs) {
        List<ProcedureBudgetControl> elems = getList(level);
        String sCodes = "";
        for (NVA_SPR_FK_TypeDoc_ProcNapr item : typeDocs ) {
            sCodes += item.getProcedure().getCode() + " "; }
        String code = sCodes.trim().replace(" ".charAt(0), ",".charAt(0));
        elems = elems.stream().filter(f -> code.indexOf(f.getCode()) > -1).map(field -> field).collect((Collectors.toList()));
        return elems;
    }

    /**
     * Returns the direct children of the row whose code equals the argument. Unlike getList(int),
     * it adds no orgHierarchy condition.
     */
    public List<ProcedureBudgetControl> getProcessListByCode(String code) {
        List<ProcedureBudgetControl> elems = null;
        try {
            entityManager.unwrap(Session.class).enableFilter("dataNotDeleted");
            elems = entityManager.createQuery("from ProcedureBudgetControl i where i.procedureBudgetControl.code =:code ", ProcedureBudgetControl.class)
                    .setParameter("code", code).getResultList();
            entityManager.unwrap(Session.class).disableFilter("dataNotDeleted");
        }
        catch (Exception ex) {
            logger.debug(ex.toString());
            elems = new ArrayList<>();
        }
        return elems;
    }

    public List<ProcedureBudgetControl> getProcessListByProcedureAndDep(long dep, int year, String code) {
        // Loaded before the query so the loop below can keep only children whose code equals the
        // processBudgetCode of some entry for this department and year.
        List<MapInnerControl> mapInnerControlList = mapInnerControlService.findAll(-1L, dep, year);
        List<ProcedureBudgetControl> elems = null;
        try {
            entityManager.unwrap(Session.class).enableFilter("dataNotDeleted");
            elems = entityManager.createQuery("from ProcedureBudgetControl i where i.procedureBudgetControl.code =:code ", ProcedureBudgetControl.class)
                    .setParameter("code", code).getResultList();
            entityManager.unwrap(Session.class).disableFilter("dataNotDeleted");
        }
        catch (Exception ex) {
            logger.debug(ex.toString());
            elems = new ArrayList<>();
        }
        // The backward index walk lets remove(i) run without skipping the element that slides into
        // the freed slot.
        for (int i = elems.size() - 1; i > -1; i--) {
            boolean bExist = false;
            for (MapInnerControl mapInnerControl : mapInnerControlList) {
                if (mapInnerControl.getProcessBudgetCode().compareTo(elems.get(i).getCode()) == 0) {
                    bExist = true;
                    break;
                }
            }
            if (!bExist) elems.remove(i);
        }

        return elems;

    }

}
