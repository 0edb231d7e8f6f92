/*
 * Mapped superclass that adds a Name2 column to the shared NVA_SPR_Base fields for lookups that
 * also need the name in another grammatical form.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class NVA_SPR_BaseCodeName extends NVA_SPR_Base {

	// наименование в родительном падеже
	@Column(name = "Name2")
	private String name2;

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}
}
