/*
 * Mutable carrier for one menu item and the license dates that apply to it, filled and read
 * through plain setters and getters, with no logic of its own.
 */
package ru.brimelia.bis.core.license.dto;

/**
 * Пункт меню и сведения о лицензии на него (MenuItemProxy).
 */
public class MenuItemInfo {
    private String id;
    private String name;
    private String caption;
    /**
     * A new instance starts hidden until setVisible(true) is called.
     */
    private boolean visible;
    /**
     * License dates are kept as text, so their format is whatever the filling code writes; nothing
     * here parses or checks them.
     */
    private String dateLicense;
    private String dateBeginLicense;
    private String dateEndLicense;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getDateLicense() {
        return dateLicense;
    }

    public void setDateLicense(String dateLicense) {
        this.dateLicense = dateLicense;
    }

    public String getDateBeginLicense() {
        return dateBeginLicense;
    }

    public void setDateBeginLicense(String dateBeginLicense) {
        this.dateBeginLicense = dateBeginLicense;
    }

    public String getDateEndLicense() {
        return dateEndLicense;
    }

    public void setDateEndLicense(String dateEndLicense) {
        this.dateEndLicense = dateEndLicense;
    }
}
