/*
 * Serves the guide-common module's page: any GET under /guide-common.html/ renders the
 * guide-common view.
 */
package ru.brimelia.bis.guidecom.server.controllers;

import javax.inject.Named;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@Named("GuideCommonJspController")
public class JspController {

  // главная страница приложения
  @RequestMapping(value = "/guide-common.html/**", method = RequestMethod.GET)
  public String getIndexView(Model model) {
    // The view reads moduleName from the model; it holds the same string as the view name returned
    // below.
    model.addAttribute("moduleName", "guide-common");
    return "guide-common";
  }

}
