package ru.brimelia.bis.core.server.views;

/**
 * Представление пользователя вместе с его ролями и учреждением.
 */
public class UserView {
	/**
	 * Extends Base, so fields tagged with Base are serialized in this view too.
	 */
	public interface withRolesAndIsntitutes extends CommonView.Base {}
}
