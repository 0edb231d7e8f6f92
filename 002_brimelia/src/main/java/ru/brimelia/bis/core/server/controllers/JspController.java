/*
 * Renders the index page, placing the version and lastModified strings from the servlet context
 * into the model. Through the AbstractController handler contract it also serves a HelloWorldPage
 * view with a fixed greeting.
 */
package ru.brimelia.bis.core.server.controllers;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

@Controller
public class JspController extends AbstractController {

	/**
	 * Used only when the bean is invoked as an AbstractController handler. It does not read the
	 * request and always returns the same view and message.
	 */
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView model = new ModelAndView("HelloWorldPage");
		model.addObject("msg", "hello world");

		return model;
	}

	@RequestMapping(value = { "/index.html", "/index.htm", "/" }, method = RequestMethod.GET)
	public String getIndexView(Model model) {
		// Both values are read as ServletContext attributes and are null if they were never set.
		// getServletContext needs the bean to be running inside a web application context.
		String version = (String) getServletContext().getAttribute("version");
		String lastModified = (String) getServletContext().getAttribute(
				"lastModified");

		model.addAttribute("version", version);
		model.addAttribute("lastModified", lastModified);

		return "index";
	}

}
