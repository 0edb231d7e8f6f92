/*
 * Read-only plan record: a string id, a plan kind, a year and a set of rows. It has only getters,
 * and no setter or constructor assigns the fields.
 */
package ru.brimelia.bis.audit.violation.domain;

import java.util.Set;

public class Plan {
	
	private String id;
	
	private SprPlanKind sprPlanKind;
	
	private Integer year;
	
	private Set<Row> rows;

	public String getId() {
		return id;
	}

	public SprPlanKind getSprPlanKind() {
		return sprPlanKind;
	}

	public Integer getYear() {
		return year;
	}

	public Set<Row> getRows() {
		return rows;
	}
}
