/*
 * Client-side RequestFactory proxy for User, resolved by UserLocator. Names, contacts, raw
 * password, institute and roles are writable, while the id, deletion flag, granted authorities and
 * notices are read-only on the client. Institute, roles and notices are proxies and are filled
 * only when the request names them with with().
 */
package ru.brimelia.bis.core.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.List;
import java.util.Set;

import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.locators.UserLocator;
import ru.brimelia.bis.core.shared.proxies.value.GrantedAuthorityProxy;

@ProxyFor(value = User.class, locator = UserLocator.class)
public interface UserProxy extends EntityProxy {

    //<editor-fold defaultstate="collapsed" desc="Свойства">

    String getId();

    String getUsername();

    void setUsername(String username);

    String getLastname();

    void setLastname(String lastname);

    String getFirstname();

    void setFirstname(String firstname);

    String getPatronymic();

    void setPatronymic(String patronymic);

    String getPhones();

    void setPhones(String phones);

    String getEmail();

    void setEmail(String email);

    String getPasswordRaw();

    void setPasswordRaw(String passwordRaw);

    boolean getIsDeleted();

    InstituteProxy getInstitute();

    void setInstitute(InstituteProxy institute);

    Set<RoleProxy> getRoles();

    void setRoles(Set<RoleProxy> roles);

    /**
     * Authorities come as value proxies, not entity proxies, so they have no identity of their own
     * on the client.
     */
    List<GrantedAuthorityProxy> getGrantedAuthorities();

    Set<NoticeProxy> getNotices();

    //</editor-fold>

}
