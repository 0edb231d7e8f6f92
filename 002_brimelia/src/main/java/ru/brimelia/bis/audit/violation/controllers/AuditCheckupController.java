/*
 * REST endpoints under /api/audit-violation/checkup that pass each request straight to
 * CheckupService, except /plan, which asks AuditViolationPlanService for the plan tied to a
 * checkup. Reads take a checkup id, or a program id for get-or-create. remove and restore use
 * PATCH, save uses POST with a JSON Checkup body, and terminate uses DELETE.
 */
package ru.brimelia.bis.audit.violation.controllers;

import javax.inject.Inject;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.audit.violation.domain.Checkup;
import ru.brimelia.bis.audit.violation.plan.dto.PlanInfo;
import ru.brimelia.bis.audit.violation.plan.services.dto.AuditViolationPlanService;
import ru.brimelia.bis.audit.violation.services.dao.CheckupService;

@RestController
@RequestMapping("/api/audit-violation/checkup")
public class AuditCheckupController {
  @Inject
  private CheckupService checkupService;
  @Inject
  private AuditViolationPlanService planService;

  @RequestMapping(method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public Checkup get(@RequestParam("id") String id) {
    return checkupService.get(id);
  }

  /**
   * Keyed by program id rather than checkup id; creating a missing checkup happens inside
   * CheckupService.
   */
  @RequestMapping(value = "/get-or-create", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public Checkup getOrCreate(@RequestParam("program-id") String programId) {
    return checkupService.getOrCreate(programId);
  }

  /**
   * Passes the checkup id to the plan service, which returns a PlanInfo rather than a Checkup.
   */
  @RequestMapping(value = "/plan", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public PlanInfo getPlan(@RequestParam("id") String id) {
    return planService.findPlanByCheckup(id);
  }

  /**
   * remove and restore are service calls separate from terminate below, which is bound to DELETE.
   */
  @RequestMapping(value = "/remove", method = RequestMethod.PATCH, produces = "application/json;charset=UTF-8")
  public void remove(@RequestParam("id") String id) {
    checkupService.remove(id);
  }

  @RequestMapping(value = "/restore", method = RequestMethod.PATCH, produces = "application/json;charset=UTF-8")
  public void restore(@RequestParam("id") String id) {
    checkupService.restore(id);
  }

  /**
   * Returns the string that CheckupService.save produces as the response body.
   */
  @RequestMapping(method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
  public String save(@RequestBody Checkup checkup) {
    return checkupService.save(checkup);
  }

  @RequestMapping(method = RequestMethod.DELETE, produces = "application/json;charset=UTF-8")
  public void terminate(@RequestParam("id") String id) {
    checkupService.terminate(id);
  }
}
