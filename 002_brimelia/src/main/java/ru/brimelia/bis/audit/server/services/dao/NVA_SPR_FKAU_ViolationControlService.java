/*
 * Keeps audit violation records. It loads them one at a time or as a full list ordered by id,
 * filters that list in memory by a set of string criteria, and saves, deletes or moves them
 * through a fixed status workflow. Saving looks up the kind, procedure and operation references
 * through the injected services, then rewrites the child NPA rows and their structures, filling in
 * parent ids after the merge. Each new record and each status change adds a journal row naming the
 * current user, and removal deletes those journal rows first.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VidNar;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Violation;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_ViolationStatus;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_ViolationStatusChange;
import ru.brimelia.bis.audit.server.domain.OperationBudgetControl;
import ru.brimelia.bis.audit.server.domain.ProcedureBudgetControl;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPA;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPAStructure;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.shared.ReportableException;

/**
 * Every public method is declared to need an authenticated caller. Each joins a
 * jpaTransactionManager transaction or starts one, and it rolls back on any Exception, so a
 * ReportableException thrown from changeStatus undoes the whole call.
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class NVA_SPR_FKAU_ViolationControlService {

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    NVA_SPR_FKAU_VidNarService kindViolationService;

    @Inject
    NVA_SPR_FKAU_ViolationStatusService statusViolationService;
    @Inject
    ProcedureBudgetControlService procedureService;

    @Inject
    OperationBudgetControlService operationService;

    @Inject
    FZDocumentService fzDocumentService;

    /**
     * A null id returns null without reaching EntityManager.find, which rejects a null key. An
     * unknown id also yields null.
     */
    public NVA_SPR_FKAU_Violation find(Long id) {
        if (id == null) {
            return null;
        }
        NVA_SPR_FKAU_Violation item = entityManager.find(NVA_SPR_FKAU_Violation.class, id);
        return item;
    }

    public List<NVA_SPR_FKAU_Violation> getList() {
        TypedQuery<NVA_SPR_FKAU_Violation> query = entityManager.createQuery(
                "from ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Violation i order by i.id", NVA_SPR_FKAU_Violation.class);
        List<NVA_SPR_FKAU_Violation> elems = query.getResultList();
        // Falls back to an empty list so callers can stream the result without a null check.
        return elems != null ? elems : new ArrayList<NVA_SPR_FKAU_Violation>();
    }

    /**
     * Each argument is a filter, and the string "-1" switches it off. The filters run one after
     * another on the full list, so they combine as AND. A null argument throws
     * NullPointerException at its equals check. Status and kind need an exact id match, while doc,
     * procedure, process and operation take an id list that is matched through containsId.
     */
    public List<NVA_SPR_FKAU_Violation> getList(String status, String kindViolation, String doc, String procedure, String process, String operation, String docType, String violationText) {
        List<NVA_SPR_FKAU_Violation> elems = getList();
        if (!status.equals("-1")) {
            elems = elems.stream().filter(t -> (t.getStatus() != null && status.equals(t.getStatus().getId().toString()))).collect(Collectors.toList());
        }
        if (!kindViolation.equals("-1")) {
            elems = elems.stream().filter(t -> (t.getKindViolation() != null && kindViolation.equals(t.getKindViolation().getId().toString()))).collect(Collectors.toList());
        }
        if (!doc.equals("-1")) {
            // A violation passes if at least one of its NPA links has an idSource that containsId
            // finds in doc.
            elems = elems.stream().filter(t -> (t.getNpas() != null && t.getNpas().stream().filter(t1->containsId(doc, t1.getIdSource().toString())).count()>0)).collect(Collectors.toList());
        }
        if (!procedure.equals("-1")) {
            elems = elems.stream().filter(t -> (t.getProcedure() != null && containsId(procedure, t.getProcedure().getId().toString()))).collect(Collectors.toList());
        }
        if (!process.equals("-1")) {
            elems = elems.stream().filter(t -> (t.getProcedure() != null && containsId(process, t.getProcedure().getId().toString()))).collect(Collectors.toList());
        }
        if (!operation.equals("-1")) {
            elems = elems.stream().filter(t -> (t.getOperation() != null && containsId(operation, t.getOperation().getId().toString()))).collect(Collectors.toList());
        }

        if (!docType.equals("-1")) {
            List<NVA_SPR_AUD_NPA> docs = this.fzDocumentService.getList(docType);
            // When the document type yields no documents, this filter is skipped and the list
            // stays as it was rather than being emptied.
            if(docs.size()>0){
                List<Long> s = docs.stream().map(t->t.getId()).collect(Collectors.toList());
                elems = elems.stream().filter(t -> (t.getNpas() != null && t.getNpas().stream().filter(t1->s.contains(t1.getIdSource())).count()>0)).collect(Collectors.toList());
            }
        }
        if (!violationText.equals("-1")) {
            // This is a case-insensitive substring match, since both sides are lower-cased first:
            // a text of "Late Payment" passes a filter of "payment".
            elems = elems.stream().filter(t -> (t.getViolationText().toLowerCase().indexOf(violationText.toLowerCase())>-1)).collect(Collectors.toList());
        }

        return elems;
    }

    /**
     * The requested status is checked against the stored record, not against the status sent in
     * header. For example, with stored status 3, a request for 4 passes, while a request for 2
     * throws a ReportableException carrying the stored status name. A stored status outside 1–4
     * matches none of the checks, so any move from it is accepted. On success the stored entity is
     * merged and one journal row is written.
     */
    public NVA_SPR_FKAU_Violation changeStatus(NVA_SPR_FKAU_Violation header) throws ReportableException {
        NVA_SPR_FKAU_Violation currHead = this.find(header.getId());
        NVA_SPR_FKAU_ViolationStatus status = this.statusViolationService.find(header.getStatus().getId());
        header.setStatus(status);
        // allowed transitions: 1 -> 2, 2 -> 1/3/4, 3 -> 1/4, 4 -> 1
        if (currHead.getStatus().getId()==(long) 1 && status.getId()!=(long)2){
            throw new ReportableException("Документ находится в статусе \"" + currHead.getStatus().getName() + "\". Перевод статуса прерван.");
        }
        if (currHead.getStatus().getId()==(long) 2 && status.getId()!=(long)1 && status.getId()!=(long)3  && status.getId()!=(long)4){
            throw new ReportableException("Документ находится в статусе \"" + currHead.getStatus().getName() + "\". Перевод статуса прерван.");
        }
        if (currHead.getStatus().getId()==(long) 3 && status.getId()!=(long)1  && status.getId()!=(long)4){
            throw new ReportableException("Документ находится в статусе \"" + currHead.getStatus().getName() + "\". Перевод статуса прерван.");
        }
        if (currHead.getStatus().getId()== (long)4 && status.getId()!=(long)1){
            throw new ReportableException("Документ находится в статусе \"" + currHead.getStatus().getName() + "\". Перевод статуса прерван.");
        }

        currHead.setStatus(status);
        currHead = entityManager.merge(currHead);

        this.setViolationsStatusChanges(currHead);
        return currHead;
    }

    public NVA_SPR_FKAU_Violation saveOrUpdate(NVA_SPR_FKAU_Violation header) {
        NVA_SPR_FKAU_VidNar kindViolation = kindViolationService.find(header.getKindViolation().getId());
        header.setKindViolation(kindViolation);
        ProcedureBudgetControl procedure = this.procedureService.find(header.getIdProcedure());
        header.setProcedure(procedure);
        OperationBudgetControl operation = this.operationService.find(Long.valueOf(header.getIdOperation()));
        header.setOperation(operation);
        // For a new record, merge assigns the id that the children need. Each NPA then gets
        // idViolation and each structure gets its NPA's id, after which the record is persisted
        // and journaled once with its initial status. Only this branch writes a journal row.
        if (header.getId() == null) {
            header = entityManager.merge(header);
            for (NVA_SPR_FKAU_ViolationNPA item : header.getNpas()) {
                item.setIdViolation(header.getId());
                for (NVA_SPR_FKAU_ViolationNPAStructure structure : item.getStructures()){
                    structure.setIdNPA(item.getId());
                }
            }
            entityManager.persist(header);
            this.setViolationsStatusChanges(header);
        } else {
            // For an existing record, the stored NPA rows and structures are deleted first, then
            // the merged graph writes them again. The version is stamped with the current time.
            this.clearData(header);
            header.setVersion(LocalDateTime.now());
            header = entityManager.merge(header);
            for (NVA_SPR_FKAU_ViolationNPA item : header.getNpas()) {
                item.setIdViolation(header.getId());
                for (NVA_SPR_FKAU_ViolationNPAStructure structure : item.getStructures()){
                    structure.setIdNPA(item.getId());
                }
            }
        }
        return header;
    }

    /**
     * Structures are deleted first because their delete finds them through this violation's NPA
     * rows; if the NPAs went first, the subquery would match nothing. Both are bulk JPQL deletes,
     * which bypass the persistence context.
     */
    private void clearData(NVA_SPR_FKAU_Violation item) {

        this.entityManager.createQuery("Delete from NVA_SPR_FKAU_ViolationNPAStructure a WHERE a.idNPA in (select b.id from NVA_SPR_FKAU_ViolationNPA b where b.idViolation=:id)").setParameter("id", item.getId()).executeUpdate();

        this.entityManager.createQuery("Delete from NVA_SPR_FKAU_ViolationNPA i where i.idViolation = :id").setParameter("id", item.getId()).executeUpdate();
    }

    public void remove(Long id) {
        NVA_SPR_FKAU_Violation head = this.find(id);
        // Journal rows are deleted before the violation, so none still refer to it when it is
        // removed.
        this.deleteViolationsStatusChanges(id);
        entityManager.remove(entityManager.merge(head));
    }

    /**
     * Records the item's current status together with the current time and the authenticated
     * principal. The principal must be a User, or the cast throws ClassCastException.
     */
    private void setViolationsStatusChanges(NVA_SPR_FKAU_Violation item){
        NVA_SPR_FKAU_ViolationStatusChange itemJournal = new NVA_SPR_FKAU_ViolationStatusChange();
        itemJournal.setViolation(item);
        itemJournal.setStatus(item.getStatus());
        itemJournal.setDateChange(LocalDateTime.now());
        itemJournal.setUser((User)SecurityContextHolder.getContext().getAuthentication().getPrincipal());
        this.entityManager.persist(this.entityManager.merge(itemJournal));
    }

    /**
     * Matches id as a whole number inside a list string: an occurrence counts only if no digit
     * touches it on either side. Example: with list "12,3" and id "2", the match at 1 follows the
     * digit '1', the next search finds nothing, and the result is false. With id "3", the match at
     * 3 follows ',' and ends the string, so the result is true.
     */
    private static boolean containsId(String list, String id) {
        int i = list.indexOf(id);
        while (i > -1) {
            int end = i + id.length();
            if ((i == 0 || !Character.isDigit(list.charAt(i - 1))) && (end == list.length() || !Character.isDigit(list.charAt(end)))) {
                return true;
            }
            i = list.indexOf(id, i + 1);
        }
        return false;
    }

    private void deleteViolationsStatusChanges(Long idViolation){
        this.entityManager.createQuery("Delete from NVA_SPR_FKAU_ViolationStatusChange i where i.violation.id = :id").setParameter("id", idViolation).executeUpdate();
    }



}
