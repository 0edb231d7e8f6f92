/*
 * Holder of four strings, id, code, lng and sht, with getters only. The public constructor sets
 * all four, while the protected no-argument one leaves them null.
 */
package ru.brimelia.bis.audit.violation.domain;

public class SprObject {

    /**
     * Reachable only from subclasses and this package, and sets no fields.
     */
    protected SprObject() {
    }

    public SprObject(String id, String code, String lng, String sht) {
        this.id = id;
        this.code = code;
        this.lng = lng;
        this.sht = sht;
    }

    private String id;
    private String code;
    private String lng;
    private String sht;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getLng() {
        return lng;
    }

    public String getSht() {
        return sht;
    }
}
