/*
 * Serves the page view of the violation structure module.
 */
package ru.brimelia.bis.violation.structure.controllers;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Named("ViolationStructureJspController")
@Controller
public class JspController {

    @RequestMapping(value = {"/violation-structure.html/**"}, method = RequestMethod.GET)
    public String getIndexView(HttpServletRequest request) {
        return "violation-structure";
    }
}
