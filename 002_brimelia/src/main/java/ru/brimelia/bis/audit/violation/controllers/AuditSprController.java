/*
 * Reference-book lookups under /api/audit-violation/spr for checkup statuses, violation kinds and
 * violations. Date parameters arrive as strings and are parsed with DateTimeFormatter.ISO_DATE
 * into LocalDate before any service call. A malformed value therefore fails with a parse exception
 * and never reaches the service, and a missing optional parameter is passed on as null.
 */
package ru.brimelia.bis.audit.violation.controllers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.inject.Inject;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.audit.violation.domain.SprCheckupStatus;
import ru.brimelia.bis.audit.violation.domain.SprViolation;
import ru.brimelia.bis.audit.violation.domain.SprViolationKind;
import ru.brimelia.bis.audit.violation.services.dao.SprCheckupStatusService;
import ru.brimelia.bis.audit.violation.services.dao.SprViolationKindService;
import ru.brimelia.bis.audit.violation.services.dao.SprViolationService;

@RestController
@RequestMapping("/api/audit-violation/spr")
public class AuditSprController {
  @Inject
  private SprCheckupStatusService sprCheckupStatusService;
  @Inject
  private SprViolationKindService sprViolationKindService;
  @Inject
  private SprViolationService sprViolationService;

  /**
   * Both filters are optional: id is passed as given, possibly null, and date is parsed only when
   * present, so the service may receive null for either one.
   */
  @RequestMapping(value = "/checkup-statuses", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public List<SprCheckupStatus> getCheckupStatuses(
      @RequestParam(value = "id", required = false) Long id,
      @RequestParam(value = "date", required = false) String date) {
    return sprCheckupStatusService.getAvailableStatuses(id, date != null ?
        LocalDate.parse(date, DateTimeFormatter.ISO_DATE) : null);
  }

  /**
   * Both bounds are required here, unlike /violations, and this mapping declares plain
   * application/json without an explicit charset.
   */
  @RequestMapping(value = "/kinds", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
  public List<SprViolationKind> getKinds(@RequestParam("started") String started,
                                         @RequestParam("finished") String finished) {
    // ISO_DATE also accepts a trailing offset such as +03:00, and LocalDate.parse keeps only the
    // date part.
    return sprViolationKindService.getAll(LocalDate.parse(started, DateTimeFormatter.ISO_DATE),
        LocalDate.parse(finished, DateTimeFormatter.ISO_DATE));
  }

  @RequestMapping(value = "/violation", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public SprViolation getViolation(@RequestParam("id") Long id,
                                   @RequestParam("started") String started,
                                   @RequestParam("finished") String finished) {
    // The id and both bounds are required; the service receives the period together with the id.
    return sprViolationService.get(id, LocalDate.parse(started, DateTimeFormatter.ISO_DATE),
        LocalDate.parse(finished, DateTimeFormatter.ISO_DATE));
  }

  @RequestMapping(value = "/violations", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public List<SprViolation> getViolations(@RequestParam(value = "started", required = false) String started,
                                          @RequestParam(value = "finished", required = false) String finished) {
    // Each bound is converted separately, so one can be given without the other, and the absent
    // one becomes null.
    return sprViolationService.getAll(started != null ? LocalDate.parse(started, DateTimeFormatter.ISO_DATE) : null,
        finished != null ? LocalDate.parse(finished, DateTimeFormatter.ISO_DATE) : null);
  }
}
