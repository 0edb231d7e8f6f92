/*
 * Serves the signed-in user, and lets administrators reassign a user's institute and roles. Both
 * endpoints serialize User through the withRolesAndIsntitutes view, so the response holds only the
 * fields that view selects.
 */
package ru.brimelia.bis.core.server.controllers;

import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.Role;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.bis.core.server.services.dao.RoleService;
import ru.brimelia.bis.core.server.services.dao.UserService;
import ru.brimelia.bis.core.server.views.UserView;

@RestController
public class AuthController {

	@Inject
	UserService userService;

	@Inject
	InstituteService instituteService;

	@Inject
	RoleService roleService;

	@JsonView(UserView.withRolesAndIsntitutes.class)
	@RequestMapping(value = "/login/auth", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody
	User getIsAuthenticated() throws JsonProcessingException {
		// Returns whatever syncCurrentUser produces, with no further changes.
		User user = userService.syncCurrentUser();
		return user;
	}

	@JsonView(UserView.withRolesAndIsntitutes.class)
	@RequestMapping(value = "/user/{id}", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody
	User saveUser(HttpServletRequest request, @PathVariable("id") String id,
			@RequestBody User data) throws JsonProcessingException {

		// The role check runs before any lookup, so a non-admin request reads nothing. The message
		// says that only a user with administrator authority may change roles.
		if (!request.isUserInRole("ROLE_ADMIN")) {
			throw new RuntimeException(
					"Изменять роли может только пользователь с полномочиями администратора!");
		}
		User user = userService.find(id);

		// A single timestamp is used so that the institute and the roles are resolved as of the
		// same moment.
		Date now = new Date();
		// From the body, only the institute code and each role's authority are used. The entities
		// themselves are reloaded from the services, and any other fields in data are ignored.
		Institute institute = instituteService.findByCode(data.getInstitute()
				.getCode(), now);
		Set<Role> roles = data
				.getRoles()
				.stream()
				.map(r -> roleService.findByAuthority(r.getAuthority(), now))
				.collect(Collectors.toSet());

		user.setInstitute(institute);
		user.setRoles(roles);

		// The single user is wrapped in a list for the bulk persist method. It is then re-read by
		// id, so the response shows the stored state rather than the in-memory object.
		userService.persistUsersWithRoles(Arrays.asList(user));
		return userService.find(id);
	}
}
