/*
 * Exposes JSON endpoints under api/audit/violation/list/strunit that read or save structure data
 * for one violation, identified by the idViolation path segment, by delegating each call to the
 * injected ViolationListStrunitService. Read endpoints are serialized through Jackson views from
 * AuditViolationListView, so only fields tagged with the chosen view reach the client. Every
 * endpoint except /all turns an empty outcome from the service, a null result or a false save
 * flag, into a RuntimeException with a Russian message instead of returning it. The two
 * replacement-list endpoints fetch violation and not-violation replacements separately and return
 * them as one list.
 */
package ru.brimelia.bis.audit.violation.list.controllers;

import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.text.ParseException;
import java.util.List;

import javax.inject.Inject;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView;
import ru.brimelia.bis.audit.violation.list.dto.Replacement;
import ru.brimelia.bis.audit.violation.list.dto.StrunitInfo;
import ru.brimelia.bis.audit.violation.list.dto.ViolationRow;
import ru.brimelia.bis.audit.violation.list.services.dto.ViolationListService;
import ru.brimelia.bis.audit.violation.list.services.dto.ViolationListStrunitService;

@RestController
@RequestMapping("api/audit/violation/list/strunit")
public class ListViolationStrunitController {
    @Inject
    ViolationListService serviceViolation;

    /**
     * Source of all data read or written by these endpoints.
     */
    @Inject
    ViolationListStrunitService serviceViolationStrunit;


    /**
     * Returns the structural-unit tree the service gives for this violation; a null tree is
     * reported as an exception.
     */
    @RequestMapping(value = "/tree/{idViolation}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    @JsonView(AuditViolationListView.ListViolation.class)
    public List<StrunitInfo> getViolationStrunitTree(@PathVariable("idViolation") final Long _idViolation) throws Exception {
        boolean isAddChildrenLink = true;

        List<StrunitInfo> result = serviceViolationStrunit.getViolationStrunitTree(_idViolation);
        if (result != null)
            return result;
        throw new RuntimeException("Не удалось получить данные по НПА нарушения");
    }

    /**
     * Both lists come from the service's FromText methods; for a violation with 2 violation
     * replacements and 1 not-violation replacement the response holds 3 entries, violation ones
     * first.
     */
    @RequestMapping(value = "/replacementtext/{idViolation}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    @JsonView(AuditViolationListView.ListViolation.class)
    public List<Replacement> getViolationReplacementListFromText(@PathVariable("idViolation") final Long _idViolation) throws Exception {
        List<Replacement> result = serviceViolationStrunit.getViolationReplacementListFromText(_idViolation);
        List<Replacement> resultNot = serviceViolationStrunit.getNotViolationReplacementListFromText(_idViolation);

        // Appends each not-violation replacement to the end of the first list, keeping service
        // order, so the client receives both kinds in a single array.
        for (int i = 0; i < resultNot.size(); i++)
            result.add(resultNot.get(i));

        if (result != null)
            return result;
        throw new RuntimeException("Не удалось получить данные по замещениям в нарушении");
    }

    /**
     * Same merge as the text endpoint, but both lists come from the service's FromStructure
     * methods.
     */
    @RequestMapping(value = "/replacementstructure/{idViolation}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    @JsonView(AuditViolationListView.ListViolation.class)
    public List<Replacement> getViolationReplacementListFromStructure(@PathVariable("idViolation") final Long _idViolation) throws Exception {
        List<Replacement> result = serviceViolationStrunit.getViolationReplacementListFromStructure(_idViolation);
        List<Replacement> resultNot = serviceViolationStrunit.getNotViolationReplacementListFromStructure(_idViolation);

        for (int i = 0; i < resultNot.size(); i++)
            result.add(resultNot.get(i));

        if (result != null)
            return result;
        throw new RuntimeException("Не удалось получить данные по замещениям в нарушении");
    }

    /**
     * The replacementhand path returns one ViolationRow from getViolationStructureOriginal, not a
     * replacement list; null becomes an exception.
     */
    @RequestMapping(value = "/replacementhand/{idViolation}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    @JsonView(AuditViolationListView.ListViolation.class)
    public ViolationRow getViolationStructureOriginal(@PathVariable("idViolation") final Long _idViolation) throws Exception {
        ViolationRow result = serviceViolationStrunit.getViolationStructureOriginal(_idViolation);
        if (result != null)
            return result;
        throw new RuntimeException("Не удалось получить данные по замещениям в нарушении");
    }

    /**
     * Lists structural units with no null check, so whatever the service returns is serialized as
     * is.
     */
    @RequestMapping(value = "/all/{withElements}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @JsonView(AuditViolationListView.NpaView.class)
    public List<StrunitInfo> getStrunitAll(@PathVariable("withElements") final boolean _withElements) throws Exception {
        List<StrunitInfo> result;
        // A path of /all/true reuses the tree query with -1 in place of a violation id; /all/false
        // calls getStrunitAll, which then always receives false.
        if (_withElements) {
            result = serviceViolationStrunit.getViolationStrunitTree(-1L);
        } else
            result = serviceViolationStrunit.getStrunitAll(_withElements);
        return result;
    }

    /**
     * The request body is a JSON array bound to Replacement objects; a true result is sent back,
     * while false becomes an exception.
     */
    @RequestMapping(value = "/savereplacement/{idViolation}", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    public boolean saveViolationStructure(@PathVariable("idViolation") final Long _idViolation, @RequestBody final List<Replacement> _listReplacement) throws JsonProcessingException, ParseException {
        boolean result = serviceViolationStrunit.saveViolationStructure(_idViolation, _listReplacement);
        if (result) return result;
        throw new RuntimeException("Не удалось сохранить структуры формулировки (отсутствия) нарушения");
    }
}
