/*
 * Loads, filters and saves User entities through a JPA EntityManager, unwrapping the Hibernate
 * Session to turn named filters on around queries so that soft-deleted users, roles or institutes
 * drop out, then off again. getCurrentUser and syncCurrentUser read the principal from the Spring
 * Security context, reload it from the database, add the previous login date from
 * UserSessionService, and have GrantedAuthorityProvider rebuild authorities based on whether the
 * authentication still holds ROLE_PRE_AUTH. syncCurrentUser and devModeAuth then place a new
 * Authentication in the context. Display names are served from a Guava cache whose loader queries
 * name parts by login and formats them.
 */
package ru.brimelia.bis.core.server.services.dao;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.Role;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.spring.security.GrantedAuthorityProvider;
import ru.brimelia.platform.core.utils.ServletContextHelper;

/**
 * спринговый бин, который отвечает финальной загрузке пользователя
 * 
 */

@Service("UserServiceLocator")
public class UserService {
    private static final Logger logger = LoggerFactory.getLogger(UserService.class);

    /**
     * Bound to the appPersistenceUnit unit; methods unwrap it to a Hibernate Session because named
     * filters are enabled on the session, and each one then applies to every later query in that
     * session until it is disabled.
     */
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    UserSessionService userSessionService;

    @Inject
    GrantedAuthorityProvider authorityProvider;

    /**
     * Entries expire ten minutes after being written, so a renamed user shows the old name for up
     * to that long. Stats are recorded so clearCache can log them. When the loader returns null,
     * Guava does not store the entry and throws InvalidCacheLoadException instead, which
     * fetchFullName handles.
     */
    private LoadingCache<String, String> cacheUserFullname = CacheBuilder.newBuilder().
            expireAfterWrite(10, TimeUnit.MINUTES).
            recordStats().
            build(new CacheLoader<String, String>() {
                @Override
                public String load(String username) throws Exception {
                    // The array holds lastName, firstName and patronymic in the order they are
                    // selected in findUserNameParts.
                    Object[] result = findUserNameParts(username);
                    if (result != null) {
                        return prepareFullname((String) result[0], (String) result[1], (String) result[2]);
                    }
                    return null;
                }

            });

    /**
     * A null id returns null without a query, because JPA's find rejects a null primary key.
     */
    @PreAuthorize("permitAll")
    public User find(String id) {
        if (id == null) {
            return null;
        } else {
            return entityManager.find(User.class, id);
        }
    }

    /**
     * Returns the users of one institute by its id. Both filters are enabled just for this query,
     * so deleted users and users whose institute is deleted are left out. They are then disabled
     * so later queries on the same session are not filtered.
     */
    public List<User> findInstituteFilterDeleted(String IdInstitute) {
        entityManager.unwrap(Session.class).enableFilter("UserNotDeletedFilter");
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");
        List<User> users = entityManager.createQuery("select u from User u where u.institute.id = :IdInstitute and u.id is not null", User.class)
                .setParameter("IdInstitute", IdInstitute)
                .getResultList();
        entityManager.unwrap(Session.class).disableFilter("UserNotDeletedFilter");
        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");

        return users;
    }

    /**
     * Same as findInstituteFilterDeleted, but matches the institute by its code instead of its id.
     */
    public List<User> findInstitutebyCodeFilterDeleted(String codeBP) {
        entityManager.unwrap(Session.class).enableFilter("UserNotDeletedFilter");
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");
        List<User> users = entityManager.createQuery("select u from User u where u.institute.code = :codeBP and u.id is not null", User.class)
                .setParameter("codeBP", codeBP)
                .getResultList();
        entityManager.unwrap(Session.class).disableFilter("UserNotDeletedFilter");
        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");

        return users;
    }

    /**
     * выполняет вход под указанным пользователем а-ля su
     */
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public User devModeAuth(String userId) {
        // The authorities are the user's own, taken as they are; authorityProvider is not
        // consulted here. An unknown id makes find return null, so the next line throws
        // NullPointerException.
        User user = entityManager.find(User.class, userId);
        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken(user, user.getPassword(), Lists.newArrayList(user.getAuthorities())));
        return user;
    }

    /**
     * возвращает текущего пользователя
     */
    @PreAuthorize("isAuthenticated()")
    public User getCurrentUser() {
        // The principal must be a User instance, or the cast throws ClassCastException. The entity
        // is reloaded by id so the returned object is managed and current, not the copy held in
        // the security context.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        UserDetails userDetails = (UserDetails) authentication.getPrincipal();
        User currentUser = (User) userDetails;
        currentUser = entityManager.find(User.class, currentUser.getId());
        restoreGrantedAuthorities(authentication, currentUser);
        currentUser.setLastDateLoginAccessed(userSessionService.getLastDateSession(currentUser.getId()));
        // This filter is left enabled and holds the time of this call, so later queries in the
        // same session hide notices that expired before then.
        entityManager.unwrap(Session.class).enableFilter("NoticeNotExpiredFilter")
                .setParameter("now", new Date());
        return currentUser;
    }

    /**
     * возвращает  Authentication для текущего пользователя
     *
     * @return Authentication для текущего пользователя
     */
    @PreAuthorize("isAuthenticated()")
    public Authentication getCurrentUserAutentification() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        return authentication;
    }

    /**
     * перечитывает текущего пользователя из базы и обновляет контекст безопасности
     *
     * @return - текущего пользователя
     */
    @PreAuthorize("isAuthenticated()")
    public User syncCurrentUser() {
        // Refreshes the user with filtered roles and the previous login date, then rebuilds
        // authorities. The authorities are rebuilt before the token is constructed, because the
        // token takes its authority list from currentUser at construction. The old credentials are
        // carried over unchanged.
        Authentication outOfSyncAuthentication = SecurityContextHolder.getContext().getAuthentication();
        UserDetails principal = (UserDetails) outOfSyncAuthentication.getPrincipal();
        User outOfSyncUser = (User) principal;

        User currentUser = findWithRoles(outOfSyncUser.getId());
        currentUser.setLastDateLoginAccessed(userSessionService.getLastDateSession(outOfSyncUser.getId()));

        restoreGrantedAuthorities(outOfSyncAuthentication, currentUser);

        UsernamePasswordAuthenticationToken newAuthenticationToken
                = new UsernamePasswordAuthenticationToken(currentUser, outOfSyncAuthentication.getCredentials(), currentUser.getAuthorities());

        SecurityContextHolder.getContext().setAuthentication(newAuthenticationToken);
        return currentUser;
    }

    /**
     * isAuthorized is true when no granted authority is named ROLE_PRE_AUTH. For example,
     * [ROLE_PRE_AUTH, ROLE_USER] gives false and [ROLE_USER] gives true. The provider uses this
     * flag to decide which authorities to give userDetials.
     */
    private void restoreGrantedAuthorities(Authentication authentication, UserDetails userDetials) {
        Predicate<GrantedAuthority> testPreAuthAuthority = new Predicate<GrantedAuthority>() {
            @Override
            public boolean test(GrantedAuthority grantedAuthority) {
                return grantedAuthority.getAuthority().equals("ROLE_PRE_AUTH");
            }
        };
        boolean isAuthorized = !authentication.getAuthorities().stream().anyMatch(testPreAuthAuthority);

        authorityProvider.provideGrantedAuthorities(userDetials, isAuthorized);
    }

    public List<User> findAllFilterDeleted() {
        entityManager.unwrap(Session.class).enableFilter("UserNotDeletedFilter");
        List<User> users = entityManager.createQuery("from User user", User.class).getResultList();
        entityManager.unwrap(Session.class).disableFilter("UserNotDeletedFilter");
        return users;
    }

    /**
     * Same as findAllFilterDeleted, but sorted by username. The catch rethrows the same exception
     * unchanged.
     */
    public List<User> findAllFilterDeletedOrderByLogin() {
        try {
            entityManager.unwrap(Session.class).enableFilter("UserNotDeletedFilter");
            List<User> users = entityManager.createQuery("from User user order by user.username", User.class).getResultList();
            entityManager.unwrap(Session.class).disableFilter("UserNotDeletedFilter");
            return users;
        } catch (Exception exc) {
            throw exc;
        }
    }

    /**
     * The filter is disabled first in case an earlier call left it on. The result includes deleted
     * users and is sorted by last name, then first name.
     */
    public List<User> findAllWithDeleted() {
        entityManager.unwrap(Session.class).disableFilter("UserNotDeletedFilter");
        List<User> users = entityManager.createQuery(" from User user  order by user.lastName,user.firstName ", User.class).getResultList();

        return users;
    }

    @PreAuthorize("isAuthenticated()")
    public List<User> findAllWithRoles() {
        entityManager.unwrap(Session.class).enableFilter("UserNotDeletedFilter");
        entityManager.unwrap(Session.class).enableFilter("RoleNotDeletedFilter");
        // The fetch join repeats a user once for each role, so distinct is needed to return each
        // user once. RoleNotDeletedFilter trims the fetched roles collection to roles that are not
        // deleted.
        List<User> users = entityManager.createQuery("select distinct u from User u left join fetch u.roles ", User.class).getResultList();
        entityManager.unwrap(Session.class).disableFilter("RoleNotDeletedFilter");
        entityManager.unwrap(Session.class).disableFilter("UserNotDeletedFilter");
        Function<User, String> order = new Function<User, String>() {
            @Override
            public String apply(User from) {
                return from.getFullname();
            }
        };
        // Sorting by full name is done in memory. Ordering.natural throws NullPointerException if
        // any getFullname returns null.
        return Ordering.natural().onResultOf(order).sortedCopy(users);
    }

    @PreAuthorize("isAuthenticated()")
    public User findWithRoles(String id) {
        // getSingleResult throws NoResultException when no user has this id.
        entityManager.unwrap(Session.class).enableFilter("RoleNotDeletedFilter");
        User user = entityManager.createQuery("select user from User user where user.id = :userId", User.class).setParameter("userId", id).getSingleResult();
        // Calling size() loads the roles collection while RoleNotDeletedFilter is still enabled,
        // so the loaded collection excludes deleted roles.
        user.getRoles().size();
        entityManager.unwrap(Session.class).disableFilter("RoleNotDeletedFilter");
        return user;
    }

    /**
     * Roles are matched by id, not by equals, because the two collections can hold different
     * instances of the same role.
     */
    private boolean containsInUserRoles(User user, Role role) {
        for (Role userRole : user.getRoles()) {
            if (role.getId().equals(userRole.getId())) {
                return true;
            }
        }
        return false;
    }

    @PreAuthorize("hasRole('ROLE_ADMIN')")
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void persistUsersWithRoles(List<User> users) {
        // For each user, the stored role set is reloaded. Stored roles that are marked deleted and
        // that the incoming user no longer lists are removed from it. That stored set then
        // replaces the incoming user's roles before persisting. For example, stored {A, B deleted}
        // with incoming {A} saves {A}, while incoming {B} keeps {A, B}. An unknown id throws
        // NullPointerException, and any exception rolls back the whole list.
        for (User user : users) {
            User fromDb = entityManager.find(User.class, user.getId());
            Iterator<Role> iterator = fromDb.getRoles().iterator();
            while (iterator.hasNext()) {
                Role fromDbRole = iterator.next();
                if (fromDbRole.getIsDeleted() && !containsInUserRoles(user, fromDbRole)) {
                    iterator.remove();
                }
            }
            user.setRoles(fromDb.getRoles());
            entityManager.persist(user);
        }
    }

    /**
     * Soft delete: the row is kept and only isDeleted is set, so the filtered queries in this
     * class stop returning it.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void softRemove(User user) {
        user.setIsDeleted(true);
        entityManager.persist(user);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void softRemove(List<User> users) {
        for (User user : users) {
            softRemove(user);
        }
    }

    @PreAuthorize("permitAll")
    public String fetchEmail(String username) {
        entityManager.unwrap(Session.class).enableFilter("UserNotDeletedFilter");
        // The username match ignores case. If several non-deleted users match, the first row is
        // used; if none match, the result is null. A null username throws NullPointerException
        // before the query runs.
        List<String> resultList = entityManager.createQuery("select user.email from User user where lower(user.username)=:username", String.class).setParameter("username", username.toLowerCase()).getResultList();
        String email = resultList.size() > 0 ? resultList.get(0) : null;
        entityManager.unwrap(Session.class).disableFilter("UserNotDeletedFilter");
        return email;
    }

    /**
     * возвращает версию приложения с датой последнего изменения
     */
    @PreAuthorize("permitAll")
    public String getCurrentVersion() throws FileNotFoundException, IOException {
        // Both values are read from servlet context attributes, so missing attributes appear as
        // the text null in the result.
        String version = (String) ServletContextHelper.getServletContext().getAttribute("version");
        String lastModified = (String) ServletContextHelper.getServletContext().getAttribute("lastModified");
        return version + " (от " + lastModified + ")";
    }

    @PreAuthorize("permitAll")
    public String fetchFullName(String username) {
        // A null or empty username returns null without using the cache.
        if (!Strings.isNullOrEmpty(username)) {
            try {
                return cacheUserFullname.get(username);
            } catch (ExecutionException e) {
                logger.error("", e);
            } catch (CacheLoader.InvalidCacheLoadException e) {
                logger.trace("", e);
            }

        }
        return null;
    }

    private Object[] findUserNameParts(String username) {
        // Matches the exact login, case-sensitive unlike fetchEmail, among non-deleted users. When
        // there are several rows, the one with the latest dateBegin is used.
        final TypedQuery<Object[]> query = entityManager.createQuery("select  u.lastName, u.firstName, u.patronymic "
                + "from  User u where  u.username = :login and u.isDeleted = false order by dateBegin desc",
                Object[].class).setParameter("login", username).
                setMaxResults(1);
        Query hQuery = query.unwrap(Query.class);
        // Marked cacheable in Hibernate's query cache under this region, so repeated loads after
        // Guava expiry can skip the database.
        hQuery.setCacheable(true);
        hQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        List<Object[]> resultList = query.getResultList();
        if (resultList.size() == 0) {
            return null;
        }
        Object[] result = resultList.get(0);
        return result;
    }

    /**
     * Keeps the first letter of each part as stored and lowercases the rest, each followed by a
     * space except the patronymic. For example, "ABC", "DEF", "" gives "Abc Def " with a trailing
     * space. A null part throws NullPointerException.
     */
    private String prepareFullname(String lastName, String firstName, String patranomic) {

        StringBuilder stringBuffer = new StringBuilder();
        if (!lastName.isEmpty()) {
            stringBuffer.append(lastName.substring(0, 1)).append(lastName.substring(1).toLowerCase()).append(' ');
        }
        if (!firstName.isEmpty()) {
            stringBuffer.append(firstName.substring(0, 1)).append(firstName.substring(1).toLowerCase()).append(' ');
        }
        if (!patranomic.isEmpty()) {
            stringBuffer.append(patranomic.substring(0, 1)).append(patranomic.substring(1).toLowerCase());
        }
        return stringBuffer.toString();
    }

    @PreDestroy
    void clearCache() {
        logger.debug("уничтожаем кэш  размером: " + cacheUserFullname.size() + ", статистика: " + cacheUserFullname.stats().toString());
        cacheUserFullname.invalidateAll();
        cacheUserFullname.cleanUp();
        cacheUserFullname = null;
    }
}
