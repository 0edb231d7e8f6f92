package ru.brimelia.bis.appAudit;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.setup.MockMvcBuilders.webAppContextSetup;

import org.junit.Test;

import ru.brimelia.bis.core.license.filters.CheckLicenseFilter;

/**
 * Старт: контекст поднимается на базах, страницы отдаются через DispatcherServlet, а фильтр лицензии не пускает дальше себя.
 */
public class StartTest extends AbstractWebAppTest {

	@Test
	public void indexAndAuditPagesBehindTheLicenceFilter() throws Exception {
		mvc.perform(get("/")).andExpect(status().isOk()).andExpect(forwardedUrl("/WEB-INF/views/index.jsp"))
				.andExpect(model().attributeExists("version"));
		mvc.perform(get("/audit.html")).andExpect(status().isOk()).andExpect(forwardedUrl("/WEB-INF/views/audit.jsp"))
				.andExpect(model().attribute("moduleName", "audit"));
	}

	@Test
	public void licenceFilterSendsEveryPageToLicenseInvalid() throws Exception {
		webAppContextSetup(context).addFilters(new CheckLicenseFilter()).build()
				.perform(get("/audit.html")).andExpect(redirectedUrl("./license-invalid.jsp"));
	}
}
