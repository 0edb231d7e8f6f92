/*
 * Serves three asynchronous JSON endpoints under /api/bis-service: listing institutes for a date,
 * saving an institute and soft-deleting one. Each handler returns a Callable, so Spring MVC runs
 * the work off the request thread, using the injected InstituteService and DivisionService. The
 * listing attaches to every institute its division for the chosen date and adds all divisions and
 * every TypeInstitute name. Saving first runs four bundle steps on the shared service under a
 * lock, then validates and persists.
 */
package ru.brimelia.bis.core.controllers;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.core.dto.InstituteInfo;
import ru.brimelia.bis.core.server.domain.Division;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.services.dao.DivisionService;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.bis.core.server.spring.mvc.HibernateAwareObjectMapper;
import ru.brimelia.bis.core.shared.enums.TypeInstitute;

@RestController
@RequestMapping(value = "/api/bis-service")
public class BsProjectInstituteController {

    private static final Logger logger = LoggerFactory.getLogger(BsProjectInstituteController.class);

    @Inject
    HibernateAwareObjectMapper objectMapper;

    @Inject
    InstituteService instituteService;

    @Inject
    DivisionService divisionService;

    @RequestMapping(
            value = "/institute/list/{selectedDate}",
            method = RequestMethod.GET,
            produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    public Callable<InstituteInfo> getInstituteInfo(@PathVariable("selectedDate") @DateTimeFormat(pattern="yyyy-M-dd") LocalDate date) throws ParseException {
       return () -> {
            // The service methods take java.util.Date, so the LocalDate is converted through
            // java.sql.Date, which stands for the start of that day.
            Date actualDate = java.sql.Date.valueOf(date);
            List<Institute> result = instituteService.findAllByDate(actualDate);
            // Each institute in the list is changed in place, with one getDivision call per
            // institute, so the response carries its division as of the chosen date.
            result.stream().forEach(r->{
                Division division = instituteService.getDivision(r, actualDate);
                r.setDivision(division);
            });
            List<Division> divisions = divisionService.findAll();
            List<String> typeInstitutes = new ArrayList<>();
            // Collects the toString of every enum constant in declaration order.
            for(int i = 0; i < TypeInstitute.values().length; i++){
                typeInstitutes.add(TypeInstitute.values()[i].toString());
            }
            InstituteInfo instituteInfo = new InstituteInfo(result, divisions, typeInstitutes);
            return instituteInfo;
        };
    }

    @RequestMapping(
            value = "/institute/{id}",
            method = RequestMethod.POST,
            consumes = "application/json;charset=UTF-8"
    )
    @ResponseStatus(HttpStatus.OK)
    public Callable<Institute> savePurchaseCardRow(
            HttpServletRequest request,
            @PathVariable("id") String id,
            @RequestBody Institute data
    ) throws JsonProcessingException {
        return () -> {
            // бандлы между initializationBundle и flush* лежат в полях общего сервиса
            synchronized (instituteService) {
                // The bundle state for data's id must be set up before it is copied and flushed,
                // so this order matters. The lock keeps concurrent saves from mixing each other's
                // bundles in the shared fields.
                instituteService.initializationBundle(data.getId());
                instituteService.copyStoredBundles(data);
                instituteService.flushDivision(data);
                instituteService.flushParentInstitute(data);
            }
            // Runs after the lock is released, and the entity it returns becomes the response
            // body.
            Institute institute = instituteService.validateAndPersist(data);
            return institute;
        };
    }


    @RequestMapping(value = "/institute/instance/delete", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.OK)
    public Callable<Void> deleteInstitute(HttpServletRequest request,
                                          @RequestParam(value = "institute-id", required = true) String instituteId) {
        return new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only a soft removal keyed by the raw id string; returning null gives an empty
                // 200 response.
                instituteService.softRemove(instituteId);
                return null;
            }
        };
    }
}
