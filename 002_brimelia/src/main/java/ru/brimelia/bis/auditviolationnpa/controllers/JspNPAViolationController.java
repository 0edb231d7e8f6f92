/*
 * Handles GET /audit-violation-npa.html by returning the view name "audit-violation-npa" for the
 * view resolver to render. No model data is added.
 */
package ru.brimelia.bis.auditviolationnpa.controllers;

import javax.inject.Named;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@Named("JspNPAViolationController")
public class JspNPAViolationController {
    @RequestMapping(value = "/audit-violation-npa.html", method = RequestMethod.GET)
    public String getIndexView() {
        return "audit-violation-npa";
    }

}
