/*
 * Link on AppSprBaseEntity tying an owner, given by ownerId and ownerKind, to an SprTemplate by
 * id, with templateOrder as its position. ownerKind has no getter.
 */
package ru.brimelia.bis.audit.violation.domain;

import ru.brimelia.bis.audit.violation.domain.appbase.AppSprBaseEntity;

public class SprTemplateLink extends AppSprBaseEntity {

    private Long ownerId;
    private String ownerKind;
    private Long sprTemplateId;
    private Integer templateOrder;

    public Long getOwnerId() {
        return ownerId;
    }

    public Long getSprTemplateId() {
        return sprTemplateId;
    }

    public Integer getTemplateOrder() {
        return templateOrder;
    }
}
