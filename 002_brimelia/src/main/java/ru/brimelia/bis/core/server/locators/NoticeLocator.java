/*
 * RequestFactory locator for Notice entities with String ids, inheriting all behaviour from
 * DefaultLocator with NoticeService.
 */
package ru.brimelia.bis.core.server.locators;

import ru.brimelia.bis.core.server.domain.Notice;
import ru.brimelia.bis.core.server.services.dao.NoticeService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class NoticeLocator extends DefaultLocator<Notice, String, NoticeService> {

}
