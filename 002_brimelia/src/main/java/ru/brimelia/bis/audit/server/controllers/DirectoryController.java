/*
 * Serves GET endpoints under /directory that return lookup lists as JSON, most of them by
 * returning an injected service's result as is. Three endpoints instead build small label trees of
 * ObjectControl nodes. getProcess and getOperation share getTree, which turns a
 * ProcedureBudgetControl and its direct parent into a root with at most one child, and
 * getOperation then hangs the operation's name one level lower. getDocument relies on getNpaTree,
 * which calls getLineTree once for each document linked to a violation, in date order. getLineTree
 * builds a chain of nodes running from the topmost parent document down to the linked document
 * itself.
 */
package ru.brimelia.bis.audit.server.controllers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_STRUCTURE;
import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_NPAService;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_RevisionService;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VidNar;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Violation;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_ViolationStatus;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_METHOD;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_TypePeriodActivity;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_TypePeriodResult;
import ru.brimelia.bis.audit.server.domain.ObjectControl;
import ru.brimelia.bis.audit.server.domain.OperationBudgetControl;
import ru.brimelia.bis.audit.server.domain.ProcedureBudgetControl;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_VidNarService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_ViolationControlService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_ViolationStatusService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_METHODService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_ObjectControlsService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_TypePeriodActivitiesService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_TypePeriodResultsService;
import ru.brimelia.bis.audit.server.services.dao.OperationBudgetControlService;
import ru.brimelia.bis.audit.server.services.dao.ProcedureBudgetControlService;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPA;

@Controller
@RequestMapping("/directory")
public class DirectoryController {

    @Inject
    NVA_SPR_TypePeriodActivitiesService typePeriodActivityService;

    @Inject
    NVA_SPR_TypePeriodResultsService typePeriodResultsService;

    @Inject
    NVA_SPR_FK_METHODService metodResultsService;

    @Inject
    NVA_SPR_ObjectControlsService objectControlsService;

    @Inject
    ProcedureBudgetControlService procedureBudgetControlService;

    @Inject
    OperationBudgetControlService operationService;

    @Inject
    NVA_SPR_FKAU_VidNarService vidNarService;

    @Inject
    FZDocumentService fzDocumentService;

    @Inject
    NVA_SPR_FKAU_ViolationStatusService statusService;

    @Inject
    NVA_SPR_FKAU_ViolationControlService violationService;

    @Inject
    NVA_SPR_AUD_RevisionService fzRevisionService;

    /**
     * Used only for the first lookup in getLineTree, where the linked document is found by its
     * source id; parent documents are fetched through fzDocumentService.getElement instead.
     */
    @Inject
    NVA_SPR_AUD_NPAService nva_SPR_AUD_NPAService;

    /**
     * Returns the findAll list unchanged, as do getPeriodsResult, getMetodsResult,
     * getViolationStatus and getDocuments with their own services.
     */
    @RequestMapping(value = "periods", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<NVA_SPR_TypePeriodActivity> getPeriods() throws Exception {

        List<NVA_SPR_TypePeriodActivity> result = typePeriodActivityService.findAll();
        return result;
    }

    @RequestMapping(value = "periodsResult", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<NVA_SPR_TypePeriodResult> getPeriodsResult() throws Exception {

        List<NVA_SPR_TypePeriodResult> result = typePeriodResultsService.findAll();
        return result;
    }


    @RequestMapping(value = "metodsResult", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<NVA_SPR_FK_METHOD> getMetodsResult() throws Exception {

        List<NVA_SPR_FK_METHOD> result = metodResultsService.findAll();
        return result;
    }

    @RequestMapping(value = "objControlProcess/{idObjectControl}", method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<ObjectControl> getProcess(
            @PathVariable("idObjectControl") Long idObjectControl) throws Exception {

        // When find returns null, the endpoint answers with an empty JSON list rather than an
        // error status.
        ProcedureBudgetControl item = procedureBudgetControlService.find(idObjectControl);
        List<ObjectControl> tree = new ArrayList<ObjectControl>();
        if(item != null) {
            tree = getTree(item);
        }
        return tree;
    }


    @RequestMapping(value = "objControlOperation/{idObjectControl}", method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<ObjectControl> getOperation(
            @PathVariable("idObjectControl") Long idObjectControl) throws Exception {

        // As in getProcess, an unknown id gives an empty list with status OK.
        OperationBudgetControl item = operationService.find(idObjectControl);
        List<ObjectControl> tree = new ArrayList<ObjectControl>();
        if(item != null) {
            // The next lines reach tree.get(0).getChildren().get(0), so they rely on getTree's
            // parent branch having set a child. For a parent procedure "A", procedure "B" and
            // operation "C", the result is [A -> [B -> [C]]].
            tree = getTree(item.getProcedureBudgetControl());
            List<ObjectControl> leaf = new ArrayList<>();
            leaf.add(new ObjectControl(item.getName()));
            ((ObjectControl) tree.get(0).getChildren().get(0)).setChildren(leaf);
        }
        return tree;
    }

    @RequestMapping(value = "objControlProcesses", method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<ProcedureBudgetControl> getProcesses() throws Exception {

        // The argument 1 is passed through to getList unchanged, and the returned list is sent as
        // is.
        List<ProcedureBudgetControl> result = procedureBudgetControlService.getList(1);
        return result;
    }



    @RequestMapping(value = "objControlsTree", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<ObjectControl> getObjControlsTree() throws Exception {

        // getObjControlsTree and getObjControlsLine return the service's lists unchanged; all
        // shaping happens in procedureBudgetControlService.
        List<ObjectControl> result = procedureBudgetControlService.getList();
        return result;
    }

    @RequestMapping(value = "objControlsLine", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<ObjectControl> getObjControlsLine() throws Exception {

        List<ObjectControl> result = procedureBudgetControlService.getListByLevel();
        return result;
    }

    @RequestMapping(value = "violationStatus", method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<NVA_SPR_FKAU_ViolationStatus> getViolationStatus()
            throws Exception {

        List<NVA_SPR_FKAU_ViolationStatus> result = statusService.findAll();
        return result;
    }

    @RequestMapping(value = "kindViolations", method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<NVA_SPR_FKAU_VidNar> getKindViolations()
            throws Exception {

        // Sorts ascending by code with compareTo, so a null code on any element throws a
        // NullPointerException. The map(t -> t) step is an identity, and collect produces a new
        // list instead of sorting the service's list in place.
        List<NVA_SPR_FKAU_VidNar> result = vidNarService.findAll();
        result = result.stream()
                .sorted((o1, o2) -> o1.getCode().compareTo(o2.getCode()))
                .map(t -> t)
                .collect(Collectors.toList());
        return result;
    }

    @RequestMapping(value = "kindViolation/{idKindViolation}", method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<ObjectControl> getKindViolation(
            @PathVariable("idKindViolation") Long idKindViolation) throws Exception {

        // The tree for one violation kind comes entirely from vidNarService.getTree; no nodes are
        // added here.
        List<ObjectControl> result = vidNarService.getTree(idKindViolation);
        return result;
    }

    @RequestMapping(path = "fzDocuments", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<NVA_SPR_AUD_NPA> getDocuments() throws Exception {

        List<NVA_SPR_AUD_NPA> result = fzDocumentService.getList();
        return result;
    }

    @RequestMapping(path = "fzDocument/{violationId}", method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<ObjectControl> getDocument(
            @PathVariable("violationId") Long violationId) throws Exception {

        // An unknown violationId leaves violation null, and getNpaTree then returns an empty list.
        NVA_SPR_FKAU_Violation violation = violationService.find(violationId);
        List<ObjectControl> result = getNpaTree(violation);
        // An empty result, from either an unknown violation or no documents found, is replaced by
        // a single node whose text in Russian says that no documents are attached. This works
        // because getNpaTree always returns a mutable ArrayList.
        if (result.size() == 0) {
            result.add(new ObjectControl("НЕТ ПРИКРЕПЛЕННЫХ ДОКУМЕНТОВ."));
        }
        return result;
    }

    /**
     * Two path patterns map to this method, so revisionId is an empty Optional when the shorter
     * path matches. The dtRev value is parsed with the yyyy-MM-dd pattern, and all three values
     * are passed unchanged to getListStructure.
     */
    @RequestMapping(path = {"fzDocumentStructure/{documentId}/{revisionId}",
                            "fzDocumentStructure/{documentId}"},
                    method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<NVA_SPR_AUD_NPA_STRUCTURE> getDocumentStructure(
            @PathVariable("documentId") String documentId,
            @PathVariable("revisionId") Optional<Long> revisionId,
            @RequestParam(value = "dtRev", required = true) @DateTimeFormat(pattern = "yyyy-MM-dd")
                    Optional<LocalDate> dateRevision
            ) throws Exception {

        List<NVA_SPR_AUD_NPA_STRUCTURE> result = fzDocumentService
                .getListStructure(documentId, revisionId, dateRevision);
        return result;
    }

    @RequestMapping(path = "fzGetHavingStructureIds", method = RequestMethod.GET,
                    produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody List<String> getHavingStructureIds() throws Exception {
        // Each id is turned into its decimal string through longValue(), so an id of 42 becomes
        // "42" in the JSON array.
        return fzDocumentService.getHavingStructureIds().stream()
                .map(id -> Long.toString(id.longValue()))
                .collect(Collectors.toList());
    }

    /**
     * Always returns a new list holding exactly one root, and it uses only the direct parent,
     * ignoring any higher ancestors. With no parent, the root is the item itself: "B" gives [B].
     * With parent "A", the root is the parent and the item is its only child: [A -> [B]].
     */
    private List<ObjectControl> getTree(ProcedureBudgetControl item) {
        List<ObjectControl> tree = new ArrayList<ObjectControl>();
        if (item.getParent() == null) {
            tree.add(new ObjectControl(item.getName()));
        } else {
            tree.add(new ObjectControl(item.getParent().getName()));
            List<ObjectControl> leaf = new ArrayList<>();
            leaf.add(new ObjectControl(item.getName()));
            tree.get(0).setChildren(leaf);
        }
        return tree;
    }

    /**
     * Returns a fresh ArrayList in every case, so callers may add to it. A null violation yields
     * an empty list.
     */
    private List<ObjectControl> getNpaTree(NVA_SPR_FKAU_Violation violation) {
        List<ObjectControl> tree = new ArrayList<ObjectControl>();
        List<ObjectControl> tmpTree = new ArrayList<ObjectControl>();
        if (violation != null) {
            // Sorts the linked documents by getDate ascending, so the earliest link's chain comes
            // first in the result.
            List<NVA_SPR_FKAU_ViolationNPA> listNpa = violation
                    .getNpas()
                    .stream()
                    .sorted((o1, o2) -> o1.getDate().compareTo(o2.getDate()))
                    .map(t -> t)
                    .collect(Collectors.toList());
            for (NVA_SPR_FKAU_ViolationNPA item : listNpa) {
                // The check is on size rather than on whether this is the first pass. A link whose
                // document is not found gives an empty list, and the next link that is found then
                // becomes the base list.
                if (tree.size() == 0) {
                    tree = getLineTree(item);
                } else {
                    tmpTree = getLineTree(item);
                    // Each chain holds one root, so only that root is appended; an empty chain
                    // adds nothing.
                    if (tmpTree.size() > 0) {
                        tree.add(tmpTree.get(0));
                    }
                }
            }
        }
        return tree;
    }

    /**
     * Returns either an empty list, when the document for item.getIdSource() is not found, or a
     * single-element list whose root is the topmost ancestor that was reached.
     */
    private List<ObjectControl> getLineTree(NVA_SPR_FKAU_ViolationNPA item) {

        List<ObjectControl> lineTree = new ArrayList<ObjectControl>();
        String nameNpa = "";
        String sDate = "";
        NVA_SPR_AUD_NPA npa = nva_SPR_AUD_NPAService.find(item.getIdSource());
        if (npa != null) {

            sDate = npa.getDate().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
                          .toString();
            // The label takes the form "№<number> от <dd.MM.yyyy> <type name> \"<trimmed name>\"".
            // When the type is null its name becomes "", which leaves two spaces before the quoted
            // name, for example "№44 от dd.MM.yyyy  \"Закон\"".
            nameNpa = "№" + npa.getNumber() + " от " + sDate + " "
                      + (npa.getType() == null ? "" : npa.getType().getName()) + " \""
                      + npa.getName().trim() + "\"";

            ObjectControl leaf = new ObjectControl(nameNpa);
            List<ObjectControl> listLeaf = new ArrayList<ObjectControl>();
            listLeaf.add(leaf);
            // Walk up the parent chain, wrapping the current branch in each parent node
            do {
                // The body of the do-while runs before any parent check, so getElement is called
                // once even for a document whose getIdParent() is null. What it returns in that
                // case decides whether the chain grows.
                npa = fzDocumentService.getElement(npa.getIdParent());
                if (npa != null) {
                    sDate = npa.getDate()
                            .format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
                            .toString();
                    nameNpa = "№" + npa.getNumber() + " от " + sDate + " "
                              + (npa.getType() == null ? "" : npa.getType()
                                                                 .getName()) + " \""
                              + npa.getName().trim() + "\"";
                    ObjectControl lineLeaf = new ObjectControl(nameNpa);
                    // The new node takes the current branch as its children, and the list holding
                    // it becomes the branch for the next step. For document C with parent B and
                    // grandparent A, the lists go [C], then [B -> [C]], then [A -> [B -> [C]]].
                    lineLeaf.setChildren(listLeaf);
                    List<ObjectControl> listLineLeaf = new ArrayList<ObjectControl>();
                    listLineLeaf.add(lineLeaf);
                    listLeaf = listLineLeaf;
                }
            } while (npa != null && npa.getIdParent() != null);
            lineTree = listLeaf;
        }
        return lineTree;
    }
}
