/*
 * Read-only GET lookups under /api/audit-violation/generic that link the records of an audit
 * checkup to one another. The owner-id endpoints walk one step upward: a question or a checkup
 * maps to its program, a program maps to its row, and a violation maps to whatever
 * ViolationService reports. Other endpoints fetch single questions and rows, the questions of a
 * program, row infos by year and a checkup's term. One more reports whether a program's checkup
 * allows violations to change. Each method delegates to one of the six injected services, and two
 * of them chain CheckupService calls.
 */
package ru.brimelia.bis.audit.violation.controllers;

import java.time.LocalDate;
import java.util.List;

import javax.inject.Inject;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.audit.violation.domain.Checkup;
import ru.brimelia.bis.audit.violation.domain.Question;
import ru.brimelia.bis.audit.violation.domain.Row;
import ru.brimelia.bis.audit.violation.domain.RowInfo;
import ru.brimelia.bis.audit.violation.services.dao.CheckupService;
import ru.brimelia.bis.audit.violation.services.dao.ProgramService;
import ru.brimelia.bis.audit.violation.services.dao.QuestionService;
import ru.brimelia.bis.audit.violation.services.dao.RowInfoService;
import ru.brimelia.bis.audit.violation.services.dao.RowService;
import ru.brimelia.bis.audit.violation.services.dao.ViolationService;

@RestController
@RequestMapping("/api/audit-violation/generic")
public class AuditGenericController {
  @Inject
  private CheckupService checkupService;
  @Inject
  private ProgramService programService;
  @Inject
  private QuestionService questionService;
  @Inject
  private RowService rowService;
  @Inject
  private RowInfoService rowInfoService;
  @Inject
  private ViolationService violationService;

  /**
   * Three steps: find the checkup id for the program, load that checkup, then return its status's
   * isStarted flag. The checkup and its status are dereferenced directly, so both must exist for
   * the program.
   */
  @RequestMapping(value = "/can-change-violation", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public Boolean canChangeViolation(@RequestParam("program-id") String programId) {
    String checkupId = checkupService.getIdByProgram(programId);
    Checkup checkup = checkupService.get(checkupId);

    return checkup.getStatus().getIsStarted();
  }

  /**
   * Maps the program to its checkup id first, because validation runs per checkup; the string from
   * validate is returned unchanged.
   */
  @RequestMapping(value = "/check-violation-creation", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public String checkViolationCreation(@RequestParam("program-id") String programId) {
    String checkupId = checkupService.getIdByProgram(programId);

    return checkupService.validate(checkupId);
  }

  @RequestMapping(value = "/checkup-id-by-program", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public String getCheckupIdByProgram(@RequestParam("program-id") String programId) {
    return checkupService.getIdByProgram(programId);
  }

  /**
   * A checkup's owner is its program, so this returns the program id from
   * CheckupService.getProgramId.
   */
  @RequestMapping(value = "/checkup-owner-id", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public String getCheckupOwnerId(@RequestParam("checkup-id") String checkupId) {
    return checkupService.getProgramId(checkupId);
  }

  /**
   * Returns the term as the LocalDate array built by CheckupService; its length and element order
   * are set there.
   */
  @RequestMapping(value = "/checkup-term", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public LocalDate[] getCheckupTerm(@RequestParam("checkup-id") String checkupId) {
    return checkupService.getTerm(checkupId);
  }

  /**
   * A program's owner is a row, and the row id comes from ProgramService.getRowId.
   */
  @RequestMapping(value = "/program-owner-id", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public String getProgramOwnerId(@RequestParam("program-id") String programId) {
    return programService.getRowId(programId);
  }

  @RequestMapping(value = "/question", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public Question getQuestion(@RequestParam("id") String id) {
    return questionService.get(id);
  }

  @RequestMapping(value = "/question-by-program", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public List<Question> getQuestionByProgram(@RequestParam("program-id") String programId) {
    return questionService.getByProgram(programId);
  }

  /**
   * A question's owner is its program, so the result is a program id.
   */
  @RequestMapping(value = "/question-owner-id", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public String getQuestionOwnerId(@RequestParam("question-id") String questionId) {
    return questionService.getProgramId(questionId);
  }

  @RequestMapping(value = "/row", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public Row getRow(@RequestParam("id") String id) {
    return rowService.get(id);
  }

  /**
   * year is a required Integer, so Spring rejects a missing or non-numeric value before the
   * service runs.
   */
  @RequestMapping(value = "/row-info", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public List<RowInfo> getRowInfos(@RequestParam("year") Integer year) {
    return rowInfoService.getInfos(year);
  }

  /**
   * Resolving the owner of a violation is left entirely to ViolationService.getOwnerId.
   */
  @RequestMapping(value = "/violation-owner-id", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public String getViolationOwnerId(@RequestParam("violation-id") String violationId) {
    return violationService.getOwnerId(violationId);
  }
}
