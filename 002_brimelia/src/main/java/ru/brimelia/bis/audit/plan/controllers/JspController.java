/*
 * Answers GET requests to /audit-plan.html and any path below it with the audit-plan view, passing
 * that module name as a model attribute.
 */
package ru.brimelia.bis.audit.plan.controllers;

import javax.inject.Named;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@Named("auditPlanJspController")
public class JspController {

    /**
     * Обработчик ссылки, которую вызывают из меню
     */
    @RequestMapping(value = "/audit-plan.html/**", method = RequestMethod.GET)
    public String getIndexView(Model model) {
        // Returned as a view name rather than a response body, since the class is a plain
        // @Controller.
        model.addAttribute("moduleName", "audit-plan");
        return "audit-plan";
    }
}
