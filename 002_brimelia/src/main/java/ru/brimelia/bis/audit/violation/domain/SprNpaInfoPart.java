/*
 * One part of an SprNpaInfo: a text fragment with a soft-delete flag, a link id and an
 * SprNpaRevision id. The back-reference to its owning SprNpaInfo has no getter.
 */
package ru.brimelia.bis.audit.violation.domain;

public class SprNpaInfoPart {

    private Long id;
    private Boolean deleted;
    private Long npaLinkId;
    private String text;
    private Long npaRevisionId;
    private SprNpaInfo sprNpaInfo;

    public Boolean getDeleted() {
        return deleted;
    }

    public Long getNpaLinkId() {
        return npaLinkId;
    }

    public String getText() {
        return text;
    }

    public Long getNpaRevisionId() {
        return npaRevisionId;
    }
}
