/*
 * Violation reference entry on AppSprBaseEntity carrying a kind id, its SprNpaInfo links, an
 * SprTemplate and a list of SprNpa, plus two parallel groups of text data, one named absent and
 * one named present. Each group has a source text with only a getter, plus a pattern, an
 * SprElement list and a list of string parts. Callers fill these through setters. The SprNpaInfo
 * set is hidden from JSON, while the template and the SprNpa list are serialized once a caller has
 * set them.
 */
package ru.brimelia.bis.audit.violation.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Set;

import ru.brimelia.bis.audit.violation.domain.appbase.AppSprBaseEntity;

public class SprViolation extends AppSprBaseEntity {

    private Long kindId;
    private Set<SprNpaInfo> sprNpaInfos;
    private SprTemplate sprTemplate;
    private List<SprNpa> sprNpas;

    /**
     * absentText can only be read; the pattern, elements and parts stay null until their setters
     * are called, and the setters store the given lists as is.
     */
    private String absentText;
    private String absentPattern;
    private List<SprElement> absentElements;
    private List<String> absentParts;

    /**
     * Mirrors the absent group field for field, with the same getter and setter rules.
     */
    private String presentText;
    private String presentPattern;
    private List<SprElement> presentElements;
    private List<String> presentParts;

    public Long getKindId() {
        return kindId;
    }

    @JsonIgnore
    public Set<SprNpaInfo> getSprNpaInfos() {
        return sprNpaInfos;
    }

    public SprTemplate getSprTemplate() {
        return sprTemplate;
    }

    public void setSprTemplate(SprTemplate value) {
        sprTemplate = value;
    }

    public List<SprNpa> getSprNpas() {
        return sprNpas;
    }

    /**
     * Replaces the whole list reference; unlike sprNpaInfos, this list appears in JSON output.
     */
    public void setSprNpas(List<SprNpa> sprNpas) {
        this.sprNpas = sprNpas;
    }

    public String getAbsentText() {
        return absentText;
    }

    public String getAbsentPattern() {
        return absentPattern;
    }

    public void setAbsentPattern(String value) {
        absentPattern = value;
    }

    public List<SprElement> getAbsentElements() {
        return absentElements;
    }

    public void setAbsentElements(List<SprElement> value) {
        absentElements = value;
    }

    public List<String> getAbsentParts() {
        return absentParts;
    }

    public void setAbsentParts(List<String> value) {
        absentParts = value;
    }

    public String getPresentText() {
        return presentText;
    }

    public String getPresentPattern() {
        return presentPattern;
    }

    public void setPresentPattern(String value) {
        presentPattern = value;
    }

    public List<SprElement> getPresentElements() {
        return presentElements;
    }

    public void setPresentElements(List<SprElement> value) {
        presentElements = value;
    }

    public List<String> getPresentParts() {
        return presentParts;
    }

    public void setPresentParts(List<String> value) {
        presentParts = value;
    }
}
