/*
 * Spring MVC controller under /directory that hands HTTP requests to injected services for
 * reference data: document types, reporting organizations and their links to an NPA, ratifying
 * documents and revision closing. Each handler makes one service call and returns its result as
 * the JSON body with status 200. The controller keeps no state of its own beyond the injected
 * services. Exceptions from the services pass on to Spring's error handling.
 */
package ru.brimelia.bis.audit.npa.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Document_Type;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_Revision;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Organization;
import ru.brimelia.bis.audit.npa.domain.dto.NPARatifyDocData;
import ru.brimelia.bis.audit.npa.domain.dto.RevCloseData;
import ru.brimelia.bis.audit.npa.services.dao.FZDocumentService;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_Document_TypeService;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_NPARatifyService;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_NPAService;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_OrganizationService;
import ru.brimelia.bis.audit.npa.services.dto.RevisionCloseService;

@Controller
@RequestMapping("/directory")
public class DirectoryCommonController {

    // Все сервисы по запросу из клиентской части
    @Inject
    FZDocumentService fzDocumentService;
    @Inject
    NVA_SPR_AUD_NPAService nva_SPR_AUD_NPAService;
    @Inject
    NVA_SPR_AUD_NPARatifyService nva_SPR_AUD_NPARatifyService;
    @Inject
    NVA_SPR_AUD_OrganizationService nva_spr_aud_OrganizationService;
    @Inject
    RevisionCloseService revisionCloseService;
    /**
     * Used by the actual-list, create, update, mark-as-deleted and delete handlers, while the full
     * list at fzDocTypes comes from fzDocumentService.
     */
    @Inject
    NVA_SPR_AUD_Document_TypeService DocumentTypeService;


    // Получение списка всех типов документа
    @RequestMapping(path = "fzDocTypes", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public List<NVA_SPR_AUD_Document_Type> getDocTypes() throws Exception {
        List<NVA_SPR_AUD_Document_Type> result=fzDocumentService.getListDocTypes();
        return result;
    }


    // Получение списка актуальных типов документа
    @RequestMapping(path = "fzActualeDocTypes", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public List<NVA_SPR_AUD_Document_Type> getActualeDocTypes() throws Exception {
        List<NVA_SPR_AUD_Document_Type> result=DocumentTypeService.getListActualeDocTypes();
        return result;
    }

    /**
     * The JSON body is bound to a document type entity; the handler returns nothing, so the client
     * gets an empty 200 response.
     */
    @RequestMapping(path = "CreatefzDocTypes", method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public void createDocTypes(@RequestBody NVA_SPR_AUD_Document_Type newDT) throws Exception {
        DocumentTypeService.create(newDT);
    }

    @RequestMapping(path = "UpdatefzDocTypes", method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public void updateDocTypes(@RequestBody NVA_SPR_AUD_Document_Type updDT) throws Exception {
        DocumentTypeService.update(updDT);
    }

    /**
     * The body is a bare JSON number bound to a primitive long, for example 42. An empty or
     * non-numeric body fails binding before the service runs. This calls markAsdelete, whereas
     * DeletefzDocTypes calls delete.
     */
    @RequestMapping(path = "MarkAsDeletefzDocTypes", method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public void deleteDocTypes(@RequestBody long delDTid) throws Exception {
        DocumentTypeService.markAsdelete(delDTid);
    }


    /**
     * Takes the same id format as MarkAsDeletefzDocTypes, but delegates to the service's delete.
     */
    @RequestMapping(path = "DeletefzDocTypes", method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public void deleteinBDDocTypes(@RequestBody long delDTid) throws Exception {
        DocumentTypeService.delete(delDTid);
    }


    // Получение списка всех подотчетных организаций
    @RequestMapping(path = "fzOrganizations", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public List<NVA_SPR_AUD_Organization> getOrganizations() throws Exception {

        List<NVA_SPR_AUD_Organization> result=nva_spr_aud_OrganizationService.getAll();

        return result;
    }


    // Получение списка подотчетных организаций, указанных для конкретного НПА
    @RequestMapping(path = "fzOrgsNpa", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public  List<String> getOrganizationsKeys(@RequestParam("id") Long idNPA) throws Exception {

        // The NPA id comes from the query parameter id, for example /directory/fzOrgsNpa?id=7.
        List<Long> listId = nva_spr_aud_OrganizationService.getOrganizationsForNpa(idNPA);

        // Идентификаторы возвращаются клиенту строками
        List<String> list = new ArrayList<>();
        // Each Long becomes its decimal string with order kept, for example [3, 15] becomes ["3",
        // "15"]. A null element would throw NullPointerException.
        for(Long id:listId)
        {
            list.add(id.toString());
        }


        return list;


    }



    /**
     * Saves through GET. idOrgs binds to a list of Longs, given either as ?idOrgs=1,2&id=7 or as
     * repeated idOrgs parameters. Both parameters are required, so if either is missing Spring
     * rejects the request with 400 before the service is called.
     */
    @RequestMapping(path = "fzSaveOrgsNpa", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public void saveOrgsNpa(@RequestParam("idOrgs") List<Long> orgs, @RequestParam("id") Long idNpa ) {

        nva_spr_aud_OrganizationService.saveOrganizationsForNpa(orgs, idNpa);


    }





    // Получение списка документов, из которых можно выбрать ратифицирующий и пр. МНА, ратифицированный нашим НПА
    @RequestMapping(path = "fzListRatifyingDocs", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public List<NVA_SPR_AUD_NPA> fzListRatifyingDocs() {

        // Takes no parameters and returns the service's list of NPAs unchanged.
        return nva_SPR_AUD_NPARatifyService.listRatifyingDocs();


    }



    // Получение списка ратифицирующих и промежуточных нормативно-правовых актов
    @RequestMapping(path = "fzRatifyData", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public NPARatifyDocData fzRatifyData(@RequestParam("id") Long idnpa) {

        // Returns the service's NPARatifyDocData for the NPA given by the id query parameter.
        return nva_SPR_AUD_NPARatifyService.ratifyingDocs(idnpa);


    }


    // Проверка, нужно ли для данного НПА контролировать ратификация
    @RequestMapping(path = "fzNeedCheck", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public Boolean fzNeedCheck(@RequestParam("id") Long idnpa) {

        // The boxed Boolean from the service is written as JSON true or false.
        return nva_SPR_AUD_NPARatifyService.needBeRatified(idnpa);


    }


    // Проверка, нужно ли закрыть предыдущую редакцию НПА
    @RequestMapping(path = "fzNeedCloseRev", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public RevCloseData fzNeedCloseRev(@RequestBody NVA_SPR_AUD_NPA_Revision r) {

        // Reads a revision from the body and returns the service's RevCloseData for it. fzCloseRev
        // takes the same kind of body.
        return  revisionCloseService.needClosePrev(r);

    }


    // Закрытие предыдущей редакции НПА
    @RequestMapping(path = "fzCloseRev", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public void fzCloseRev(@RequestBody NVA_SPR_AUD_NPA_Revision r) {

          // The called method name begins with a Cyrillic 'с', so callers and renames must use
          // that exact character.
          revisionCloseService.сlosePrev(r);

    }



}
