/*
 * Renders the bis-service page, passing moduleName to the view.
 */
package ru.brimelia.bis.core.server.controllers;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@Named("BisServiceJspController")
public class BisServiceJspController {

	/**
	 * Every GET path under /bis-service.html/ maps to the same view. Calling getSession creates a
	 * session if none exists.
	 */
	@RequestMapping(value = "/bis-service.html/**", method = RequestMethod.GET)
	public String getIndexView(HttpServletRequest request, Model model) {
		// make sure an HTTP session exists
		request.getSession();

		model.addAttribute("moduleName", "bis-service");
		return "bis-service";
	}

}
