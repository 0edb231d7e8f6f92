/*
 * Answers GET requests for /audit.html and any path beneath it with the view named "audit",
 * placing moduleName "audit" in the model for that view.
 */
package ru.brimelia.bis.audit.server.controllers;

import javax.inject.Named;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@Named("AuditJspController")
public class JspController {

    @RequestMapping(value = "/audit.html/**", method = RequestMethod.GET)
    public String getIndexView(Model model) {
        model.addAttribute("moduleName", "audit");
        return "audit";
    }

}
