package ru.brimelia.bis.audit.violation.object.list.controllers;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The object of violation controller listening all /audit-violation-object-list.html url call and returning jsp with
 * result page
 */
@Controller
@Named("AuditViolationObjectListJspController")
public class JspObjectViolationController {

    @RequestMapping(value = "/audit-violation-object-list.html/**", method = RequestMethod.GET)
    public String getIndexView(HttpServletRequest request)
    {
        return "audit-violation-object-list";
    }
}
