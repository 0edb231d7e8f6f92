/*
 * Answers every GET to /audit-violation-plan.html and any sub-path below it with the same view,
 * audit-violation-plan, so deeper paths all render that one page.
 */
package ru.brimelia.bis.audit.violation.plan.controllers;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@Named("AuditViolationPlanJspController")
public class JspController {

    @RequestMapping(value = "/audit-violation-plan.html/**", method = RequestMethod.GET)
    public String getIndexView(HttpServletRequest request) {
        return "audit-violation-plan";
    }

}
