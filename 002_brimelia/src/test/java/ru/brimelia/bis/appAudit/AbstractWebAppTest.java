/*
 * Base for integration tests that run against the full application context. Before each test it
 * builds a MockMvc whose filters are the security chain followed by one open-EntityManager filter
 * per persistence unit. After each test it clears the thread's security context. Subclasses call
 * signIn first, which saves the user and roles and puts the login into the shared session. Later
 * mvc requests, and requestFactory clients, carry that session. fire turns the RequestFactory
 * callback into a plain return value, and this relies on the transport here being synchronous.
 */
package ru.brimelia.bis.appAudit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.Filter;

import com.google.web.bindery.event.shared.SimpleEventBus;
import com.google.web.bindery.requestfactory.server.RequestFactoryServlet;
import com.google.web.bindery.requestfactory.shared.Receiver;
import com.google.web.bindery.requestfactory.shared.Request;
import com.google.web.bindery.requestfactory.shared.RequestFactory;
import com.google.web.bindery.requestfactory.shared.ServerFailure;
import com.google.web.bindery.requestfactory.vm.RequestFactorySource;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.orm.jpa.support.OpenEntityManagerInViewFilter;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.WebApplicationContext;

import ru.brimelia.bis.core.server.domain.BaseGrantedAuthority;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.Role;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.platform.core.utils.ServletContextHelper;

/**
 * Настоящий контекст приложения (spring/applicationContext.xml) на базах, которые запускает scripts/databases.sh.
 * Запросы идут через цепочку Spring Security, открытые EntityManager-ы и DispatcherServlet (или RequestFactoryServlet),
 * как в web.xml, но без фильтра лицензии.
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

	@Autowired
	@Qualifier("jpaTransactionManager")
	private PlatformTransactionManager transactionManager;

	@PersistenceContext(unitName = "appPersistenceUnit")
	protected EntityManager entityManager;

	protected MockMvc mvc;

	/** Сессия пользователя, от имени которого идут запросы (см. {@link #signIn}) */
	protected MockHttpSession session = new MockHttpSession();

	/**
	 * Runs before every test, so each test gets a fresh MockMvc built over the same application
	 * context.
	 */
	@Before
	public void setUpMvc() {
		// Registers the test servlet context with the static helper before any request is made.
		ServletContextHelper.setServletContext(context.getServletContext());
		mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(filters()).build();
	}

	@After
	public void clearSecurityContext() {
		// Clears the thread-local authentication so a user signed in by one test does not carry
		// over to the next test on the same thread.
		SecurityContextHolder.clearContext();
	}

	/**
	 * Order matters: the security chain runs first, then an OpenEntityManagerInViewFilter for each
	 * of the app, nsi and fois units. Each of these is bound by the bean name
	 * "<unit>EntityManagerFactory". Every call builds new filter instances, and the result becomes
	 * an array.
	 */
	private Filter[] filters() {
		List<Filter> filters = new ArrayList<>();
		filters.add(springSecurityFilterChain);
		for (String unit : new String[] { "app", "nsi", "fois" }) {
			OpenEntityManagerInViewFilter filter = new OpenEntityManagerInViewFilter();
			filter.setEntityManagerFactoryBeanName(unit + "EntityManagerFactory");
			filter.setServletContext(context.getServletContext());
			filters.add(filter);
		}
		return filters.toArray(new Filter[0]);
	}

	/** Клиент RequestFactory (как в JVM), запросы которого идут в RequestFactoryServlet в сессии {@link #session} */
	protected <T extends RequestFactory> T requestFactory(Class<T> type) throws Exception {
		// Each call to requestFactory creates and initialises its own servlet on the web
		// application's servlet context.
		RequestFactoryServlet servlet = new RequestFactoryServlet();
		servlet.init(new MockServletConfig(context.getServletContext()));
		T factory = RequestFactorySource.create(type);
		// The transport is synchronous. Each payload becomes a UTF-8 JSON POST to /gwtRequest in
		// the shared session. It passes through a newly built filter chain that ends at the
		// servlet, and the response body reaches the receiver before the call returns.
		factory.initialize(new SimpleEventBus(), (payload, receiver) -> {
			MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "POST", "/gwtRequest");
			request.setSession(session);
			request.setContentType("application/json; charset=utf-8");
			request.setCharacterEncoding("UTF-8");
			request.setContent(payload.getBytes(StandardCharsets.UTF_8));
			MockHttpServletResponse response = new MockHttpServletResponse();
			try {
				new MockFilterChain(servlet, filters()).doFilter(request, response);
				// цепочка Spring Security очищает контекст потока после запроса: он снова берётся из сессии
				SecurityContext signedIn = (SecurityContext) session.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY);
				// A null attribute means no one has signed in, so the thread context is left as
				// the filters left it.
				if (signedIn != null) {
					SecurityContextHolder.setContext(signedIn);
				}
				receiver.onTransportSuccess(response.getContentAsString());
			} catch (Exception e) {
				// Any exception from the chain or from reading the response fails the test
				// directly instead of going to the receiver's failure callback.
				throw new IllegalStateException(e);
			}
		});
		return factory;
	}

	/** Ответ запроса RequestFactory; отказ сервера становится AssertionError с его сообщением */
	protected static <T> T fire(Request<T> request) {
		// The AtomicReferences serve only as holders that the anonymous receiver can write to.
		// They are filled before the checks below only because the transport completes inside
		// fire.
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<ServerFailure> failure = new AtomicReference<>();
		request.fire(new Receiver<T>() {
			@Override
			public void onSuccess(T response) {
				result.set(response);
			}

			@Override
			public void onFailure(ServerFailure error) {
				failure.set(error);
			}
		});
		if (failure.get() != null) {
			throw new AssertionError(failure.get().getMessage());
		}
		// Returns null when the server answered with null.
		return result.get();
	}

	/**
	 * Пользователь с ролями (создаётся в базе, если его нет) входит в систему: его аутентификация кладётся в {@link #session}
	 * и в текущий поток, как после входа через форму.
	 */
	protected User signIn(String username, Institute institute, String... authorities) {
		// A temporary testing token makes the thread authenticated while the user and roles are
		// saved. The real login replaces it once the user exists.
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("test", null));
		User user = new TransactionTemplate(transactionManager).execute(status -> {
			List<User> found = entityManager.createQuery("from User u where u.username = :username", User.class)
					.setParameter("username", username).getResultList();
			// An existing user with the same username is reused, so repeated sign-ins update one
			// row rather than creating duplicates. Names, modifier and institute are reset on
			// every call.
			User u = found.isEmpty() ? new User() : found.get(0);
			u.setUsername(username);
			u.setLastname(username);
			u.setUserModify(u);
			// merge attaches the given institute to this transaction. A null institute removes the
			// user's institute.
			u.setInstitute(institute == null ? null : entityManager.merge(institute));
			// Roles are replaced as a whole: afterwards the user holds only the authorities passed
			// to this call.
			u.getRoles().clear();
			for (String authority : authorities) {
				List<Role> roles = entityManager.createQuery("from Role r where r.authority = :authority", Role.class)
						.setParameter("authority", authority).getResultList();
				// A missing role is created with the authority string as both its authority and
				// its name, and with its start date at the epoch.
				Role role = roles.isEmpty() ? new Role() : roles.get(0);
				if (roles.isEmpty()) {
					role.setAuthority(authority);
					role.setName(authority);
					role.setDateBegin(new Date(0));
					entityManager.persist(role);
				}
				u.getRoles().add(role);
			}
			// merge returns the managed copy, and that copy is the user returned and put into the
			// security context.
			return entityManager.merge(u);
		});
		// Granted authorities are built from the argument strings rather than read back from the
		// stored roles. The principal's authorities therefore match exactly what the caller
		// passed.
		List<BaseGrantedAuthority> granted = new ArrayList<>();
		for (String authority : authorities) {
			granted.add(new BaseGrantedAuthority(authority));
		}
		user.setGrantedAuthorities(granted);
		SecurityContext securityContext = SecurityContextHolder.createEmptyContext();
		// The principal is the user entity itself, with null credentials.
		securityContext.setAuthentication(new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
		SecurityContextHolder.setContext(securityContext);
		// Storing the context under the Spring Security session key lets the security filter chain
		// restore this login for every mvc or RequestFactory request made with this session.
		session.setAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY, securityContext);
		return user;
	}
}
