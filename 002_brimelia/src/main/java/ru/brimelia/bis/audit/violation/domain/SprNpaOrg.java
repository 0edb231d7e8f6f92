/*
 * Reference entity on NsiSprBaseEntity holding two read-only strings, sht and lng; SprNpa gathers
 * these in its orgs set.
 */
package ru.brimelia.bis.audit.violation.domain;

import ru.brimelia.bis.audit.violation.domain.nsibase.NsiSprBaseEntity;

public class SprNpaOrg extends NsiSprBaseEntity {

    private String sht;
    private String lng;

    public String getSht() {
        return sht;
    }

    public String getLng() {
        return lng;
    }

}
