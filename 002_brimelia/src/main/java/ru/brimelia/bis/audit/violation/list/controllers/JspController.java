/*
 * Serves the audit violation list page: a GET to /audit-violation-list.html or any path beneath it
 * resolves to one fixed view.
 */
package ru.brimelia.bis.audit.violation.list.controllers;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@Named("AuditViolationListJspController")
public class JspController {
    @RequestMapping(value = "/audit-violation-list.html/**", method = RequestMethod.GET)
    public String getIndexView(final HttpServletRequest _request) {
        // A view name handed to the view resolver, not a response body.
        return "audit-violation-list";
    }
}
