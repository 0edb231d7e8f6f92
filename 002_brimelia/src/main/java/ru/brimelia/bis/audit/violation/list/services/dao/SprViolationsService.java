/*
 * Data access for violation reference data in the appPersistenceUnit: violations, their structure
 * rows grouped by idGroup, NVA_SPR_FKAU_ViolationNPA links with their
 * NVA_SPR_FKAU_ViolationNPAStructure rows, liabilities and violation types. The class-level
 * Transactional makes every public method run in a jpaTransactionManager transaction that rolls
 * back on any Exception. A caller that already holds a transaction shares it. Callers must be
 * authenticated. Reads use JPQL or find, and writes go either through persist/merge or through
 * bulk JPQL update and delete statements.
 */
package ru.brimelia.bis.audit.violation.list.services.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.violation.list.domain.SPR_Violation;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationLiability;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationStructure;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPA;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPAStructure;
import ru.brimelia.bis.auditviolationcommon.server.domain.SPR_TypeViolation;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value ="jpaTransactionManager",propagation = Propagation.REQUIRED,rollbackFor = Exception.class)
public class SprViolationsService {
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    public List<SPR_Violation> getAll() {
        // Drops soft-deleted rows. Rows with a null isDeleted drop out too, since != true is not
        // true for null; the NPA queries below use the same filter.
        List<SPR_Violation> result = entityManager.createQuery("from SPR_Violation d where d.isDeleted != true", SPR_Violation.class)
                .getResultList();
        return result;
    }

    public List<SPR_Violation> getTest() {
        // Keeps live violations whose violationText starts with one of the three listed
        // five-character prefixes. substr counts from 1, so characters 1 to 5 are compared.
        List<SPR_Violation> result = entityManager.createQuery("from SPR_Violation d where d.isDeleted != true and substr(d.violationText,1,5) in ('(test','(new_', 'Не вы') ", SPR_Violation.class)
                .getResultList();
        return result;
    }
    public SPR_Violation getById(Long id) {

        // find returns null for an unknown id.
        SPR_Violation result = entityManager.find(SPR_Violation.class, id);
        return result;
    }

    public SPR_Violation getAfById(Long id) {

        // Same lookup as getById.
        SPR_Violation result = entityManager.find(SPR_Violation.class, id);
        return result;
    }

    public SPR_TypeViolation getTypeViolationById(Long id) {

        SPR_TypeViolation result = entityManager.find(SPR_TypeViolation.class, id);
        return result;
    }


    public List<SPR_ViolationStructure> getViolationStructure(Long id){
        // Follows the violation association and returns every structure row of that violation,
        // with no isDeleted filter.
        List<SPR_ViolationStructure> result = entityManager.createQuery("from SPR_ViolationStructure d where d.violation.id = :idViolation", SPR_ViolationStructure.class)
                .setParameter("idViolation", id)
                .getResultList();
        return result;
    }
    public Long getMaxGrupStructure(){
        // Highest idGroup in the table. coalesce makes it 0 when the table is empty, so the result
        // is never null.
        Long result = entityManager.createQuery("select coalesce(MAX(idGroup), 0) as MaxId_Grup from SPR_ViolationStructure d ", Long.class)
                .getSingleResult();
        return result;
    }

    public List<SPR_ViolationStructure> getViolationStructureByGrup(Long idGroup){
        // All structure rows sharing one idGroup; the query does not filter by violation.
        List<SPR_ViolationStructure> result = entityManager.createQuery("from SPR_ViolationStructure d where d.idGroup = :idGroup", SPR_ViolationStructure.class)
                .setParameter("idGroup", idGroup)
                .getResultList();
        return result;
    }


    public List<NVA_SPR_FKAU_ViolationNPA> getViolationNpa(Long id){
        // Live NPA links of one violation, matched on the plain idViolation column.
        List<NVA_SPR_FKAU_ViolationNPA> result = entityManager.createQuery("from NVA_SPR_FKAU_ViolationNPA d where d.idViolation = :idViolation and d.isDeleted != true ", NVA_SPR_FKAU_ViolationNPA.class)
                .setParameter("idViolation", id)
                .getResultList();
        return result;
    }

    public NVA_SPR_FKAU_ViolationNPA getViolationNpaById(Long id) {

        NVA_SPR_FKAU_ViolationNPA result = entityManager.find(NVA_SPR_FKAU_ViolationNPA.class, id);
        return result;
    }

    public List<NVA_SPR_FKAU_ViolationNPAStructure> getViolationNpaStructure(Long id){
        // Live structure rows under one NPA link. The id passed in is the link's id, bound as
        // idViolationNpa to the idNPA column.
        List<NVA_SPR_FKAU_ViolationNPAStructure> result = entityManager.createQuery("from NVA_SPR_FKAU_ViolationNPAStructure d where d.idNPA = :idViolationNpa and d.isDeleted != true ", NVA_SPR_FKAU_ViolationNPAStructure.class)
                .setParameter("idViolationNpa", id)
                .getResultList();
        return result;
    }

    public NVA_SPR_FKAU_ViolationNPAStructure getViolationNpaStructureById(Long id) {

        NVA_SPR_FKAU_ViolationNPAStructure result = entityManager.find(NVA_SPR_FKAU_ViolationNPAStructure.class, id);
        return result;
    }

    public List<NVA_SPR_FKAU_ViolationNPA> findViolationNpa(Long idViolation,Long idNpa){
        // Narrows getViolationNpa to links whose idSource equals idNpa. An empty list means the
        // violation has no live link to that source.
        List<NVA_SPR_FKAU_ViolationNPA> result = entityManager.createQuery("from NVA_SPR_FKAU_ViolationNPA d where d.idViolation = :idViolation and d.isDeleted != true and d.idSource = :idNpa ", NVA_SPR_FKAU_ViolationNPA.class)
                .setParameter("idViolation", idViolation)
                .setParameter("idNpa", idNpa)
                .getResultList();
        return result;
    }
    public void updateTextViolationNpaStruct(String text, String idRevStruct){

        // Bulk JPQL update that writes straight to the database. Entities already loaded in the
        // persistence context keep the old text until they are reloaded. Soft-deleted rows are
        // updated as well.
        Query q = entityManager.createQuery("update NVA_SPR_FKAU_ViolationNPAStructure n set n.text = :text where n.idRevisionStructure = :idRevStruct");
        q.setParameter("text", text);
        q.setParameter("idRevStruct", idRevStruct);
        q.executeUpdate();
    }

    public void updateAllTextViolNpaStruct(String text, Long idRev){
        Query q = entityManager.createQuery("update NVA_SPR_FKAU_ViolationNPAStructure n set n.text = :text where n.idRevision = :idRev");
        q.setParameter("text", text);
        q.setParameter("idRev", idRev);
        // A failure is printed to standard error and not rethrown, so the caller returns normally
        // whether or not any rows changed.
        try {
            q.executeUpdate();
        } catch (Exception ex){
            ex.printStackTrace();

        }

    }

    public List<NVA_SPR_FKAU_ViolationNPAStructure> findViolationNpaStructure(Long idNpa, Long idRevision, String idRevisionStructure){
        // Matches one structure position of an NPA revision. A null idRevisionStructure finds
        // nothing, since = null is never true; the two-argument overload below covers that case.
        List<NVA_SPR_FKAU_ViolationNPAStructure> result = entityManager.createQuery("from NVA_SPR_FKAU_ViolationNPAStructure d where d.idNPA = :idViolationNpa and d.isDeleted != true and d.idRevision = :idRevision and d.idRevisionStructure = :idRevisionStructure", NVA_SPR_FKAU_ViolationNPAStructure.class)
                .setParameter("idViolationNpa", idNpa)
                .setParameter("idRevision", idRevision)
                .setParameter("idRevisionStructure", idRevisionStructure)
                .getResultList();
        return result;
    }

    public List<NVA_SPR_FKAU_ViolationNPAStructure> findViolationNpaStructure(Long idNpa, Long idRevision){
        // Returns revision-level rows only, those whose idRevisionStructure is null.
        List<NVA_SPR_FKAU_ViolationNPAStructure> result = entityManager.createQuery("from NVA_SPR_FKAU_ViolationNPAStructure d where d.idNPA = :idViolationNpa and d.isDeleted != true and d.idRevision = :idRevision and d.idRevisionStructure is null ", NVA_SPR_FKAU_ViolationNPAStructure.class)
                .setParameter("idViolationNpa", idNpa)
                .setParameter("idRevision", idRevision)
                .getResultList();
        return result;
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    @ShowHibernateSQL
    public SPR_Violation saveOrUpdate(SPR_Violation item) {

        // persist is used for a new entity with no id, merge otherwise. After merge the argument
        // stays detached, and it is what gets returned.
        if (item.getId() == null)
            entityManager.persist(item);
        else
            entityManager.merge(item);
        // The flush forces the INSERT or UPDATE now, so constraint errors surface inside this call
        // instead of at commit.
        entityManager.flush();

        return item;
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    @ShowHibernateSQL
    public NVA_SPR_FKAU_ViolationNPA saveOrUpdateNpa(NVA_SPR_FKAU_ViolationNPA item) {
        // Unlike saveOrUpdate, nothing is flushed here, so write errors appear at the next flush
        // or at commit.
        if (item.getId() == null)
            entityManager.persist(item);
        else
            entityManager.merge(item);
        return item;
    }
    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    @ShowHibernateSQL
    public NVA_SPR_FKAU_ViolationNPAStructure saveOrUpdateNpaLink(NVA_SPR_FKAU_ViolationNPAStructure item) {
        // Same pattern as saveOrUpdateNpa, also without a flush.
        if (item.getId() == null)
            entityManager.persist(item);
        else
            entityManager.merge(item);
        return item;
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    @ShowHibernateSQL
    public SPR_ViolationStructure saveOrUpdateStructure(SPR_ViolationStructure item) {
        if (item.getId() == null)
            entityManager.persist(item);
        else
            entityManager.merge(item);
        // Flushed, as in saveOrUpdate, so write errors surface before the method returns.
        entityManager.flush();
        return item;
    }

    @Transactional(transactionManager ="jpaTransactionManager", rollbackFor = Exception.class)
    @ShowHibernateSQL
    public void removeStructure(SPR_ViolationStructure item) {

        // A null item is ignored. The bulk delete that follows skips JPA cascades and leaves any
        // loaded copy of the row in the persistence context. An item with a null id deletes
        // nothing.
        if (item==null) return;
        entityManager.createQuery("delete from SPR_ViolationStructure d where d.id = :id ")
                .setParameter("id", item.getId())
                .executeUpdate();
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    @ShowHibernateSQL
    public SPR_ViolationLiability saveOrUpdateLiability(SPR_ViolationLiability item) {
        // Same persist-or-merge-then-flush pattern as saveOrUpdateStructure.
        if (item.getId() == null)
            entityManager.persist(item);
        else
            entityManager.merge(item);
        entityManager.flush();
        return item;
    }

}
