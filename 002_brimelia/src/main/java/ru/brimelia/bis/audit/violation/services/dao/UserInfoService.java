/*
 * Builds a UserInfo for the currently logged-in user taken from UserService. It copies the user's
 * id and username, turns the user's institute into an SprObject, and sets two flags that say
 * whether the user holds the ROLE_FOUNDER or ROLE_INSTITUTE authority.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.util.Collection;
import java.util.Optional;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.SprObject;
import ru.brimelia.bis.audit.violation.domain.UserInfo;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.Role;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.UserService;

@Service
public class UserInfoService {

    @Inject
    private UserService userService;

    public UserInfo get() {
        final User user = userService.getCurrentUser();
        final UserInfo info = new UserInfo(user.getId(), user.getUsername());
        info.setSprObject(convertToSprObject(user.getInstitute()));
        info.setIsFounder(containsRole(user.getRoles(), "ROLE_FOUNDER"));
        info.setIsInstitute(containsRole(user.getRoles(), "ROLE_INSTITUTE"));
        return info;
    }

    private static SprObject convertToSprObject(Institute ins) {
        // A user with no institute gets a null SprObject instead of an error.
        return ins == null ? null : new SprObject(ins.getId(), ins.getCode(), ins.getNameFull(), ins.getNameShort());
    }

    private static boolean containsRole(Collection<Role> roles, String role) {
        // A missing or empty role collection or a null role name counts as "no role". Matching
        // compares each role's authority string with the name using exact, case-sensitive equals.
        if (roles == null || roles.isEmpty() || role == null) {
            return false;
        }
        Optional<Role> hasRole = roles.stream().filter(r -> role.equals(r.getAuthority())).findFirst();
        return hasRole.isPresent();
    }
}
