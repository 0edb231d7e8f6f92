/*
 * Maps table NVA_SPR_FK_CONTROL_OBJECT, adding a full name in Name_Full to the NVA_SPR_Base state.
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
 * Класс для хранения и обработки информации
 * Объекты учета
 *
 */
@Entity
@Table(name="NVA_SPR_FK_CONTROL_OBJECT")
@FilterDefs({
	// Only the condition text is defined here; nothing is filtered until a session enables the
	// filter.
	@FilterDef(name="dataNotDeleted", defaultCondition="IsDeleted = 0")
})
@Filters({
	// Attaching the filter lets an enabled session keep only rows with IsDeleted = 0.
	@Filter(name="dataNotDeleted")
})
@JsonIgnoreProperties(ignoreUnknown=true)
public class NVA_SPR_FK_CONTROL_OBJECT extends NVA_SPR_Base {
	
	/**
	 * Полное наименование объекта учета
	 */
	@Column(name="Name_Full")
	private String nameFull;

	public String getNameFull() {
		// Returns null until a value is set or loaded.
		return nameFull;
	}

	public void setNameFull(String nameFull) {
		this.nameFull = nameFull;
	}
	
	
	
}
