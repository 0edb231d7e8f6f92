/*
 * Client-facing form of one structure item: a reference id, the group that ties it to its value
 * rows, display options and the ids of its values. StructureItemService.map builds it from stored
 * rows and saveItem writes it back. On that round trip caseIndex is shifted between this
 * zero-based form and the stored one-based number.
 */
package ru.brimelia.bis.violation.structure.domain.dto;

import java.util.Collections;
import java.util.List;

public class StructureItem {

    private Long sprId;
    private Long group;
    private Boolean isForcedPlural;
    private Integer caseIndex;
    private Boolean shouldAddHeader;
    private List<Long> valueSprIds;

    /**
     * These defaults keep the getters non-null on a fresh object. valueSprIds starts as an
     * immutable empty list, so callers must replace it through the setter rather than add to it.
     */
    public StructureItem() {
        isForcedPlural = false;
        caseIndex = 0;
        shouldAddHeader = false;
        valueSprIds = Collections.emptyList();
    }

    public StructureItem(final Long sprId, final Long group) {
        this();
        this.sprId = sprId;
        this.group = group;
    }

    public Long getSprId() {
        return sprId;
    }

    public Long getGroup() {
        return group;
    }

    public Boolean getIsForcedPlural() {
        return isForcedPlural;
    }

    public void setIsForcedPlural(Boolean forcedPlural) {
        isForcedPlural = forcedPlural;
    }

    public Integer getCaseIndex() {
        return caseIndex;
    }

    public void setCaseIndex(Integer caseIndex) {
        this.caseIndex = caseIndex;
    }

    public Boolean getShouldAddHeader() {
        return shouldAddHeader;
    }

    public void setShouldAddHeader(Boolean shouldAddHeader) {
        this.shouldAddHeader = shouldAddHeader;
    }

    public List<Long> getValueSprIds() {
        return valueSprIds;
    }

    public void setValueSprIds(List<Long> valueSprIds) {
        this.valueSprIds = valueSprIds;
    }
}
