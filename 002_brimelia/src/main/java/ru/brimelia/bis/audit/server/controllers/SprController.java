/*
 * Exposes JSON lookup lists under /audit/spr: NPA element types for a given date, violation kinds
 * and violations. Each list is returned exactly as its injected service gives it. Only the
 * element-type endpoint takes an input, an optional ISO date in the path.
 */
package ru.brimelia.bis.audit.server.controllers;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_ElementType;
import ru.brimelia.bis.audit.npa.services.dao.NVA_SPR_AUD_ElementTypeService;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VidNar;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Violation;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_VidNarService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_ViolationControlService;

@RestController
@RequestMapping("/audit/spr")
public class SprController {

    private static final Logger LOGGER = LoggerFactory.getLogger(SprController.class);

    @Inject
    private NVA_SPR_AUD_ElementTypeService elementService;

    @Inject
    private NVA_SPR_FKAU_VidNarService vidNarService;

    @Inject
    private NVA_SPR_FKAU_ViolationControlService violationControlService;

    /**
     * The date is an ISO yyyy-MM-dd path segment. The shorter mapping has no segment, so Spring
     * supplies an empty Optional there.
     */
    @RequestMapping(value = { "/npa-elements", "/npa-elements/{date}" }, method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public List<NVA_SPR_AUD_ElementType> getElements(
            @PathVariable("date") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE)
            Optional<LocalDate> date
    ) {
        // With no date in the path, today's date on the server (LocalDate.now()) is passed to
        // getElements.
        return elementService.getElements(date.isPresent()? date.get() : LocalDate.now());
    }

    @RequestMapping(value = "/violation-kind", method = RequestMethod.GET,
                    produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public List<NVA_SPR_FKAU_VidNar> getViolationKinds() {
        // Unlike DirectoryController.getKindViolations, this list is returned in the order findAll
        // gives it, with no sorting by code.
        return vidNarService.findAll();
    }

    @RequestMapping(value = "/violation", method = RequestMethod.GET,
                    produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public List<NVA_SPR_FKAU_Violation> getViolations() {
        // Calls the no-argument getList of the same service that ViolationController filters with
        // eight path values.
        return violationControlService.getList();
    }

}
