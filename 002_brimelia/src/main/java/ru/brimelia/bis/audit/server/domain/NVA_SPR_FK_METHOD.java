/*
 * Maps table NVA_SPR_FK_METOD, adding its Version column as a primitive int to the NVA_SPR_Base
 * state.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

/**
 * The version field has no getter or setter here, so other code cannot reach it directly.
 */
@Entity
@Table(name = "NVA_SPR_FK_METOD")
@FilterDefs({ @FilterDef(name = "FK_MethodNotDeleted", defaultCondition = "IsDeleted = 0") })
public class NVA_SPR_FK_METHOD extends NVA_SPR_Base {

	// версия метода
	@Column(name = "Version")
	private int version;

}
