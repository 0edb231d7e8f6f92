/*
 * Holds a user's string id and username, fixed in the constructor, alongside a mutable SprObject
 * and two boolean flags, isFounder and isInstitute. The flags start false and sprObject starts
 * null until their setters run. The two flags are set independently, and nothing here stops both
 * from being true.
 */
package ru.brimelia.bis.audit.violation.domain;

public class UserInfo {

    public UserInfo(String id, String username) {
        this.id = id;
        this.username = username;
    }

    private String id;
    private String username;
    private SprObject sprObject;
    private boolean isFounder;
    private boolean isInstitute;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public SprObject getSprObject() {
        return sprObject;
    }

    public void setSprObject(SprObject value) {
        sprObject = value;
    }

    public boolean getIsFounder() {
        return isFounder;
    }

    public void setIsFounder(boolean founder) {
        isFounder = founder;
    }

    public boolean getIsInstitute() {
        return isInstitute;
    }

    public void setIsInstitute(boolean value) {
        isInstitute = value;
    }
}
