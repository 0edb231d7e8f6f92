/*
 * Maps table NVA_SPR_FAU_QUEST_WAY with only NVA_SPR_Base's columns and implements SprQuestion, so
 * it can be passed where that interface is expected. It also declares FK_MethodNotDeleted
 * (IsDeleted = 0).
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

import ru.brimelia.bis.audit.violation.domain.SprQuestion;

@Entity
@Table(name = "NVA_SPR_FAU_QUEST_WAY")
@FilterDefs ({
        @FilterDef(
                name="FK_MethodNotDeleted",
                defaultCondition="IsDeleted = 0"
        ),
})
public class NVA_SPR_FAU_QUEST_WAY extends NVA_SPR_Base implements SprQuestion
{}
