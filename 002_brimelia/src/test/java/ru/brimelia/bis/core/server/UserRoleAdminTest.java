/*
 * Covers the current-user endpoint, the role directory, and assigning an institute and roles to a
 * user. Roles are created through RequestFactory, filtered by date through /role/list, and
 * soft-removed. A user's institute and roles are set through POST /user/{id} and read back through
 * RequestFactory. A non-admin attempting that POST is refused with a fixed message. suffix is
 * random per test instance, so usernames, institute codes and authorities do not clash between
 * runs.
 */
package ru.brimelia.bis.core.server;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.time.LocalDate;
import java.util.Date;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExpectedException;
import org.springframework.http.MediaType;

import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.shared.CoreRequestFactory.RoleRequest;
import ru.brimelia.bis.core.shared.proxies.entity.RoleProxy;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;

/** Текущий пользователь, учреждение и роли пользователя, справочник ролей */
public class UserRoleAdminTest extends AbstractAccountTest {

	/**
	 * expectMessage matches a substring of the message of the exception that escapes the test
	 * method, here out of mvc.perform.
	 */
	@Rule
	public ExpectedException thrown = ExpectedException.none();

	private final String suffix = UUID.randomUUID().toString().substring(0, 8);

	/**
	 * dateBegin is the epoch, so only dateEnd decides whether the role is current; the persisted
	 * proxy is returned.
	 */
	private RoleProxy newRole(AppRequestFactory rf, String authority, Date dateEnd) {
		RoleRequest request = rf.roleRequest();
		RoleProxy role = request.create(RoleProxy.class);
		role.setAuthority(authority);
		role.setName("Роль " + authority);
		role.setDateBegin(new Date(0));
		role.setDateEnd(dateEnd);
		return fire(request.persist(role));
	}

	private String roleList() throws Exception {
		// LocalDate.toString gives yyyy-MM-dd; the raw JSON is returned, and callers check it with
		// substring matches.
		return mvc.perform(get("/role/list/" + LocalDate.now()).session(session)).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
	}

	@Test
	public void currentUserAndUserRoleAdministration() throws Exception {
		// The target is signed in first only so that the user exists; the admin sign-in that
		// follows becomes the current user.
		User target = signIn("target-" + suffix, null, "ROLE_INSTITUTE");
		signIn("useradmin-" + suffix, null, "ROLE_ADMIN");
		newInstitute("U" + suffix);

		mvc.perform(get("/login/auth").session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$.username").value("useradmin-" + suffix))
				.andExpect(jsonPath("$.roles[0].authority").value("ROLE_ADMIN"));

		AppRequestFactory rf = requestFactory(AppRequestFactory.class);
		String authority = "ROLE_CHECK_" + suffix;
		RoleProxy role = newRole(rf, authority, null);
		// dateEnd is 86,400,000 ms (one day) ago, so the role has ended by today and is left out
		// of today's list.
		newRole(rf, "ROLE_EXPIRED_" + suffix, new Date(System.currentTimeMillis() - 86400000L));
		String roles = roleList();
		assertTrue(roles.contains(authority));
		assertTrue(!roles.contains("ROLE_EXPIRED_" + suffix));

		// The body refers to the institute only by code and to the role only by authority, and the
		// response echoes both back.
		mvc.perform(post("/user/" + target.getId()).session(session).contentType(MediaType.APPLICATION_JSON_UTF8)
				.content("{\"institute\":{\"code\":\"U" + suffix + "\"},\"roles\":[{\"authority\":\"" + authority + "\"}]}"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.institute.code").value("U" + suffix))
				.andExpect(jsonPath("$.roles[0].authority").value(authority));
		// with("roles", "institute") asks RequestFactory to send those relations; without it the
		// proxy would lack them.
		UserProxy saved = fire(rf.userRequest().findAllWithRoles().with("roles", "institute")).stream()
				.filter(u -> u.getId().equals(target.getId())).findFirst().get();
		assertEquals("U" + suffix, saved.getInstitute().getCode());
		// Only one role was assigned, so the first one returned has to be it.
		assertEquals(authority, saved.getRoles().iterator().next().getAuthority());

		// удалённая роль уходит из справочника
		fire(rf.roleRequest().softRemove(role));
		assertTrue(!roleList().contains(authority));
	}

	@Test
	public void onlyAdminChangesRoles() throws Exception {
		// The ROLE_INSTITUTE sign-in remains current, and the expected message is registered
		// before the request that throws.
		User target = signIn("target-" + suffix, null, "ROLE_INSTITUTE");
		thrown.expectMessage("Изменять роли может только пользователь с полномочиями администратора!");
		mvc.perform(post("/user/" + target.getId()).session(session).contentType(MediaType.APPLICATION_JSON_UTF8)
				.content("{\"institute\":{\"code\":\"X\"},\"roles\":[{\"authority\":\"ROLE_ADMIN\"}]}"));
	}
}
