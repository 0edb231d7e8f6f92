/*
 * JPA reference entity that adds no fields to NVA_SPR_Base. It declares the FK_MethodNotDeleted
 * filter, and Jackson ignores unknown JSON properties when it reads the entity.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

@Entity
@Table(name="NVA_SPR_TypePeriodActivity")
@FilterDefs(@FilterDef(name = "FK_MethodNotDeleted", defaultCondition = "IsDeleted = 0"))
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVA_SPR_TypePeriodResult extends NVA_SPR_Base {

}
