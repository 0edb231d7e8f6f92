/*
 * Exposes a GET endpoint that returns the list of UnloadedNPA built by
 * CreateListUnloadedNPAService. The controller keeps no state of its own and delegates all work to
 * that injected service.
 */
package ru.brimelia.bis.auditviolationnpa.controllers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import ru.brimelia.bis.auditviolationnpa.domain.dto.UnloadedNPA;
import ru.brimelia.bis.auditviolationnpa.services.dto.CreateListUnloadedNPAService;

@Controller
@Named("UnloadedLinksNpaController")
public class UnloadedLinksNpaController {

    @Inject
    CreateListUnloadedNPAService createListUnloadedNPAService;

    /**
     * The path has no leading slash, and Spring resolves it the same as /unloadLinksNpa. The list
     * is written as the response body with status 200.
     */
    @RequestMapping(path = "unloadLinksNpa", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<UnloadedNPA> listUnloadLinksNpa() {
        return createListUnloadedNPAService.create();
    }

}
