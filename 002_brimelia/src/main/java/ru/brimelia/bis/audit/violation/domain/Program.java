/*
 * Read-only program record with a string id, the id of its row, and the sets of checkups and
 * questions that belong to it.
 */
package ru.brimelia.bis.audit.violation.domain;

import java.util.Set;

public class Program {
	
	private String id;
	
	private String rowId;
	
	private Set<Checkup> checkups;
	
	private Set<Question> questions;
	
	private Row row;

	public String getId() {
		return id;
	}

	public String getRowId() {
		return rowId;
	}
	
	public Set<Checkup> getCheckups() {
		return checkups;
	}
	
	public Set<Question> getQuestions() {
		return questions;
	}
}
