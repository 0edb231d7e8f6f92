/*
 * CRUD endpoints under /api/audit-violation/violation, each a direct pass-through to
 * ViolationService. GET loads a violation by id, PATCH remove and restore change its state, and
 * POST saves a JSON Violation body and returns the service's string. DELETE terminates a
 * violation, and PATCH update-order reorders violations from a list of ids.
 */
package ru.brimelia.bis.audit.violation.controllers;

import java.util.List;

import javax.inject.Inject;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.audit.violation.domain.Violation;
import ru.brimelia.bis.audit.violation.services.dao.ViolationService;

@RestController
@RequestMapping("/api/audit-violation/violation")
public class AuditViolationController {
  @Inject
  private ViolationService violationService;

  /**
   * Declares plain application/json, without the charset that the remove and restore mappings
   * spell out.
   */
  @RequestMapping(method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
  public Violation get(@RequestParam("id") String id) {
    return violationService.get(id);
  }

  @RequestMapping(value = "/remove", method = RequestMethod.PATCH, produces = "application/json;charset=UTF-8")
  public void remove(@RequestParam("id") String id) {
    violationService.remove(id);
  }

  @RequestMapping(value = "/restore", method = RequestMethod.PATCH, produces = "application/json;charset=UTF-8")
  public void restore(@RequestParam("id") String id) {
    violationService.restore(id);
  }

  @RequestMapping(method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
  public String save(@RequestBody Violation violation) {
    return violationService.save(violation);
  }

  @RequestMapping(method = RequestMethod.DELETE, produces = MediaType.APPLICATION_JSON_VALUE)
  public void terminate(@RequestParam("id") String id) {
    violationService.terminate(id);
  }

  /**
   * The body is a JSON array of violation ids, handed to the service as one list in the order
   * received; ViolationService decides how positions follow from it.
   */
  @RequestMapping(value = "/update-order", method = RequestMethod.PATCH, produces = "application/json;charset=UTF-8")
  public void updateOrders(@RequestBody List<String> ids) {
    violationService.updateOrders(ids);
  }
}
