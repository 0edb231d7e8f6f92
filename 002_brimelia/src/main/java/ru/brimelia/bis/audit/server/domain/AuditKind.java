/*
 * Maps the AuditKind lookup table, where each audit kind has a description and checkup text, and
 * names the five kind ids that the code refers to.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "AuditKind")
public class AuditKind {

	public static final Byte PLANNED_STRUCTURAL_KIND_ID = 1;

	public static final Byte UNPLANNED_STRUCTURAL_KIND_ID = 2;

	public static final Byte PLANNED_DEPENDENT_KIND_ID = 3;

	public static final Byte UNPLANNED_DEPENDENT_KIND_ID = 4;

	public static final Byte UNPLANNED_NKO_KIND_ID = 5;

	@Id
	@Column(name = "ID")
	private Byte id;

	@Column(name = "Description")
	private String description;

	@Column(name = "Checkup")
	private String checkup;

	public Byte getId() {
		return id;
	}

	public void setId(Byte id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns true only when id is the same Byte as PLANNED_STRUCTURAL_KIND_ID or
	 * PLANNED_DEPENDENT_KIND_ID. The unplanned kinds and a null id give false.
	 */
	public Boolean getIsPlannedKind() {
		return id == PLANNED_STRUCTURAL_KIND_ID || id == PLANNED_DEPENDENT_KIND_ID;
	}

	public String getCheckup() {
		return checkup;
	}

	public void setCheckup(String checkup) {
		this.checkup = checkup;
	}

	public int getVersion() {
		return 0;
	}
}
