/*
 * Serves the violation classifier screens by turning SPR_Violation and NVA_SPR_FKAU_Violation
 * entities into ViolationRow grid rows, building trees of legal-act links, liabilities, budget
 * procedures and violation kinds, and saving or soft-deleting classifier records. Reads go through
 * createItem or createViolationRow, which call getViolationTextStructure to fill bracketed group
 * placeholders in a structure template and createViolationLiability to group liability rows by
 * kind and legal act. The tree builders pass per-call HashMaps keyed by prefixed ids such as
 * "doc_", "link_" and "proc_", so a node reached twice is reused rather than duplicated. Writes
 * stamp the modify time and the current user's short name, and deletions set a deleted flag; the
 * one exception is the structure rows that saveViolation passes to removeStructure.
 */
package ru.brimelia.bis.audit.violation.list.services.dto;

import java.sql.Date;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_Revision;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_STRUCTURE;
import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Oper;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Proc_Process;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VidNar;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Violation;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_OperService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_Proc_ProcessService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_VidNarService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_ViolationControlService;
import ru.brimelia.bis.audit.violation.list.domain.SPR_KindLiability;
import ru.brimelia.bis.audit.violation.list.domain.SPR_Violation;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationElement;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationLiability;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationNpa;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationObject;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationStructure;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationTemplate;
import ru.brimelia.bis.audit.violation.list.dto.BudgetProcedure;
import ru.brimelia.bis.audit.violation.list.dto.NpaInfo;
import ru.brimelia.bis.audit.violation.list.dto.NpaLinkInfo;
import ru.brimelia.bis.audit.violation.list.dto.TypeViolation;
import ru.brimelia.bis.audit.violation.list.dto.ViolationCheckupResult;
import ru.brimelia.bis.audit.violation.list.dto.ViolationLiability;
import ru.brimelia.bis.audit.violation.list.dto.ViolationRow;
import ru.brimelia.bis.audit.violation.list.enums.RussianCases;
import ru.brimelia.bis.audit.violation.list.enums.StructureElementTypes;
import ru.brimelia.bis.audit.violation.list.enums.ViolationStatus;
import ru.brimelia.bis.audit.violation.list.services.dao.SprViolationsService;
import ru.brimelia.bis.audit.violation.list.services.dao.TemplateService;
import ru.brimelia.bis.audit.violation.list.services.dao.ViolationObjectService;
import ru.brimelia.bis.audit.violation.plan.domain.AuditCheckup;
import ru.brimelia.bis.audit.violation.plan.domain.AuditCheckupViolation;
import ru.brimelia.bis.audit.violation.plan.services.dao.AuditCheckupService;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPA;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPAStructure;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.UserService;

/**
 * Spring service bean. Every method shares its injected DAO services and the EntityManager, and
 * its only instance state is the formatter and the exclusion list below, which are never modified.
 * Every tree-building map is therefore created locally inside each call and lives only as long as
 * that call.
 */
@Service
public class ViolationListService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ViolationListService.class);

    /**
     * EntityManager of the appPersistenceUnit unit, used directly for the JPQL queries on
     * SPR_KindLiability and SPR_ViolationLiability; the other reads go through the injected
     * services.
     */
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Supplies the current user: the username chooses the test data set in getAll, and the short
     * name is written as the modifier on every save and soft delete below.
     */
    @Inject UserService userService;
    /**
     * Source of NVA_SPR_FKAU_Violation records for getListAll and getViolationNpaLink, a different
     * entity from the SPR_Violation records served by serviceSprViolations.
     */
    @Inject NVA_SPR_FKAU_ViolationControlService serviceSprViolation;
    @Inject SprViolationsService serviceSprViolations;
    @Inject ViolationObjectService serviceViolationObject;
    @Inject TemplateService serviceTemplate;
    @Inject NVA_SPR_FKAU_Proc_ProcessService serviceProcedure;
    @Inject NVA_SPR_FKAU_OperService serviceOperation;
    @Inject NVA_SPR_FKAU_VidNarService serviceSprTypeViolation;
    /**
     * Legal-act lookups for documents, their revisions and their structure units, used by the
     * liability grouping and by both link-tree builders.
     */
    @Inject FZDocumentService serviceFZ;
    @Inject AuditCheckupService serviceAuditCheckup;

    /**
     * Day.month.year pattern with two-digit day and month, so the fifth of March of a given year
     * prints as 05.03 followed by the four-digit year; DateTimeFormatter is immutable, so one
     * shared instance serves all calls.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    /**
     * Violation-kind codes kept out of every kind tree: getTypeViolationAll skips them before
     * calling addTypeViolation, and addTypeViolation refuses them itself, so they never enter a
     * result map.
     */
    List<String> listTypeViolataionExclude = Arrays.asList("000000", "000001");

    /**
     * Выбор всех записей из справочника
     */
    public List<ViolationRow> getAll(){
        List<ViolationRow> result = new ArrayList<>();
        List<SPR_Violation> data;

        // для тестового пользователя выгружается тестовый набор записей
        if (userService.getCurrentUser().getUsername().equals("tester@test.example")){
            data = serviceSprViolations.getTest();
        }else{
            data = serviceSprViolations.getAll();
        }

        // Each record is mapped without structure texts or liabilities, which limits the grid load
        // to at most an operation lookup, a procedure lookup and one checkup query per record.
        for(SPR_Violation i : data){
            result.add(createItem(i, false));
        }
        return result;
    }

    /**
     * Список для тестирования
     */
    public List<ViolationRow> getTest(){
        // Same mapping as getAll, but it always reads the test data set, whoever the current user
        // is.
        List<ViolationRow> result = new ArrayList<>();

        List<SPR_Violation> data = serviceSprViolations.getTest();

        for(SPR_Violation i : data){
            result.add(createItem(i, false));
        }
        return result;
    }

    /**
     * Преобразование одной записи объекта SPR_Violation в объект грида
     */
    private ViolationRow createItem(SPR_Violation item, boolean isLoadAll){
        // When item is null, an empty ViolationRow is returned instead of null, so getById and
        // getAfById always receive a row object.
        ViolationRow row = new ViolationRow();

        if(item != null){
            row.setIdViolation(item.getId());
            row.setTextViolation(item.getViolationText());
            row.setTextNotViolation(item.getNotViolationText());
            row.setDateBegin(item.getDateBegin());
            row.setDateEnd(item.getDateEnd());
            row.setLastDateModify(item.getDateModify());
            row.setLastUserModify(item.getUserModify());
            if (item.getTypeViolation() != null){
                row.setIdTypeViolation(item.getTypeViolation().getId());
                row.setNameTypeViolation(item.getTypeViolation().getNameShort());
            }
            if (item.getCategoryViolation() != null){
                row.setIdCategoryViolation(item.getCategoryViolation().getId());
                row.setNameCategoryViolation(item.getCategoryViolation().getNameFull());
            }
            // The operation is resolved first: it fills idOperation, puts the operation's name
            // into nameProcedure, and takes idProcedure from the operation's process when that
            // process is present.
            if (item.getIdOperation() != null){
                NVA_SPR_FKAU_Oper operation = serviceOperation.find(item.getIdOperation());
                if (operation != null ){
                    row.setIdOperation(operation.getId());
                    row.setNameProcedure(operation.getName());
                    if (operation.getProcess() != null){
                        row.setIdProcedure(operation.getProcess().getId());
                    }
                }
            }
            // This block runs after the operation block, so when both ids are stored the
            // procedure's own id and name overwrite what the operation wrote. For example,
            // operation 7 of process 3 together with idProcedure 4 ends with idProcedure 4 and the
            // procedure's name.
            if (item.getIdProcedure() != null){
                NVA_SPR_FKAU_Proc_Process procedure = serviceProcedure.find(item.getIdProcedure());
                if (procedure != null){
                    row.setIdProcedure(procedure.getId());
                    row.setNameProcedure(procedure.getName());
                }
            }
            // ViolationStatus.getByValue maps the stored status code to its enum, whose toString
            // supplies the display name; the raw code is kept separately in codeStatus.
            if (item.getIdStatus() != null){
                row.setCodeStatus(item.getIdStatus());
                row.setNameStatus(ViolationStatus.getByValue(item.getIdStatus()).toString());
            }

            // Each legal act that is not deleted is appended to the text already in npaInfo, in
            // the form "; от <dd.MM.yyyy> № <number> [<name>]". An act without a date leaves an
            // empty slot after "от".
            if (item.getNpaList().size() > 0){
                for(SPR_ViolationNpa n  : item.getNpaList()){
                    if (n.isDeleted()){
                        continue;
                    }
                    row.setNpaInfo(
                            String.format("%s; от %s № %s [%s]",
                                    row.getNpaInfo(),
                                    n.getDateNpa() != null ? n.getDateNpa().format(formatter) : "",
                                    n.getNumNpa(),
                                    n.getNameNpa()
                            )
                    );
                }
            }

            // A violation counts as having checkup results when at least one AuditCheckupViolation
            // references its id; a null list from the service is treated as none.
            List<AuditCheckupViolation> listCheckupResult= serviceAuditCheckup.getAllViolationById(item.getId());

            if (listCheckupResult != null){
                row.setExistCheckupResult(listCheckupResult.size() > 0);
            }else{
                row.setExistCheckupResult(false);
            }

            // These flags only report whether a structure template is stored; the expanded text is
            // built only when isLoadAll is true.
            row.setExistViolationStructure(item.getViolationStructure() != null);
            row.setExistNotViolationStructure(item.getNoViolationStructure() != null);

            // Full load, used by getById and saveViolation: both structure templates are expanded
            // through getViolationTextStructure and the grouped liability list is built. Each
            // expansion queries the structure rows again.
            if (isLoadAll){
                row.setTextViolationStructure(getViolationTextStructure(item.getId(), item.getViolationStructure()));
                row.setTextNotViolationStructure(getViolationTextStructure(item.getId(), item.getNoViolationStructure()));
                row.setLiabilities(createViolationLiability(item));
            }
        }
        return row;
    }

    /**
     * список нарушений
     */
    public List<ViolationRow> getListAll(){
        List<ViolationRow> result = new ArrayList<>();
        // Reads the NVA_SPR_FKAU_Violation list and maps each entry through createViolationRow
        // without expanding the structure.
        List<NVA_SPR_FKAU_Violation> listViolation = serviceSprViolation.getList();

        for(NVA_SPR_FKAU_Violation item : listViolation){
            ViolationRow row = createViolationRow(item, false);
            result.add(row);
        }
        return result;
    }

    /**
     * Получаем запись по Id
     */
    public ViolationRow getById(Long id){
        // Full load that includes expanded structure texts and liabilities; an unknown id yields
        // the empty row from createItem.
        SPR_Violation data = serviceSprViolations.getById(id);
        return createItem(data, true);
    }


    /**
     * Получаем запись по Id
     */
    public ViolationRow getAfById(Long id){
        // The record is mapped without the full load, and its structure fields are filled
        // separately: textViolationStructure receives the raw template and
        // textViolationTextStructure the expanded text, with the same split on the not-violation
        // side. Liabilities are not loaded here.
        SPR_Violation data = serviceSprViolations.getAfById(id);

        ViolationRow violationRow = createItem(data, false);

        if (data.getViolationStructure() != null){
            violationRow.setTextViolationStructure(data.getViolationStructure());
            violationRow.setTextViolationTextStructure(getViolationTextStructure(data.getId(), data.getViolationStructure()));
        }

        if (data.getNotViolationStructure() != null){
            violationRow.setTextNotViolationStructure(data.getNotViolationStructure());
            violationRow.setTextNotViolationTextStructure(getViolationTextStructure(data.getId(), data.getNotViolationStructure()));
        }

        return violationRow;
    }

    /**
     * Преобразование одной записи объекта NVA_SPR_FKAU_Violation в объект грида
     */
    private ViolationRow createViolationRow(NVA_SPR_FKAU_Violation data, boolean isLoadStructure){
        // Mirrors createItem for NVA_SPR_FKAU_Violation but reads operation, procedure and status
        // through entity references instead of id lookups. As in createItem, the procedure block
        // runs last and wins on idProcedure and nameProcedure.
        ViolationRow row = new ViolationRow();

        if (data != null){
            row.setIdViolation(data.getId());
            row.setTextViolation(data.getViolationText());
            row.setTextNotViolation(data.getNoViolationText());

            if (data.getKindViolation() != null){
                row.setIdTypeViolation(data.getKindViolation().getId());
                row.setNameTypeViolation(data.getKindViolation().getName());
            }

            if (data.getOperation() != null){
                row.setIdOperation(data.getOperation().getId());
                row.setNameProcedure(data.getOperation().getName());

                // idProcedure comes from the operation's budget-control procedure, while
                // nameProcedure keeps the operation's name.
                if (data.getOperation().getProcedureBudgetControl() != null){
                    row.setIdProcedure(data.getOperation().getProcedureBudgetControl().getId());
                }

            }

            if (data.getProcedure() != null){
                row.setIdProcedure(data.getProcedure().getId());
                row.setNameProcedure(data.getProcedure().getName());
            }

            if (data.getStatus() != null){
                row.setCodeStatus(data.getStatus().getId());
                row.setNameStatus(ViolationStatus.getByValue(data.getStatus().getId()).toString());
            }

            if (isLoadStructure){
                row.setTextViolationStructure(getViolationTextStructure(data.getId(), data.getViolationStructure()));
            }

            row.setDateBegin(data.getDateBegin());
            row.setDateEnd(data.getDateEnd());
        }

        return row;
    }

    /**
     * Собираем текст нарушения или ненарушения по структуре
     */
    private String getViolationTextStructure(Long id, String textStructure){
        // A null template yields an empty string, so callers always store non-null text for the
        // expanded structure.
        if (textStructure == null){
            return "";
        }

        String textResult = textStructure;
        // All structure rows of the violation are loaded once. Object rows define the groups, and
        // element rows are matched to their object by idGroup.
        List<SPR_ViolationStructure> violationStructure = serviceSprViolations.getViolationStructure(id);

        if (violationStructure.size() > 0){

            // Each object row produces one placeholder "[idGroup]" that is looked for in the
            // template.
            List<SPR_ViolationStructure> arrObject = violationStructure
                .stream()
                .filter(x -> x.getTypeElement().equals(StructureElementTypes.STRUCTURE_OBJECT))
                .collect(Collectors.toList());

            for(SPR_ViolationStructure obj : arrObject){
                String codeGroup = String.format("[%s]", obj.getIdGroup());
                String str = "";
                SPR_ViolationObject sprObj = serviceViolationObject.getObjectById(obj.getIdSpr());

                List<SPR_ViolationStructure> arrElement = violationStructure
                    .stream()
                    .filter(x -> x.getTypeElement().equals(StructureElementTypes.STRUCTURE_ELEMENT) && x.getIdGroup().equals(obj.getIdGroup()))
                    .collect(Collectors.toList());

                // The object's declined name, in angle brackets, is shown when its showName flag
                // is set or when the group has no elements, provided the object exists in the
                // reference data. A group whose object is missing and which has no elements
                // therefore becomes "[]".
                if ((obj.isShowName() || arrElement.size() < 1) && sprObj != null){
                    str = String.format(
                        "<%s>",
                        sprObj.getNameOnCase(RussianCases.getByValue(obj.getCodePadeg().intValue()), obj.isMulti())
                    );
                }

                // Each element is declined with the object's codePadeg and multi flag, not with
                // values of its own; an element missing from the reference data is skipped.
                for(SPR_ViolationStructure el : arrElement){
                    SPR_ViolationElement sprEl = serviceViolationObject.getElementById(el.getIdSpr());

                    if (sprEl == null){
                        continue;
                    }

                    str += String.format(
                        " (%s) ", sprEl.getNameOnCase(RussianCases.getByValue(obj.getCodePadeg().intValue()), obj.isMulti())
                    );
                }
                // Worked example: for the template "A [3] B", where group 3 has object name X
                // shown and elements Y and Z, str grows to "<X> (Y)  (Z) " and the result is "A
                // [<X> (Y)  (Z) ] B". String.replace substitutes every occurrence of the
                // placeholder.
                str = String.format("[%s]", str);
                textResult = textResult.replace(codeGroup, str);
            }
        }

        return textResult;
    }

    /**
     * Records of classifier of violations: getting a list of objects of SPR_ViolationLiability for the selected violation
     * Записи классификатора нарушений: получение списка объектов SPR_ViolationLiability для заданного нарушения
     * @param idViolation an identifier of the violation / Идентификатор нарушения
     */
    public List<ViolationLiability> getViolationLiability(Long idViolation){
        // An unknown id returns null rather than an empty list, so callers can tell a missing
        // violation from a violation that has no liabilities.
        SPR_Violation violation = serviceSprViolations.getById(idViolation);

        if (violation == null){
            return null;
        }

        return createViolationLiability(violation);
    }


    /**
     * Records of classifier of violations: the creation of a list of objects of SPR_ViolationLiability for the selected violation
     * Записи классификатора нарушений: создание списка объектов SPR_ViolationLiability для заданного нарушения
     */
    private List<ViolationLiability> createViolationLiability(SPR_Violation data){

        // Null in, null out; for any existing violation the result is a list, possibly empty.
        if (data == null){
            return null;
        }

        List<ViolationLiability> result = new ArrayList<ViolationLiability>();

        // Each SPR_ViolationLiability row is either a header row with a null idRevision, which
        // carries the comment, or a link row naming a revision and optionally a structure unit.
        // saveViolationLiability writes rows in exactly these two shapes.
        for (SPR_ViolationLiability d : data.getLiabilities() ){

            // Soft-deleted rows and rows without a kind of liability are ignored, so they neither
            // create a group nor add links.
            if (d.isDeleted()){
                continue;
            }

            if (d.getKindLiability() == null){
                continue;
            }

            // Rows are grouped by the pair of kind id and legal-act id: the first row of a pair
            // creates the ViolationLiability and later rows reuse it. For example, a header row
            // and two link rows for kind 2 and act 10 give one entry that holds the comment and
            // two links.
            Optional<ViolationLiability> row = result
                .stream()
                .filter(
                    x -> x.getIdKindLiability().equals(d.getKindLiability().getId())
                        && x.getNpa().getId().equals(d.getIdNpa())
                )
                .findFirst();

            if (!row.isPresent()){

                // The group id starts as the first row's id. The legal act is looked up once per
                // group, and an act that cannot be found still gets an NpaInfo whose name reports
                // it as missing.
                row = Optional.of(new ViolationLiability());

                row.get().setId(d.getId());
                row.get().setIdKindLiability(d.getKindLiability().getId());
                row.get().setNameKindLiability(d.getKindLiability().getNameShort());
                NVA_SPR_AUD_NPA npa = serviceFZ.find(d.getIdNpa());
                row.get().setNpa(new NpaInfo());
                row.get().getNpa().setId(d.getIdNpa());
                if (npa == null){
                    row.get().getNpa().setNameNpa(
                        String.format("Документ с идентификатором %s не найден в базе данных", d.getIdNpa())
                    );
                }else{
                    row.get().getNpa().setNumNpa(npa.getNumber());
                    row.get().getNpa().setDateNpa(npa.getDate());
                    row.get().getNpa().setNameNpa(npa.getName());
                    row.get().getNpa().setTypeNpa(npa.getType() != null ? npa.getType().getName() : "");
                    // A soft-deleted act keeps its name, and a warning suffix is appended to it.
                    if (npa.getDeleted()){
                        row.get().getNpa().setNameNpa(
                            String.format("%s /n/r (!) Документ отмечен в базе данных как удалённый", row.get().getNpa().getNameNpa())
                        );
                    }
                }
                // Only a header row sets the comment and resets the group id, so whenever a header
                // row exists the group id points at the row that carries the comment.
                if (d.getIdRevision() == null){
                    row.get().setComment(d.getComment());
                    row.get().setId(d.getId());
                }
                result.add(row.get());
            }

            // For a link row, the target node is a child NpaInfo per revision: it is found among
            // the act's children by idRevision or created with that revision's dates. The links
            // are added to that child, not to the act node.
            NpaInfo npaRow = row.get().getNpa();
            if (d.getIdRevision() != null){
                Optional<NpaInfo> npaRevision = row.get().getNpa()
                    .getChildren()
                    .stream()
                    .filter(
                        x -> x.getIdRevision().equals(d.getIdRevision())
                    )
                    .findFirst();
                if (!npaRevision.isPresent()){
                    npaRevision = Optional.of(new NpaInfo());
                    npaRevision.get().setId(d.getIdNpa());
                    npaRevision.get().setIdRevision(d.getIdRevision());
                    NVA_SPR_AUD_NPA_Revision sprNpaRevision = serviceFZ.findRevisionByID(d.getIdRevision());
                    // A missing revision still gets a node whose name reports it as missing; a
                    // soft-deleted revision has a warning suffix appended to its name.
                    if (sprNpaRevision == null){
                        npaRevision.get().setNameNpa(
                            String.format("Редакция документа с идентификатором %s не найден в базе данных", d.getIdRevision())
                        );
                    }else{
                        npaRevision.get().setDateRevision(sprNpaRevision.getDtRev());
                        npaRevision.get().setDateBegin(sprNpaRevision.getDtBegin());
                        npaRevision.get().setDateEnd(sprNpaRevision.getDtEnd());
                        if (sprNpaRevision.getDeleted()){
                            npaRevision.get().setNameNpa(
                                String.format("%s /n/r (!) Редакция документа отмечена в базе данных как удалённая", npaRevision.get().getNameNpa())
                            );
                        }
                    }
                    npaRevision.get().setParent(row.get().getNpa());
                    row.get().getNpa().getChildren().add(npaRevision.get());
                }
                npaRow = npaRevision.get();
                NpaLinkInfo npaLink = null;

                // When a structure id is stored, the act's structure for that revision is loaded,
                // and the revision node is marked openable if it contains any units. addLinkNpa
                // then builds the linked unit together with its whole subtree.
                if (d.getIdStructure() != null){
                    List<NVA_SPR_AUD_NPA_STRUCTURE> npaStructure = serviceFZ.getStructureDocument(d.getIdNpa(), Optional.ofNullable(d.getIdRevision()));
                    if (npaStructure != null){
                        if (npaStructure.size() > 0){
                            npaRow.setCanOpen(true);
                        }
                    }
                    // addLinkNpa returns a non-null link on every path, and a unit absent from the
                    // structure becomes a link whose text says so.
                    npaLink = addLinkNpa(npaStructure, d.getIdStructure(), null, true);
                    if (npaLink != null){
                        npaRow.getNpaLinks().add(npaLink);
                    }
                }else{
                    // Without a structure id, the stored link name alone becomes the norm name of
                    // a flat link.
                    npaLink = new NpaLinkInfo();
                    npaLink.setNameNorma(d.getNameLink());
                    npaRow.getNpaLinks().add(npaLink);
                }
                // Common to both paths: the stored link text, the selected flag and the source
                // record id are set. A link without validity dates of its own inherits the dates
                // of its revision node.
                npaLink.setLinkDB(d.getNameLink());
                npaLink.setSelect(true);
                npaLink.setIdRecord(d.getId());
                if (npaLink.getDateBegin() == null){
                    npaLink.setDateBegin(npaRow.getDateBegin());
                }
                if (npaLink.getDateEnd() == null){
                    npaLink.setDateEnd(npaRow.getDateEnd());
                }
            }
        }

        // Links are sorted by numOrder at the level that holds them. That is each revision child
        // when the act has revision children, otherwise the act itself; sortLinkNpa then recurses
        // into deeper children.
        for(ViolationLiability i : result){
            if (i.getNpa().getChildren().size() > 0){
                for(NpaInfo npa : i.getNpa().getChildren()){
                    sortLinkNpa(npa);
                }
            }else{
                sortLinkNpa(i.getNpa());
            }
        }

        return result;
    }


    /**
     * Строит ссылку на структурную единицу документа, при необходимости с дочерними единицами
     */
    private NpaLinkInfo addLinkNpa(List<NVA_SPR_AUD_NPA_STRUCTURE> npaStructures, String idLink, NpaLinkInfo parent, boolean isAddChild){
        // The result is non-null on every path. A unit id missing from npaStructures gives a link
        // whose text says the unit was not found, with no name, order or dates.
        NpaLinkInfo npaLink = new NpaLinkInfo();
        npaLink.setIdNormaNpa(idLink);

        Optional<NVA_SPR_AUD_NPA_STRUCTURE> item = npaStructures
            .stream()
            .filter(
                x -> x.getId().equals(idLink)
            ).findFirst();

        if (item.isPresent()){
            // The norm name joins element type and element number with a space, so type T and
            // number 5 give "T 5".
            npaLink.setNameNorma(item.get().getElementType() + " " + item.get().getElementNumber());
            npaLink.setText(item.get().getText());
            npaLink.setParent(parent);
            npaLink.setNumOrder(item.get().getElementOrder());
            npaLink.setDateBegin(item.get().getDateBegin());
            npaLink.setDateEnd(item.get().getDateEnd());

            // Any non-null deleted value marks the unit as deleted: its text is replaced by a
            // warning and its children are not added.
            if (item.get().getDeleted() != null){
                npaLink.setText(
                    "(!)Положение документа отмечено в базе данных как удалённое"
                );
                return npaLink;
            }

            // The children are units whose parent id equals idLink. They are taken in elementOrder
            // and built recursively with the same flag, so the whole subtree below the linked unit
            // is attached in document order.
            if (isAddChild){
                List<NVA_SPR_AUD_NPA_STRUCTURE> list = npaStructures.stream().filter(t -> t.getFk_parentElementId() != null).collect(Collectors.toList());
                if (list.size() > 0){
                    List<NVA_SPR_AUD_NPA_STRUCTURE> listChild = list
                        .stream()
                        .filter(
                            x -> x.getFk_parentElementId().equals(idLink)
                        )
                        .sorted((o1, o2) -> o1.getElementOrder().compareTo(o2.getElementOrder()))
                        .collect(Collectors.toList());
                    for(NVA_SPR_AUD_NPA_STRUCTURE child : listChild){
                        NpaLinkInfo linkChild = addLinkNpa(npaStructures, child.getId(), npaLink, isAddChild);
                        if (linkChild != null){
                            npaLink.getChildren().add(linkChild);
                        }
                    }
                }
            }
        }else{
            npaLink.setText(
                String.format("Структурная единица с идентификатором %s в документе не найдена", idLink)
            );
        }

        return npaLink;
    }


    /**
     * Records of classifier of violations: getting a list of NpaInfo objects for the selected violation
     * @param idViolation record identifier of the classifier of violations (type Long)
     */
    public List<NpaInfo> getViolationNpaLink(Long idViolation){
        // An unknown violation gives an empty list.
        List<NpaInfo> result = new ArrayList<>();

        NVA_SPR_FKAU_Violation violation = serviceSprViolation.find(idViolation);
        if (violation == null){
            return result;
        }

        // map holds document and revision nodes keyed "doc_<id>" and "doc_<id>_<revision>", and
        // mapLink holds link nodes keyed "link_<id>". Both live only for this call and let an act
        // or unit reached through several links or parents appear once.
        List<NVA_SPR_FKAU_ViolationNPA> arrNpa = new ArrayList<>(violation.getNpas());
        HashMap<String, NpaInfo> map = new HashMap<>();
        HashMap<String, NpaLinkInfo> mapLink = new HashMap<>();

        for(NVA_SPR_FKAU_ViolationNPA item : arrNpa){
            // addNpaToTree also inserts the act's parent documents, so this act may end up as a
            // child of another node. Acts that cannot be found are skipped together with their
            // links.
            NpaInfo npa = this.addNpaToTree(item.getIdSource(), map, true);
            if (npa == null){
                continue;
            }
            npa.setSelect(true);
            List<NVA_SPR_FKAU_ViolationNPAStructure> arrNpaLink = new ArrayList<>(item.getStructures());

            if (arrNpaLink.size() > 0){
                // The structure links of each act are processed in order of their text.
                Collections.sort(arrNpaLink, (p1, p2) -> p1.getText().compareTo(p2.getText()));
            }

            Optional<Long> idRedaction = Optional.empty();
            Optional<LocalDate> dateRedaction = Optional.ofNullable(npa.getDateNpa());
            // The act's structure is loaded once per act, with no revision id and the act node's
            // date, and reused for all of that act's links.
            List<NVA_SPR_AUD_NPA_STRUCTURE> npaStructure = serviceFZ.getListStructure(item.getIdSource().toString(), idRedaction, dateRedaction);

            for(NVA_SPR_FKAU_ViolationNPAStructure itemLink : arrNpaLink){
                // A link without a source unit id is kept as free text directly under the act and
                // registered in mapLink under its own record id.
                if (itemLink.getIdSource() == null){
                    NpaLinkInfo npaLink = new NpaLinkInfo();
                    npaLink.setIdNpa(npa.getId());
                    npaLink.setNameNorma(itemLink.getText());
                    npa.getNpaLinks().add(npaLink);
                    mapLink.put("link_" + itemLink.getId(), npaLink);
                }else{
                    NpaLinkInfo npaLink = null;
                    if (npaStructure.size() > 0){
                        // When structure is available, addLinkNpaToTree places the unit in the
                        // tree together with its ancestors and descendants. When it is not, the
                        // link falls back to its stored text, as in the free-text case.
                        npaLink = this.addLinkNpaToTree(itemLink.getIdSource(), npaStructure, map, mapLink, npa, true);
                        if (npaLink != null){
                            npa.getNpaLinks().add(npaLink);
                        }
                    }else{
                        npaLink = new NpaLinkInfo();
                        npaLink.setIdNpa(npa.getId());
                        npaLink.setNameNorma(itemLink.getText());
                        npa.getNpaLinks().add(npaLink);
                        mapLink.put("link_" + itemLink.getId(), npaLink);
                    }
                    // Only the linked unit itself is marked as selected, not the ancestors or
                    // descendants added around it.
                    if (npaLink != null){
                        npaLink.setSelect(true);
                    }
                }
            }

        }

        // Roots are the nodes without a parent. addToResult drops a root whose id is already in
        // result and sorts the links of each root it is given.
        List<NpaInfo> arrRootRow = map
            .values()
            .stream()
            .filter(
                t -> t.getParent() == null
            )
            .collect(Collectors.toList());

        for(NpaInfo item : arrRootRow){
            this.addToResult(item, result);
        }

        return result;
    }


    /**
     * Добавляет документ (и при необходимости его родителей) в дерево документов
     */
    private NpaInfo addNpaToTree(Long idNpa, HashMap<String, NpaInfo> map, boolean isAddParent){

        // Returns null when the act is not found, which getViolationNpaLink treats as a signal to
        // skip.
        NVA_SPR_AUD_NPA npa = serviceFZ.find(idNpa);
        if (npa != null){
            NpaInfo rowParent = null;
            // Parents are added first, recursively, so the chain up to the top document exists
            // before this node links into it.
            if (npa.getIdParent() != null && isAddParent){
                rowParent = this.addNpaToTree(npa.getIdParent(), map, isAddParent);
            }
            NpaInfo rowNpa = new NpaInfo();
            rowNpa.setId(npa.getId());
            rowNpa.setTypeNpa(npa.getType() != null ? npa.getType().getName() : "");
            rowNpa.setDateNpaFormat(npa.getDate() != null ? "от " + npa.getDate().format(formatter) + " г." : "");
            rowNpa.setNumNpa(npa.getNumber() != null ? "№ " + npa.getNumber() : "");
            rowNpa.setNameNpa(npa.getName() != null ? npa.getName() : "");
            rowNpa.setParent(rowParent);

            // The node is attached to its parent only the first time the act is seen. On later
            // calls the key is already in map, and the node built here is discarded in favour of
            // the stored one.
            if (rowParent != null && !map.containsKey("doc_" + idNpa)){
                rowParent.getChildren().add(rowNpa);
            }
            NVA_SPR_AUD_NPA_Revision lastRevision = null;
            List<NVA_SPR_AUD_NPA_Revision> arrNpaRevision = serviceFZ.findRevisionByNpa(idNpa);
            if (arrNpaRevision.size() > 0){
                // Revisions are sorted ascending by revision date, so the last entry is the
                // latest. With dates d1 < d3 < d2 in list order, the sort gives d1, d2, d3 and
                // d3's revision is picked.
                Collections.sort(arrNpaRevision, (p1, p2) -> p1.getDtRev().compareTo(p2.getDtRev()));
                lastRevision = arrNpaRevision.get(arrNpaRevision.size() - 1);
                rowNpa.setIdRevision(lastRevision.getId());
                rowNpa.setDateRevision(lastRevision.getDtRev());
                rowNpa.setDateBegin(lastRevision.getDtBegin());
                rowNpa.setDateEnd(lastRevision.getDtEnd());
                rowNpa.setExistRevision(true);
            }
            Optional<Long> idRedaction = Optional.empty();
            // The structure is queried at the latest revision's date, or at the act's own date
            // when the act has no revision; canOpen reports whether any units came back.
            Optional<LocalDate> dateRedaction = Optional.ofNullable(lastRevision != null ? lastRevision.getDtRev() : npa.getDate());
            List<NVA_SPR_AUD_NPA_STRUCTURE> arr = serviceFZ.getListStructure(idNpa.toString(), idRedaction, dateRedaction);
            rowNpa.setCanOpen(arr.size() > 0);
            String key = "doc_" + idNpa;
            if (!map.containsKey(key)){
                map.put(key, rowNpa);
            }else{
                rowNpa = map.get(key);
            }

            return rowNpa;
        }

        return null;
    }

    /**
     * Returns the node for one revision of npa, creating it under npa on first use and caching it
     * in map as "doc_<npaId>_<revisionId>". If the act has no revisions, or this revision is not
     * among them, the act node itself is returned, so links then attach to the act.
     */
    private NpaInfo addNpaRedactionToTree(Long idNpaRedaction, HashMap<String, NpaInfo> map, NpaInfo npa){
        List<NVA_SPR_AUD_NPA_Revision> listRedaction = serviceFZ.findRevisionByNpa(npa.getId());
        if (listRedaction != null){
            if(listRedaction.size() > 0){
                int numRedaction = 0;
                NVA_SPR_AUD_NPA_Revision currentRedaction = null;
                // The revision number is the 1-based position in the list exactly as
                // findRevisionByNpa returns it, without sorting, so a match at index 2 is labelled
                // number 3.
                for(int i = 0; i < listRedaction.size(); i++){
                    if (listRedaction.get(i).getId().equals(idNpaRedaction)){
                        currentRedaction = listRedaction.get(i);
                        numRedaction = i + 1;
                        break;
                    }
                }
                if (currentRedaction != null){
                    String key = "doc_" + npa.getId() + "_" + idNpaRedaction;
                    if (map.containsKey(key)){
                        return map.get(key);
                    }
                    NpaInfo npaRedaction = new NpaInfo();
                    npaRedaction.setId(idNpaRedaction);
                    npaRedaction.setNameNpa("редакция N " + numRedaction + "(от " +
                        currentRedaction.getDtRev().format(formatter) + "г.)"
                    );
                    npaRedaction.setDateBegin(currentRedaction.getDtBegin());
                    npaRedaction.setDateEnd(currentRedaction.getDtEnd());
                    Optional<Long> idRedaction = Optional.ofNullable(idNpaRedaction);
                    Optional<LocalDate> dateRedaction = Optional.empty();
                    // canOpen is set only when the revision's structure contains units whose
                    // revision id equals this revision; an empty structure leaves canOpen unset.
                    List<NVA_SPR_AUD_NPA_STRUCTURE> arr = serviceFZ.getListStructure(npa.getId().toString(), idRedaction, dateRedaction);
                    if (arr.size() > 0){
                        List<NVA_SPR_AUD_NPA_STRUCTURE> arrRedaction = arr.stream().filter(t -> t.getId_SprAudNPAStr().equals(idNpaRedaction)).collect(Collectors.toList());
                        npaRedaction.setCanOpen(arrRedaction.size() > 0);
                    }
                    npaRedaction.setParent(npa);
                    npa.getChildren().add(npaRedaction);
                    map.put(key, npaRedaction);
                    return npaRedaction;
                }else{
                    return npa;
                }
            }else{
                return npa;
            }
        }
        return npa;
    }

    /**
     * Places the structure unit idLink in the link tree and returns its node, or null if
     * npaStructures does not contain the unit. Ancestors are resolved with isAddChildren false, so
     * each ancestor receives only the chain leading down to the linked unit, while the unit itself
     * pulls in all of its descendants when the flag is true.
     */
    private NpaLinkInfo addLinkNpaToTree(String idLink, List<NVA_SPR_AUD_NPA_STRUCTURE> npaStructures, HashMap<String, NpaInfo> map, HashMap<String, NpaLinkInfo> mapLink, NpaInfo npa, boolean isAddChildren){
        List<NVA_SPR_AUD_NPA_STRUCTURE> item = npaStructures.stream().filter(t -> t.getId().equals(idLink)).collect(Collectors.toList());
        if (item.size() > 0){
            NpaLinkInfo rowParent = null;
            // A unit tied to a revision switches npa to that revision's node, so the idNpa of this
            // link and of its descendants becomes the revision's id.
            if (item.get(0).getId_SprAudNPAStr() != null){
                npa = this.addNpaRedactionToTree(item.get(0).getId_SprAudNPAStr(), map, npa);
            }
            if (item.get(0).getFk_parentElementId() != null){
                rowParent = this.addLinkNpaToTree(item.get(0).getFk_parentElementId(), npaStructures, map, mapLink, npa, false);
            }
            NpaLinkInfo row = new NpaLinkInfo();
            row.setIdNpa(npa.getId());
            row.setIdNormaNpa(idLink);
            row.setNameNorma(item.get(0).getElementType() + " " + item.get(0).getElementNumber());
            row.setText(item.get(0).getText());
            row.setParent(rowParent);
            row.setNumOrder(item.get(0).getElementOrder());
            // Deduplication by "link_<id>": the first node built for a unit is stored and hung
            // under its parent, and any later visit returns the stored node, so shared ancestors
            // are not duplicated.
            String key = "link_" + idLink;
            if (!mapLink.containsKey(key)){
                mapLink.put(key, row);
                if (rowParent != null){
                    rowParent.getChildren().add(row);
                }
            }else{
                row = mapLink.get(key);
            }

            if (isAddChildren){
                List<NVA_SPR_AUD_NPA_STRUCTURE> list = npaStructures.stream().filter(t -> t.getFk_parentElementId() != null).collect(Collectors.toList());
                if (list.size() > 0){
                    List<NVA_SPR_AUD_NPA_STRUCTURE> listChildren = list.stream().filter(t -> t.getFk_parentElementId().equals(idLink)).collect(Collectors.toList());
                    if (listChildren.size() > 0){
                        for(NVA_SPR_AUD_NPA_STRUCTURE i : listChildren){
                            key = "link_" + i.getId();
                            // Children already in mapLink are skipped. The result of the recursive
                            // call is not needed, because each child attaches itself when its
                            // parent lookup finds this node in mapLink.
                            if (!mapLink.containsKey(key)){
                                this.addLinkNpaToTree(i.getId(), npaStructures, map, mapLink, npa, isAddChildren);
                            }
                        }
                    }
                }
            }

            return row;
        }
        return null;
    }


    /**
     * Adds a root to result unless a node with the same id string is already there, and sorts the
     * root's links recursively in either case.
     */
    private void addToResult(NpaInfo row, List<NpaInfo> result){
        List<String> listKey = result.stream().map(t -> t.getId().toString()).collect(Collectors.toList());
        if (!listKey.contains(String.valueOf(row.getId()))){
            result.add(row);
        }
        this.sortLinkNpa(row);
    }

    /**
     * Replaces the node's direct link list with a copy sorted by numOrder, then recurses into the
     * child nodes. The nested children of the links keep the order in which they were added.
     */
    private void sortLinkNpa(NpaInfo row){
        if (row != null){
            if (row.getNpaLinks().size() > 0){
                List<NpaLinkInfo> children = row.getNpaLinks().stream().sorted((o1, o2) ->  o1.getNumOrder().compareTo(o2.getNumOrder())).collect(Collectors.toList());
                row.getNpaLinks().clear();
                row.setNpaLinks(children);
            }
            if (row.getChildren().size() > 0){
                for(int i = 0; i < row.getChildren().size(); i++){
                    this.sortLinkNpa(row.getChildren().get(i));
                }
            }
        }
    }

    /**
     * получаем весь перечень бюджетных процедур и операций
     */
    public List<BudgetProcedure> getBudgetProcedureAll(){
        List<BudgetProcedure> result = new ArrayList<>();

        List<NVA_SPR_FKAU_Proc_Process> listProcedureAll = serviceProcedure.findAll();

        // An empty procedure list yields an empty result without loading operations.
        if (listProcedureAll.size() > 0){
            HashMap<String, BudgetProcedure> map = new HashMap<>();
            List<NVA_SPR_FKAU_Proc_Process> listParent = listProcedureAll.stream().filter(t -> t.getProcedure() == null).collect(Collectors.toList());
            // Single pass over all processes: each one gets a node keyed "proc_<id>", and its
            // direct children, meaning processes whose getProcedure points at it, are created or
            // adopted under it.
            for(NVA_SPR_FKAU_Proc_Process item : listProcedureAll){
                BudgetProcedure procedure = null;
                String key = "proc_" + item.getId();
                if (map.containsKey(key)){
                    procedure = map.get(key);
                }else{
                    procedure = new BudgetProcedure();
                    procedure.setId(item.getId());
                    procedure.setName(item.getName());
                    procedure.setCode(item.getCode());
                    // Dates are converted through java.sql.Date to LocalDate, so dateBegin and
                    // dateEnd are dereferenced for every process and operation and must be set.
                    procedure.setDateBegin(new java.sql.Date(item.getDateBegin().getTime()).toLocalDate());
                    procedure.setDateEnd(new Date(item.getDateEnd().getTime()).toLocalDate());
                    map.put(key, procedure);
                }
                if (procedure != null){
                    List<NVA_SPR_FKAU_Proc_Process> listProcess = listProcedureAll.stream().filter(t -> t.getProcedure() != null).collect(Collectors.toList());
                    listProcess = listProcess.stream().filter(t -> t.getProcedure().getId().equals(item.getId())).collect(Collectors.toList());
                    for(NVA_SPR_FKAU_Proc_Process itemProc : listProcess){
                        BudgetProcedure process = new BudgetProcedure();
                        key = "proc_" + itemProc.getId();
                        if (map.containsKey(key)){
                            process = map.get(key);
                            // A child met earlier in the outer loop already has a node with no
                            // parent, and it is adopted here. The finished tree is therefore the
                            // same whatever order findAll returns.
                            if (process.getParent() == null){
                                process.setParent(procedure);
                                procedure.getChildren().add(process);
                            }
                        }else{
                            process = new BudgetProcedure();
                            process.setId(itemProc.getId());
                            process.setCode(itemProc.getCode());
                            process.setName(itemProc.getName());
                            process.setDateBegin(new java.sql.Date(itemProc.getDateBegin().getTime()).toLocalDate());
                            process.setDateEnd(new java.sql.Date(itemProc.getDateEnd().getTime()).toLocalDate());
                            process.setParent(procedure);
                            procedure.getChildren().add(process);
                            map.put(key, process);
                        }
                    }
                }
            }

            BudgetProcedure parent = null;
            List<NVA_SPR_FKAU_Oper> listOperation = serviceOperation.findAll();
            // Operations are hung under their process node under the key "oper_<id>"; operations
            // with no process, or whose process has no node, are left out.
            for(NVA_SPR_FKAU_Oper item : listOperation){
                if (item.getProcess() == null){
                    continue;
                }
                String key = "proc_" + item.getProcess().getId();
                if (map.containsKey(key)){
                    parent = map.get(key);
                    BudgetProcedure operation = new BudgetProcedure();
                    operation.setId(item.getId());
                    operation.setCode(item.getCode());
                    operation.setName(item.getName());
                    operation.setDateBegin(new java.sql.Date(item.getDateBegin().getTime()).toLocalDate());
                    operation.setDateEnd(new java.sql.Date(item.getDateEnd().getTime()).toLocalDate());
                    operation.setOperation(true);
                    operation.setParent(parent);
                    key = "oper_" + item.getId();
                    if (!map.containsKey(key)){
                        map.put(key, operation);
                    }
                    if (parent != null){
                        parent.getChildren().add(operation);
                    }
                }
            }

            // Roots are nodes without a parent, sorted by code. Operation nodes get their parent
            // from a map value found by key, so they are never roots.
            result = map
                .values()
                .stream()
                .filter(
                    t -> t.getParent() == null
                )
                .sorted((o1, o2) -> o1.getCode().compareTo(o2.getCode()))
                .collect(Collectors.toList());
        }

        return result;
    }


    /**
     * Генерация списка для дерева бюджетных процедур и операций
     * @param idProcedure ID процедуры
     * @param idOperation ID операции
     */
    public List<BudgetProcedure> getBudgetProcedure(Long idProcedure, Long idOperation){
        List<BudgetProcedure> result = new ArrayList<>();
        BudgetProcedure parent = null;
        // Builds a single path for the selected ids: the procedure's parent as the root if it has
        // one, the procedure under it, and the operation under the procedure. An unknown procedure
        // gives an empty list; otherwise the list holds exactly one root.
        NVA_SPR_FKAU_Proc_Process proc = serviceProcedure.find(idProcedure);
        if (proc != null){
            BudgetProcedure obj;
            if (proc.getProcedure() != null){
                parent = new BudgetProcedure();
                parent.setId(proc.getProcedure().getId());
                parent.setCode(proc.getProcedure().getCode());
                parent.setName(proc.getProcedure().getName());
                result.add(parent);
            }
            // The nodes here carry only id, code and name; unlike getBudgetProcedureAll, no dates
            // are set.
            obj = new BudgetProcedure();
            obj.setId(proc.getId());
            obj.setCode(proc.getCode());
            obj.setName(proc.getName());
            obj.setParent(parent);
            if (parent != null){
                parent.getChildren().add(obj);
            }else{
                result.add(obj);
            }

            NVA_SPR_FKAU_Oper oper = serviceOperation.find(idOperation);

            // A missing operation leaves the path ending at the procedure node.
            if (oper != null){
                BudgetProcedure objOper = new BudgetProcedure();
                objOper.setId(oper.getId());
                objOper.setCode(oper.getCode());
                objOper.setName(oper.getName());
                objOper.setParent(obj);
                obj.getChildren().add(objOper);
            }

        }

        return result;
    }



    /**
     * Builds the full violation-kind tree. Kinds are visited in code order so that, among
     * six-character codes, "XX0000" is in mapResult before "XXYY00", and that before "XXYYZZ",
     * because addTypeViolation links a child only to a parent already present. For example,
     * 120000, 120300 and 120305 sort in that order and nest three levels deep. A null list from
     * findAll gives an empty result.
     */
    public List<TypeViolation> getTypeViolationAll(){
        List<TypeViolation> result = new ArrayList<>();
        Map<Long, TypeViolation> mapResult;

        List<NVA_SPR_FKAU_VidNar> data = serviceSprTypeViolation.findAll();

        if (data == null){
            return result;
        }

        // Collectors.toMap throws IllegalStateException when two records share an id; the loop
        // after it puts the same entries again.
        Map<Long, NVA_SPR_FKAU_VidNar> mapData = data
            .stream()
            .collect(
                Collectors.toMap(
                    x -> x.getId(), x -> x
                )
            );

        for(int i = 0; i < data.size(); i++){
            mapData.put(data.get(i).getId(), data.get(i));
        }

        mapResult = new HashMap<Long, TypeViolation>();

        // The keys are sorted by the string code of their kind, which gives the
        // parent-before-child order described above.
        List<Long> sortedKeys = mapData
            .keySet()
            .stream()
            .sorted((a, b) -> mapData.get(a).getCode().compareTo(mapData.get(b).getCode()))
            .collect(Collectors.toList());

        for(Long key : sortedKeys){
            NVA_SPR_FKAU_VidNar obj = mapData.get(key);

            if (listTypeViolataionExclude.contains(obj.getCode())){
                continue;
            }

            if (mapResult.containsKey(obj.getId())){
                continue;
            }

            addTypeViolation(obj, mapResult);

        }

        // Only parentless nodes are returned, and their descendants are reached through
        // getChildren; the roots are then ordered by code.
        result = mapResult
            .values()
            .stream()
            .filter(
                x -> x.getParent() == null
            )
            .collect(Collectors.toList());

            Collections.sort(
                result, (o1, o2) -> o1.getCode().compareTo(o2.getCode())
            );

        return result;
    }

    /**
     * Returns the chain from the top level down to the given kind. For a six-character code, the
     * higher-level kinds are looked up by code and added first, so addTypeViolation can link each
     * level to the one above. Code 120305 loads 120000 and 120300 and gives the single root 120000
     * › 120300 › 120305; code 120300 loads only 120000. Codes of another length become a single
     * root, and an unknown id gives an empty list.
     */
    public List<TypeViolation> getTypeViolation(Long id){
        List<TypeViolation> result = new ArrayList<>();
        Map<Long, TypeViolation> mapResult;

        NVA_SPR_FKAU_VidNar obj = serviceSprTypeViolation.find(id);

        if (obj == null){
            return result;
        }

        mapResult = new HashMap<Long, TypeViolation>();
        NVA_SPR_FKAU_VidNar objParent;

        if (obj.getCode().length() != 6){
            addTypeViolation(obj, mapResult);
        }else{

            if (obj.getCode().endsWith("0000")){
                addTypeViolation(obj, mapResult);
            }else{
                if (obj.getCode().endsWith("00")){
                    // If findByCode finds no ancestor, addTypeViolation returns on null and the
                    // requested kind becomes a root.
                    objParent = serviceSprTypeViolation.findByCode(obj.getCode().substring(0, 2) + "0000");
                    addTypeViolation(objParent, mapResult);
                    addTypeViolation(obj, mapResult);
                }else{
                    objParent = serviceSprTypeViolation.findByCode(obj.getCode().substring(0, 2) + "0000");
                    addTypeViolation(objParent, mapResult);
                    objParent = serviceSprTypeViolation.findByCode(obj.getCode().substring(0, 4) + "00");
                    addTypeViolation(objParent, mapResult);
                    addTypeViolation(obj, mapResult);
                }
            }
        }

        result = mapResult
            .values()
            .stream()
            .filter(
                x -> x.getParent() == null
            )
            .collect(Collectors.toList());

        return result;
    }

    /**
     * Добавляет вид нарушения в дерево; для шестизначных кодов родитель ищется по коду уровня выше
     */
    private void addTypeViolation(NVA_SPR_FKAU_VidNar obj, Map<Long, TypeViolation> res){
        // Null, already-present and excluded kinds are ignored, so callers may pass any lookup
        // result without checking it first.
        if (obj == null){
            return;
        }

        if (res.containsKey(obj.getId())){
            return;
        }

        if (listTypeViolataionExclude.contains(obj.getCode())){
            return;
        }

        // Codes whose length is not six are added as roots without any search for a parent.
        if (obj.getCode().length() != 6){
            TypeViolation newObj = new TypeViolation();
            newObj.setId(obj.getId());
            newObj.setCode(obj.getCode());
            newObj.setName(obj.getName());
            newObj.setDateBegin(new java.sql.Date(obj.getDateBegin().getTime()).toLocalDate());
            newObj.setDateEnd(new java.sql.Date(obj.getDateEnd().getTime()).toLocalDate());
            res.put(obj.getId(), newObj);
        }else{
            TypeViolation parent = null;
            // "XX0000" is a top-level kind; "XXYY00" looks for "XX0000", and any other
            // six-character code looks for "XXYY00", but only among nodes already in res. So
            // 120305 finds 120300 only if 120300 was added earlier; otherwise it becomes a root.
            if (obj.getCode().endsWith("0000")){
            }else if (obj.getCode().endsWith("00")){
                List<TypeViolation> arr = res
                    .values()
                    .stream()
                    .filter(
                        x -> x.getCode().equals(obj.getCode().substring(0, 2) + "0000")
                    )
                    .collect(Collectors.toList());
                if (arr.size() > 0){
                    parent = arr.get(0);
                }
            }else{
                List<TypeViolation> arr = res
                    .values()
                    .stream()
                    .filter(
                        x -> x.getCode().equals(obj.getCode().substring(0, 4) + "00")
                    )
                    .collect(Collectors.toList());
                if (arr.size() > 0){
                    parent = arr.get(0);
                }
            }
            TypeViolation newObj = new TypeViolation();
            newObj.setId(obj.getId());
            newObj.setCode(obj.getCode());
            newObj.setName(obj.getName());
            newObj.setDateBegin(new java.sql.Date(obj.getDateBegin().getTime()).toLocalDate());
            newObj.setDateEnd(new java.sql.Date(obj.getDateEnd().getTime()).toLocalDate());
            newObj.setParent(parent);
            res.put(obj.getId(), newObj);
            if (parent != null){
                parent.getChildren().add(newObj);
            }
        }
    }


    /**
     * Lists the kinds of liability not flagged as deleted, ordered by short name, through a direct
     * JPQL query.
     */
    public List<SPR_KindLiability> getKindLiabilityAll(){
        List<SPR_KindLiability> result = entityManager
            .createQuery(
                "from SPR_KindLiability d where d.isDeleted != true order by d.nameShort", SPR_KindLiability.class
            )
            .getResultList();
        return result;
    }


    /**
     * getSingleResult throws NoResultException when no kind matches the id, so callers get an
     * exception rather than null.
     */
    public SPR_KindLiability getKindLiabilityById(Long id){
        SPR_KindLiability result = entityManager
            .createQuery(
                "from SPR_KindLiability d where d.id = :id ", SPR_KindLiability.class
            )
            .setParameter("id", id)
            .getSingleResult();
        return result;
    }


    /**
     * Records of the classifier of violations: saving the ViolationLiability object
     * Записи классификатора нарушений: сохранение объекта ViolationLiability
     * @param data an object of type ViolationLiability / объект типа ViolationLiability
     */
    public boolean saveViolationLiability(ViolationLiability data){

        // Returns false if the violation does not exist; otherwise it writes one header row plus
        // one row per link and returns true.
        SPR_Violation violation = serviceSprViolations.getById(data.getIdViolation());

        if (violation == null){
            return false;
        }

        // Header row: no revision, holds the comment. createViolationLiability reads the comment
        // and the group id from rows of exactly this shape.
        SPR_ViolationLiability row = new SPR_ViolationLiability();

        row.setViolation(violation);

        // The kind is loaded through getKindLiabilityById, so an unknown kind id raises
        // NoResultException before anything is saved.
        SPR_KindLiability kindLiability = this.getKindLiabilityById(data.getIdKindLiability());
        row.setKindLiability(kindLiability);

        row.setComment(data.getComment());
        row.setIdNpa(data.getNpa().getId());
        row.setIdRevision(null);
        row.setDateModify(LocalDateTime.now());
        User currentUser = userService.getCurrentUser();
        row.setUserModify(currentUser.getShortName());

        row = serviceSprViolations.saveOrUpdateLiability(row);

        // One link row is written per NpaLinkInfo, carrying the revision id, the structure unit id
        // from idNormaNpa and the full link text, but no comment. On reload these become the
        // revision and link nodes of the same group.
        if (data.getNpa().getNpaLinks().size() > 0){
            for(NpaLinkInfo item : data.getNpa().getNpaLinks()){
                // Every row is built fresh and never loaded, so existing rows for the same kind
                // and act stay as they are and merge with these into one group on reload.
                row = new SPR_ViolationLiability();
                row.setViolation(violation);
                row.setKindLiability(kindLiability);
                row.setIdNpa(data.getNpa().getId());
                row.setIdRevision(item.getIdRevision());
                row.setIdStructure(item.getIdNormaNpa());
                row.setNameLink(item.getLinkFull());
                row.setDateModify(LocalDateTime.now());
                row.setUserModify(currentUser.getShortName());
                row = serviceSprViolations.saveOrUpdateLiability(row);
            }
        }

        return true;
    }


    /**
     * Records of the classifier of violations: saving the comment of the ViolationLiability object
     * Записи классификатора нарушений: сохранение комментария для объекта ViolationLiability
     * @param data an object of type ViolationLiability / объект типа ViolationLiability
     */
    public boolean saveViolationLiabilityComment(ViolationLiability data){

        if (data == null){
            return false;
        }

        // Looks the row up by the group id, which createViolationLiability sets to the header
        // row's id when a header exists. getSingleResult throws if no row has that id.
        SPR_ViolationLiability result = entityManager
            .createQuery(
                "from SPR_ViolationLiability d where d.id = :id ", SPR_ViolationLiability.class
            )
            .setParameter("id", data.getId())
            .getSingleResult();

        if (result != null){
            // Only the comment and the modify stamp change; the kind, act and links of the row are
            // left as they are.
            result.setComment(data.getComment());
            result.setDateModify(LocalDateTime.now());
            User currentUser = userService.getCurrentUser();
            result.setUserModify(currentUser.getShortName());

            result =  serviceSprViolations.saveOrUpdateLiability(result);
            return true;
        }
        return false;
    }


    /**
     * Records of the classifier of violations: deletion of the ViolationLiability object (by idViolation and idNPA)
     * Записи классификатора нарушений: удаление объекта ViolationLiability (по идентификаторам
     * нарушения и НПА)
     * @param idViolation an identifier of the violation / идентификатор нарушения, тип Long
     * @param idNpa an identifier of the normative legal act / идентификатор нормативного правого акта, тип Long
     */
    public boolean deleteViolationLiability(Long idViolation, Long idNpa){

        // Selects every non-deleted row of the violation and act pair, header and link rows of
        // every kind of liability alike, and flags each one as deleted.
        List<SPR_ViolationLiability> result = entityManager
            .createQuery(
                "from SPR_ViolationLiability d where d.violation.id = :idViolation and d.idNpa = :idNpa and d.isDeleted != true", SPR_ViolationLiability.class
            )
            .setParameter("idViolation", idViolation)
            .setParameter("idNpa", idNpa)
            .getResultList();

        if (result.size() > 0){
            User currentUser = userService.getCurrentUser();
            int countSave = 0;
            for(SPR_ViolationLiability row : result){
                row.setDeleted(true);
                row.setDateModify(LocalDateTime.now());
                row.setUserModify(currentUser.getShortName());
                // Counts the saves that returned an entity; the method reports success if at least
                // one did, and false if no rows matched.
                if ((row = serviceSprViolations.saveOrUpdateLiability(row)) != null){
                    countSave += 1;
                }
            }
            return countSave > 0;
        }
        return false;
    }


    /**
     * Записи классификатора нарушений: удаление записи по идентификатору
     * @param idRecord the identifier of the record SPR_ViolationLiability / идентификатор записи SPR_ViolationLiability
     */
    public boolean deleteViolationLiability(Long idRecord){
        // Soft-deletes a single row by id; getSingleResult throws when the id is unknown.
        SPR_ViolationLiability result = entityManager
            .createQuery(
                "from SPR_ViolationLiability d where d.id = :id ", SPR_ViolationLiability.class
            )
            .setParameter("id", idRecord)
            .getSingleResult();

        if (result != null){
            result.setDeleted(true);

            result.setDateModify(LocalDateTime.now());
            User currentUser = userService.getCurrentUser();
            result.setUserModify(currentUser.getShortName());
            result = serviceSprViolations.saveOrUpdateLiability(result);
            return true;
        }
        return false;
    }


    /**
     * Сохраняем записи в классификаторе нарушений
     * @param row объект ViolationRow для сохранения
     */
    public ViolationRow saveViolation(ViolationRow row){

        boolean clearStructureViolation = false;
        boolean clearStructureNotViolation = false;

        // Structure rows are loaded before the record changes, so the set queued for deletion
        // reflects the old templates.
        List<SPR_ViolationStructure> violationStructure = serviceSprViolations.getViolationStructure(row.getIdViolation());
        List<SPR_ViolationStructure> violationStructureForDelete = new ArrayList<>();

        SPR_Violation rowForSave = new SPR_Violation();

        // An existing id loads and edits that record, and an id that no longer exists falls back
        // to a new record. With no id, the row is a new draft.
        if (row.getIdViolation() != null){
            rowForSave = serviceSprViolations.getById(row.getIdViolation());

            if (rowForSave == null){
                rowForSave = new SPR_Violation();
            }else{
                if (rowForSave.getViolationStructure() != null){
                    // The text comparison ignores spaces and letter case: "Late report" and "late
                    // report" both become "LATEREPORT", so the template is kept. Any other change
                    // drops the template and queues the structure rows whose "[idGroup]"
                    // placeholder appears in it.
                    if (!rowForSave.getViolationText().replace(" ","").toUpperCase().equals(row.getTextViolation().replace(" ","").toUpperCase())){
                        for(SPR_ViolationStructure i : violationStructure){
                            if (rowForSave.getViolationStructure().contains(String.format("[%s]", i.getIdGroup())) ){
                                violationStructureForDelete.add(i);
                            }
                        }
                        rowForSave.setViolationStructure(null);
                        clearStructureViolation = true;
                    }
                }
                if (rowForSave.getNotViolationStructure() != null){
                    if (!rowForSave.getNotViolationText().replace(" ","").toUpperCase().equals(row.getTextNotViolation().replace(" ","").toUpperCase())){
                        for(SPR_ViolationStructure i : violationStructure){
                            if (rowForSave.getNoViolationStructure().contains(String.format("[%s]", i.getIdGroup())) ){
                                violationStructureForDelete.add(i);
                            }
                        }
                        rowForSave.setNoViolationStructure(null);
                        clearStructureNotViolation = true;
                    }
                }
            }

        }else{
            // New records start in DRAFT status, which reaches the entity below through
            // codeStatus.
            row.setCodeStatus(ViolationStatus.DRAFT.getValue());
        }

        rowForSave.setViolationText(row.getTextViolation());
        rowForSave.setNoViolationText(row.getTextNotViolation());

        // Zero in idTypeViolation, idOperation or idProcedure means no value and is stored as
        // null; for idOperation, null is also accepted.
        if (row.getIdTypeViolation() == 0){
            rowForSave.setTypeViolation(null);
        }else{
            rowForSave.setTypeViolation(serviceSprViolations.getTypeViolationById(row.getIdTypeViolation()));
        }
        if (row.getIdOperation() != null){
            if (row.getIdOperation() != 0){
                rowForSave.setIdOperation(row.getIdOperation());
            }else{
                rowForSave.setIdOperation(null);
            }
        }else{
            rowForSave.setIdOperation(null);
        }

        if (row.getIdProcedure() == 0){
            rowForSave.setIdProcedure(null);
        }else{
            rowForSave.setIdProcedure(row.getIdProcedure());
        }

        rowForSave.setDateBegin(row.getDateBegin());
        rowForSave.setDateEnd(row.getDateEnd());
        rowForSave.setIdStatus(row.getCodeStatus());
        rowForSave.setDateModify(LocalDateTime.now());
        User currentUser = userService.getCurrentUser();
        rowForSave.setUserModify(currentUser.getShortName());

        // The record is saved first and then mapped through createItem with the full load, so the
        // returned row shows the saved state with ids, expanded texts and liabilities.
        rowForSave = serviceSprViolations.saveOrUpdate(rowForSave);
        row = this.createItem(rowForSave, true);


        // Queued structure rows are removed only after the record has been saved without its
        // template. The returned row was built before this removal, but with the template cleared,
        // getViolationTextStructure already returned an empty string for that side.
        if (clearStructureViolation || clearStructureNotViolation){
            for(SPR_ViolationStructure i : violationStructureForDelete){
                serviceSprViolations.removeStructure(i);
            }
        }

        return row;
    }

    /**
     * Помечаем запись удаленной в классификаторе нарушений
     * @param id идентификатор записи объекта SPR_Violation
     */
    public boolean deleteViolation(Long id){
        // Soft-deletes the violation, then its legal-act links together with all their structure
        // links, then its templates, stamping each one with the current user.
        SPR_Violation row = serviceSprViolations.getById(id);
        if (row != null){
            row.setDeleted(true);

            row.setDateModify(LocalDateTime.now());
            User currentUser = userService.getCurrentUser();
            row.setUserModify(currentUser.getShortName());

            row = serviceSprViolations.saveOrUpdate(row);

            List<NVA_SPR_FKAU_ViolationNPA> arrNpa = serviceSprViolations.getViolationNpa(id);
            for(NVA_SPR_FKAU_ViolationNPA item : arrNpa){
                item.setDeleted(true);
                item.setDateModify(LocalDateTime.now());
                item.setUserModify(currentUser.getShortName());
                for(NVA_SPR_FKAU_ViolationNPAStructure itemLink : item.getStructures()){
                    itemLink.setDeleted(true);
                    // The structure links take a LocalDate as modify date, while the other
                    // entities take a LocalDateTime.
                    itemLink.setDateModify(LocalDate.now());
                    itemLink.setUserModify(currentUser.getShortName());
                }
                serviceSprViolations.saveOrUpdateNpa(item);
            }

            List<SPR_ViolationTemplate> arrTemplate = serviceTemplate.getAllByViolation(row.getId());

            for(SPR_ViolationTemplate item : arrTemplate){
                item.setDeleted(true);
                item.setDateModify(LocalDateTime.now());
                item.setUserModify(currentUser.getShortName());
                serviceTemplate.saveOrUpdate(item);
            }

        }
        // An unknown id returns false; otherwise the result is the deleted flag of the entity
        // returned by saveOrUpdate.
        return row != null ? row.isDeleted() : false;
    }

    /**
     * Список результатов контрольных мероприятий, ссылающихся на конкретное нарушение
     * @param idViolation Идентификатор нарушения
     */
    public List<ViolationCheckupResult> getViolationCheckupResult(Long idViolation){
        List<ViolationCheckupResult> result = new ArrayList<>();

        // A null list from the checkup service gives an empty result.
        List<AuditCheckupViolation> data = serviceAuditCheckup.getAllViolationById(idViolation);

        if (data != null){

            for(AuditCheckupViolation item : data){
                ViolationCheckupResult row = new ViolationCheckupResult();
                row.setViolationText(item.getTextAct());
                row.setViolationId(item.getId());
                // The violation flag is the negation of the entry's missing flag.
                row.setViolation(!item.isMissing());
                // Fields are filled as far as the chain question › program › row allows, and each
                // missing link leaves the deeper fields unset. The checkup itself is looked up
                // separately by program id.
                if (item.getQuestion() != null){
                    row.setQuestionNum(item.getQuestion().getNumber());
                    if (item.getQuestion().getProgram() != null){
                        row.setProgramId(item.getQuestion().getProgram().getId());
                        AuditCheckup checkup = serviceAuditCheckup.getCheckupByProgram(item.getQuestion().getProgram().getId());
                        if (checkup != null){
                            row.setCheckupId(checkup.getId());
                            row.setPeriodBegin(checkup.getPeriodBegin());
                            row.setPeriodEnd(checkup.getPeriodEnd());
                            row.setCheckupBegin(checkup.getDateBegin());
                            row.setCheckupEnd(checkup.getDateEnd());
                        }
                        if (item.getQuestion().getProgram().getRow() != null){
                            if (item.getQuestion().getProgram().getRow().getSprInstitute() != null){
                                row.setInstituteId(item.getQuestion().getProgram().getRow().getSprInstitute().getId());
                                row.setInstituteCode(item.getQuestion().getProgram().getRow().getSprInstitute().getCode());
                                row.setInstituteNameShort(item.getQuestion().getProgram().getRow().getSprInstitute().getNameShort());
                                row.setInstituteNameFull(item.getQuestion().getProgram().getRow().getSprInstitute().getNameFull());
                            }
                            if (item.getQuestion().getProgram().getRow().getPlan() != null){
                                row.setFinYear(item.getQuestion().getProgram().getRow().getPlan().getFinancialYear());
                            }
                            if (item.getQuestion().getProgram().getRow().getSprTopic() != null){
                                row.setTopicCheckup(item.getQuestion().getProgram().getRow().getSprTopic().getName());
                            }
                        }
                    }
                }
                result.add(row);
            }
        }
        return result;
    }

}
