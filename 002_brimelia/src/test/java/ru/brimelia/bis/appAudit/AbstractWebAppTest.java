package ru.brimelia.bis.appAudit;

import javax.servlet.Filter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.jpa.support.OpenEntityManagerInViewFilter;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import ru.brimelia.platform.core.utils.ServletContextHelper;

/**
 * Настоящий контекст приложения (spring/applicationContext.xml) на базах, которые запускает scripts/databases.sh.
 * Запросы идут через цепочку Spring Security и DispatcherServlet, как в web.xml, но без фильтра лицензии.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("classpath:spring/applicationContext.xml")
public abstract class AbstractWebAppTest {

	@Autowired
	protected WebApplicationContext context;

	@Autowired
	@Qualifier("springSecurityFilterChain")
	private Filter springSecurityFilterChain;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		ServletContextHelper.setServletContext(context.getServletContext());
		OpenEntityManagerInViewFilter openEntityManagerInView = new OpenEntityManagerInViewFilter();
		openEntityManagerInView.setEntityManagerFactoryBeanName("appEntityManagerFactory");
		openEntityManagerInView.setServletContext(context.getServletContext());
		mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(springSecurityFilterChain, openEntityManagerInView).build();
	}
}
