/*
 * Value proxy for MenuItemInfo from the license DTO package, resolved through MenuItemLocator,
 * giving the client a menu entry's id, name, caption, visibility and three license dates. All the
 * dates travel as strings, so any parsing or formatting happens outside this interface.
 */
package ru.brimelia.bis.core.shared.proxies.value;

import com.google.web.bindery.requestfactory.shared.ProxyFor;
import com.google.web.bindery.requestfactory.shared.ValueProxy;

import ru.brimelia.bis.core.license.dto.MenuItemInfo;
import ru.brimelia.bis.core.server.locators.MenuItemLocator;

@ProxyFor(value = MenuItemInfo.class, locator = MenuItemLocator.class)
public interface MenuItemProxy extends ValueProxy {

    
    //<editor-fold defaultstate="collapsed" desc="Свойства">
    
    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    String getCaption();

    void setCaption(String caption);

    /**
     * Uses the is-prefix getter form for the primitive visibility flag, which is false when unset.
     */
    boolean isVisible();

    void setVisible(boolean visible);

    String getDateLicense();

    void setDateLicense(String dateLicense);

    String getDateBeginLicense();

    void setDateBeginLicense(String dateBeginLicense);

    String getDateEndLicense();

    void setDateEndLicense(String dateEndLicense);
    
    //</editor-fold>
}
