/*
 * Checks that the web application answers requests with its JSP views, that web.xml maps every
 * open-entity-manager filter for asynchronous dispatch, and that the licence filter redirects a
 * page request once it is placed in front of the dispatcher. The first two tests use the mvc and
 * context inherited from AbstractWebAppTest. The third builds its own MockMvc from the same
 * context so that CheckLicenseFilter sits in the filter chain.
 */
package ru.brimelia.bis.appAudit;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.setup.MockMvcBuilders.webAppContextSetup;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ru.brimelia.bis.core.license.filters.CheckLicenseFilter;

/**
 * Старт: контекст поднимается на базах, страницы отдаются через DispatcherServlet, а фильтр лицензии не пускает дальше себя.
 */
public class StartTest extends AbstractWebAppTest {

	@Test
	public void indexAndAuditPagesBehindTheLicenceFilter() throws Exception {
		// MockMvc does not render the JSP, so forwardedUrl checks the view path the dispatcher
		// forwards to, and the model must carry a version attribute.
		mvc.perform(get("/")).andExpect(status().isOk()).andExpect(forwardedUrl("/WEB-INF/views/index.jsp"))
				.andExpect(model().attributeExists("version"));
		mvc.perform(get("/audit.html")).andExpect(status().isOk()).andExpect(forwardedUrl("/WEB-INF/views/audit.jsp"))
				.andExpect(model().attribute("moduleName", "audit"));
	}

	/** Callable-контроллеры: EntityManager закрывается только в ASYNC-диспетчеризации, иначе соединения не возвращаются в пул */
	@Test
	public void openEntityManagerFiltersSeeAsyncDispatch() throws Exception {
		XPath xpath = XPathFactory.newInstance().newXPath();
		InputSource webXml = new InputSource("src/main/webapp/WEB-INF/web.xml");
		// local-name() lets the path match web.xml elements whatever namespace they declare, and
		// contains() picks every filter-mapping whose filter-name includes
		// OpenEntityManagerInView.
		NodeList mappings = (NodeList) xpath.evaluate("//*[local-name()='filter-mapping'][contains(*[local-name()='filter-name'], 'OpenEntityManagerInView')]",
				webXml, XPathConstants.NODESET);
		// Exactly three such mappings are expected, so adding or removing one means changing this
		// count.
		assertEquals(3, mappings.getLength());
		for (int i = 0; i < mappings.getLength(); i++) {
			// Each mapping must list ASYNC exactly once; the XPath count() gives the number 1,
			// which evaluate returns as the string "1".
			assertEquals("1", xpath.evaluate("count(*[local-name()='dispatcher'][. = 'ASYNC'])", mappings.item(i)));
		}
	}

	@Test
	public void licenceFilterSendsEveryPageToLicenseInvalid() throws Exception {
		// A fresh MockMvc is built with the licence filter added, and the audit page must be
		// redirected to the licence-invalid page, relative to the request path.
		webAppContextSetup(context).addFilters(new CheckLicenseFilter()).build()
				.perform(get("/audit.html")).andExpect(redirectedUrl("./license-invalid.jsp"));
	}
}
