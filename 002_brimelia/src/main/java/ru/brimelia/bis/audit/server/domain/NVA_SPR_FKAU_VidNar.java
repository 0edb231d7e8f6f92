/*
 * Maps table NVA_SPR_FKAU_VidNar to an entity adding no fields to NVA_SPR_Base.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

/**
 * Here the filter condition is written as IsDeleted = false, not 0.
 */
@Entity
@Table(name = "NVA_SPR_FKAU_VidNar")
@FilterDefs({ @FilterDef(name = "FK_MethodNotDeleted", defaultCondition = "IsDeleted = false") })
public class NVA_SPR_FKAU_VidNar extends NVA_SPR_Base {

}
