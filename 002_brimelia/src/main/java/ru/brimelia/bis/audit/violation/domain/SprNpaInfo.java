/*
 * Links an SprViolation, by id and by object, to an SprNpa by id, with a soft-delete flag and a
 * set of SprNpaInfoPart entries. Only the flag, the SprNpa id and the parts have getters.
 */
package ru.brimelia.bis.audit.violation.domain;

import java.util.Set;

public class SprNpaInfo {

    private Long id;
    private Boolean deleted;
    private Long sprViolationId;
    private Long sprNpaId;
    private Set<SprNpaInfoPart> sprNpaInfoParts;
    private SprViolation sprViolation;

    public Boolean getDeleted() {
        return deleted;
    }

    public Long getSprNpaId() {
        return sprNpaId;
    }

    public Set<SprNpaInfoPart> getSprNpaInfoParts() {
        return sprNpaInfoParts;
    }

}
