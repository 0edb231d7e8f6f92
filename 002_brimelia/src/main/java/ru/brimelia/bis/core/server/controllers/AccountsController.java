/*
 * Serves GET /accounts: it finds the user named by un, removes the operation marker from tk and
 * checks the remaining token with the validator for that operation. On success it either unlocks
 * the account, or prepares password recovery and signs the user in for the session. Every other
 * outcome answers 403 with one generic text on the same accounts view.
 */
package ru.brimelia.bis.core.server.controllers;

import javax.inject.Inject;
import javax.persistence.NoResultException;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.AccountsService;

/**
 * Контроллер, отвечающий за учетные записи: переход по ссылке из писем AccountsService. В токене tk знак в позиции 3 -
 * операция (0 - разблокировка учетной записи, 1 - восстановление пароля), без него - сам токен; un - имя учетной записи.
 */
@Controller
public class AccountsController {

	@Inject
	AccountsService accountsService;

	@RequestMapping(value = "/accounts", method = RequestMethod.GET)
	public String getAccountsView(@RequestParam("tk") String operationToken, @RequestParam("un") String username,
			HttpServletResponse response, Model model) {
		// Stays null for an unknown name, which leads to the 403 reply.
		User user = null;
		try {
			user = accountsService.findByUsername(username);
		} catch (NoResultException e) {
			// неизвестная учетная запись: ссылка недействительна
		}
		String message = null;
		if (user != null && operationToken.length() > 3) {
			// tk "abc1defg" gives marker '1' and token "abcdefg"; the length check above
			// guarantees that index 3 exists.
			String token = operationToken.substring(0, 3) + operationToken.substring(4);
			if (operationToken.charAt(3) == '0' && accountsService.isUnlockAccountTokenValid(user, token)) {
				accountsService.unlockUserAccount(user);
				message = "Учетная запись разблокирована, можно войти в систему.";
			} else if (operationToken.charAt(3) == '1' && accountsService.isPasswordRecoverTokenValid(user, token)) {
				// Runs before the session is authenticated as this user with the user's own
				// authorities.
				accountsService.passwordRecoverPrepare(user);
				// вход на время сессии: новый пароль сохраняется через AccountsService.persistWithPasswordUpdate
				SecurityContextHolder.getContext().setAuthentication(
						new UsernamePasswordAuthenticationToken(user, user.getPassword(), user.getAuthorities()));
				message = "Задайте новый пароль учетной записи.";
			}
		}
		// An unknown user, a short tk, another marker or a failed check all end here, with no hint
		// of which one it was.
		if (message == null) {
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			message = "Ссылка недействительна или устарела.";
		}
		model.addAttribute("message", message);
		return "accounts";
	}
}
