/*
 * GWT RequestFactory contract for the core client. Each factory method returns a request context
 * bound by @Service to a server service class, through the SpringServiceLocator named in the
 * annotation. Client code queues calls on a context and fires it, and the server runs the
 * same-named method on that service. Entity proxies passed across are resolved through the
 * locators named in their @ProxyFor annotations.
 */
package ru.brimelia.bis.core.shared;

import com.google.web.bindery.requestfactory.shared.Request;
import com.google.web.bindery.requestfactory.shared.RequestContext;
import com.google.web.bindery.requestfactory.shared.RequestFactory;
import com.google.web.bindery.requestfactory.shared.Service;

import java.util.Date;
import java.util.List;

import ru.brimelia.bis.core.license.services.dao.LicenseService;
import ru.brimelia.bis.core.server.services.dao.AccountsService;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.bis.core.server.services.dao.NoticeService;
import ru.brimelia.bis.core.server.services.dao.RoleService;
import ru.brimelia.bis.core.server.services.dao.UserService;
import ru.brimelia.bis.core.server.services.dao.UserSessionService;
import ru.brimelia.bis.core.server.services.dao.fois.SPR_BP_Service;
import ru.brimelia.bis.core.server.services.dao.nsi.Graphic_Reception_Doc_Service;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;
import ru.brimelia.bis.core.shared.proxies.entity.NoticeProxy;
import ru.brimelia.bis.core.shared.proxies.entity.RoleProxy;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;
import ru.brimelia.bis.core.shared.proxies.entity.UserSessionProxy;
import ru.brimelia.bis.core.shared.proxies.entity.nsi.Graphic_Reception_Doc_Proxy;
import ru.brimelia.bis.core.shared.proxies.entity.nsi.SPR_BPProxy;
import ru.brimelia.bis.core.shared.proxies.value.MenuItemProxy;
import ru.brimelia.platform.gwt.requestfactory.server.locators.SpringServiceLocator;

/**
 * RequestFactory ядра: пользователи, учётные записи, роли, учреждения, сессии, уведомления, меню по лицензии и справочники ФОИС/НСИ.
 */
public interface CoreRequestFactory extends RequestFactory {

	/**
	 * Each call returns a new request context. Requests queued on it are sent in one batch when it
	 * is fired, and a proxy made editable in one context belongs to that context.
	 */
	UserRequest userRequest();
	AccountsRequest accountsRequest();
	RoleRequest roleRequest();
	InstituteRequest instituteRequest();
	UserSessionRequest userSessionRequest();
	NoticeRequest noticeRequest();
	MenuItemRequest menuItemRequest();
	SPR_BPRequest sprBPRequest();
	Graphic_Reception_DocRequest graphicReceptionDocRequest();

	/**
	 * Server methods are resolved in UserService by name and parameter types, so a mismatch
	 * surfaces in RequestFactory validation rather than as a Java compile error here.
	 */
	@Service(value = UserService.class, locator = SpringServiceLocator.class)
	public interface UserRequest extends RequestContext {
		Request<UserProxy> find(String id);
		Request<UserProxy> getCurrentUser();
		Request<UserProxy> syncCurrentUser();
		Request<UserProxy> devModeAuth(String userId);
		Request<List<UserProxy>> findAllWithRoles();
		Request<UserProxy> findWithRoles(String id);
		/**
		 * Sends a whole list of edited user proxies in one call; the result is Void, so this call
		 * returns no updated proxies to the client.
		 */
		Request<Void> persistUsersWithRoles(List<UserProxy> users);
		Request<Void> softRemove(UserProxy user);
		Request<String> fetchEmail(String username);
		Request<String> fetchFullName(String username);
		Request<String> getCurrentVersion();
	}

	/**
	 * Bound to AccountsService. Two methods take a UserProxy plus a token string and return a
	 * Boolean, which leaves the token check entirely to the server.
	 */
	@Service(value = AccountsService.class, locator = SpringServiceLocator.class)
	public interface AccountsRequest extends RequestContext {
		Request<UserProxy> persistWithPasswordUpdate(UserProxy user);
		Request<UserProxy> registerAndAuthenticate(UserProxy user);
		Request<Void> sendUnlockAccountMail(String username);
		Request<String> getPasswordRecoverUrl(String username, String operationToken);
		Request<Void> sendPasswordRecoverMail(String username);
		Request<Boolean> isUnlockAccountTokenValid(UserProxy user, String presentedUnlockAccountToken);
		Request<Boolean> isPasswordRecoverTokenValid(UserProxy user, String passwordRecoverToken);
		Request<Void> unlockUserAccount(UserProxy user);
		Request<Void> passwordRecoverPrepare(UserProxy user);
		Request<UserProxy> findByUsername(String username);
		Request<Void> sendOneTimePasswordMail(String email);
		Request<Void> authorize(String totpKeyString);
	}

	@Service(value = RoleService.class, locator = SpringServiceLocator.class)
	public interface RoleRequest extends RequestContext {
		Request<RoleProxy> find(String id);
		Request<List<RoleProxy>> findAll();
		/**
		 * The overloads with and without a Date are separate service methods on the server, chosen
		 * by their parameter lists.
		 */
		Request<List<RoleProxy>> findAll(Date date);
		Request<RoleProxy> persist(RoleProxy role);
		Request<Void> softRemove(RoleProxy role);
		Request<RoleProxy> findByAuthority(String authority, Date date);
	}

	@Service(value = InstituteService.class, locator = SpringServiceLocator.class)
	public interface InstituteRequest extends RequestContext {
		Request<InstituteProxy> find(String id);
		Request<List<InstituteProxy>> findAll();
		Request<List<InstituteProxy>> findAll(Date date);
		Request<InstituteProxy> findByCode(String code);
		Request<List<InstituteProxy>> getSubInstitutes(InstituteProxy parent, Date date);
		Request<InstituteProxy> validateAndPersist(InstituteProxy institute);
		Request<Void> softRemove(InstituteProxy institute);
	}

	@Service(value = UserSessionService.class, locator = SpringServiceLocator.class)
	public interface UserSessionRequest extends RequestContext {
		Request<UserSessionProxy> find(String id);
		/**
		 * Paged fetch: start and length select the window, the two string lists carry sort paths
		 * and directions, and onlyActive is passed through to the service.
		 */
		Request<List<UserSessionProxy>> fetchPage(int start, int length, List<String> sortPathsList, List<String> sortDirectionsList, boolean onlyActive);
		Request<Void> persist(UserSessionProxy userSession);
	}

	@Service(value = NoticeService.class, locator = SpringServiceLocator.class)
	public interface NoticeRequest extends RequestContext {
		Request<NoticeProxy> find(String id);
		Request<List<NoticeProxy>> findAll();
		Request<NoticeProxy> saveAndSendNotice(NoticeProxy notice, boolean sendAsEmail);
		Request<Void> persist(NoticeProxy notice);
		Request<Void> persistAll(List<NoticeProxy> notices);
		Request<Void> acceptAll(List<NoticeProxy> acceptedList, UserProxy targetUser);
		Request<Void> remove(NoticeProxy notice);
	}

	/**
	 * The menu context is bound to LicenseService rather than to a dedicated menu service, so that
	 * class serves the menu items.
	 */
	@Service(value = LicenseService.class, locator = SpringServiceLocator.class)
	public interface MenuItemRequest extends RequestContext {
		Request<List<MenuItemProxy>> getListMenuItem();
	}

	@Service(value = SPR_BP_Service.class, locator = SpringServiceLocator.class)
	public interface SPR_BPRequest extends RequestContext {
		/**
		 * Ids here are Integer, while Graphic_Reception_Doc uses Long and the other contexts use
		 * String; each type must match its server method.
		 */
		Request<SPR_BPProxy> find(Integer id);
		Request<List<SPR_BPProxy>> findAll();
		Request<List<SPR_BPProxy>> findAllNotDeleted();
	}

	@Service(value = Graphic_Reception_Doc_Service.class, locator = SpringServiceLocator.class)
	public interface Graphic_Reception_DocRequest extends RequestContext {
		Request<Graphic_Reception_Doc_Proxy> find(Long id);
		/**
		 * The name is findall in lower case, and the server method must carry exactly this name.
		 */
		Request<List<Graphic_Reception_Doc_Proxy>> findall(String codeGRBS, int finYear, List<Date> dates_exclude, String type_doc);
	}
}
