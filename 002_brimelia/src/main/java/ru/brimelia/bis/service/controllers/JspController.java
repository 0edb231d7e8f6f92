/*
 * Serves the view named "tools" for GET requests to /tools.html and every path below it, so each
 * such subpath renders the same page.
 */
package ru.brimelia.bis.service.controllers;

import javax.inject.Named;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@Named("ToolsJspController")
public class JspController {
	@RequestMapping(value = { "/tools.html/**" }, method = RequestMethod.GET)
	public String getIndexView() {
			return "tools";
	}
}
