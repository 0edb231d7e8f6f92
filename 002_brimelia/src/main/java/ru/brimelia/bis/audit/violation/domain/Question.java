/*
 * Question within a program: its order, the dictionary question behind it, the owning program id
 * and the violations raised against it. It exposes getters only and uses id-based Jackson
 * identity.
 */
package ru.brimelia.bis.audit.violation.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.util.Set;

@JsonIdentityInfo(generator=ObjectIdGenerators.PropertyGenerator.class, property="id")
public class Question {

	private String id;
	
	private Integer order;
	
	private SprQuestion sprQuestion;
	
	private String programId;
	
	private Set<Violation> violations;
	
	private Boolean deleted;
	
	private Program program;
	
	public String getId() {
		return id;
	}

	public String getProgramId() {
		return programId;
	}

	public Integer getOrder() {
		return order;
	}

	public SprQuestion getSprQuestion() {
		return sprQuestion;
	}

	public Set<Violation> getViolations() {
		return violations;
	}
	
	/**
	 * A null or false flag both give false, so a question counts as deleted only when the flag is
	 * explicitly true.
	 */
	public boolean getDeleted() {
		return Boolean.TRUE.equals(deleted);
	}
}
