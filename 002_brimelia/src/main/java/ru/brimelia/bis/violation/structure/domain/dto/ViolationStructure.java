/*
 * Editable view of one side of a violation, present or absent, as ViolationService.getStructure
 * returns it and saveStructure accepts it. It holds the display text, the structure text, its
 * items and the version read with it.
 */
package ru.brimelia.bis.violation.structure.domain.dto;

import java.util.Collection;

public class ViolationStructure {

    private Long violationId;
    private Boolean isPresent;
    private String text;
    private String structure;
    /**
     * This stays null when the violation has no saved structure for that side.
     */
    private Collection<StructureItem> structureItems;
    private String version;

    public ViolationStructure() {
    }

    /**
     * structure defaults to the text, so a side with no saved structure starts from its plain
     * text.
     */
    public ViolationStructure(final Long violationId, final Boolean isPresent, final String text) {
        this.violationId = violationId;
        this.isPresent = isPresent;
        this.text = text;
        structure = text;
    }

    public Long getViolationId() {
        return violationId;
    }

    public Boolean getIsPresent() {
        return isPresent;
    }

    public String getText() {
        return text;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(final String structure) {
        this.structure = structure;
    }

    public Collection<StructureItem> getStructureItems() {
        return structureItems;
    }

    public void setStructureItems(final Collection<StructureItem> structureItems) {
        this.structureItems = structureItems;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }
}
