/*
 * Maps table NVA_SPR_FKAU_REASON, adding a full name in Name_Full to the NVA_SPR_Base state.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Filters;

/**
 * The dataNotDeleted filter is attached here, so a Hibernate session that enables it gets only
 * rows with IsDeleted = 0; Jackson skips unknown JSON properties when reading.
 */
@Entity
@Table(name = "NVA_SPR_FKAU_REASON")
@FilterDefs({ @FilterDef(name = "dataNotDeleted", defaultCondition = "IsDeleted = 0") })
@Filters({ @Filter(name = "dataNotDeleted") })
@JsonIgnoreProperties(ignoreUnknown=true)
public class NVA_SPR_FKAU_REASON extends NVA_SPR_Base {

	// set Name_Full
	// get Name_Full 
	@Column(name = "Name_Full")
	private String nameFull;

	/**
	 * @return the nameFull
	 */
	public String getNameFull() {
		// Returns null until a value is set or loaded.
		return nameFull;
	}

	/**
	 * @param nameFull the nameFull to set
	 */
	public void setNameFull(String nameFull) {
		this.nameFull = nameFull;
	}	
	
}
