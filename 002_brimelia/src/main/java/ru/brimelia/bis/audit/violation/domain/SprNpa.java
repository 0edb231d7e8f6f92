/*
 * Reference entity built on NsiSprBaseEntity that exposes read-only data for an Npa record: name,
 * number, date, SprNpaType, a set of SprNpaOrg, a parent SprNpa and a set of SprNpaRevision. The
 * parent link lets records chain upward to other SprNpa instances. The class itself gives no way
 * to assign these fields. A flag and five text fields, two grammatical-case names, an org name and
 * two part texts, have setters and stay null or false until a caller fills them.
 */
package ru.brimelia.bis.audit.violation.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDate;
import java.util.Set;

import ru.brimelia.bis.audit.violation.domain.nsibase.NsiSprBaseEntity;

public class SprNpa extends NsiSprBaseEntity {

    private String name;
    private String num;
    private LocalDate date;
    private SprNpaType type;
    private Set<SprNpaOrg> orgs;
    private SprNpa parent;
    private Set<SprNpaRevision> sprNpaRevisions;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public LocalDate getDate() {
        return date;
    }

    public SprNpaType getType() {
        return type;
    }

    @JsonIgnore
    public Set<SprNpaOrg> getOrgs() {
        return orgs;
    }

    public SprNpa getParent() {
        return parent;
    }

    public Set<SprNpaRevision> getSprNpaRevisions() {
        return sprNpaRevisions;
    }


    /**
     * Plain flag with no logic behind it; it stays false until setIsNameStartedWithType is called.
     */
    private boolean isNameStartedWithType;


    public boolean getIsNameStartedWithType() {
        return isNameStartedWithType;
    }

    public void setIsNameStartedWithType(boolean value) {
        isNameStartedWithType = value;
    }


    /**
     * Only stored here; nothing in this class computes these forms from name or orgs.
     */
    private String genitiveName;
    private String ablativeName;
    private String genitiveOrgName;

    public String getGenitiveName() {
        return genitiveName;
    }

    public void setGenitiveName(String value) {
        genitiveName = value;
    }

    public String getAblativeName() {
        return ablativeName;
    }

    public void setAblativeName(String value) {
        ablativeName = value;
    }

    public String getGenitiveOrgName() {
        return genitiveOrgName;
    }

    public void setGenitiveOrgName(String value) {
        genitiveOrgName = value;
    }

    private String genitivePartText;
    private String ablativePartText;

    public String getGenitivePartText() {
        return genitivePartText;
    }

    public void setGenitivePartText(String value) {
        genitivePartText = value;
    }

    public String getAblativePartText() {
        return ablativePartText;
    }

    public void setAblativePartText(String value) {
        ablativePartText = value;
    }
}
