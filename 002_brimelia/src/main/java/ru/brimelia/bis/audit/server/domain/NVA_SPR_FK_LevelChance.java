/*
 * Maps table NVA_SPR_FK_LevelChance, adding a full name in Name_Full to the NVA_SPR_Base state.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

/**
 * Declares filter FK_MethodNotDeleted with condition IsDeleted = 0.
 */
@Entity
@Table(name = "NVA_SPR_FK_LevelChance")
@FilterDefs({ @FilterDef(name = "FK_MethodNotDeleted", defaultCondition = "IsDeleted = 0") })
public class NVA_SPR_FK_LevelChance extends NVA_SPR_Base {

	// set Name_Full
	// get Name_Full 
	@Column(name = "Name_Full")
	private String namefull;

	/**
	 * @return the namefull
	 */
	public String getNameFull() {
		// Returns null until a value is set or loaded.
		return namefull;
	}

	/**
	 * @param namefull the namefull to set
	 */
	public void setNameFull(String namefull) {
		this.namefull = namefull;
	}	
	
}
