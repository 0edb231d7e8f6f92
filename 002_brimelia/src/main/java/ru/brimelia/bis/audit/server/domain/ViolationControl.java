/*
 * JPA entity for one JournalViolation record: a verification document number, optional links to an
 * OperationBudgetControl and to a violation-kind reference row, a free-text note on the kind, and
 * the action, note and date of elimination. Hibernate generates the string id as a version-one
 * UUID on first persist. Both links are many-to-one, so many violations can point to the same
 * operation or kind. A dangling foreign key loads as null instead of causing an error.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "JournalViolation")
public class ViolationControl {
	
	/**
	 * The id is null until persist, when UUIDGenerator with CustomVersionOneStrategy fills it in.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = {
			@Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy") })
	@Column(name = "ID")
	private String id;
	
	@Column(name = "NumDocVerification")
	private String numDocVerification;
	
	/**
	 * IdOperation may be null; if it refers to a missing operation row, IGNORE loads this field as
	 * null instead of raising an exception.
	 */
	@ManyToOne
	@NotFound(action= NotFoundAction.IGNORE)
	@JoinColumn(name = "IdOperation", nullable = true)
	private OperationBudgetControl operationBudgetControl;

	/**
	 * The same null-on-missing rule applies to IdKindViolation.
	 */
	@ManyToOne
	@NotFound(action= NotFoundAction.IGNORE)
	@JoinColumn(name = "IdKindViolation", nullable = true)
	private NVA_SPR_FKAU_VidNar kindViolation;
	
	/**
	 * A free-text addition to kindViolation, stored separately from the reference row.
	 */
	@Column(name = "NoteKindViolation")
	private String noteKindViolation;
	
	
	/**
	 * The action is stored as text, not as a link to a reference table.
	 */
	@Column(name = "ActionElimination")
	private String actionElimination;
	
	@Column(name = "NoteElimination")
	private String noteElimination;
	
	/**
	 * A mutable java.util.Date; the getter returns this same instance, so changing the returned
	 * object changes the entity.
	 */
	@Column(name = "DateElimination")
	private Date dateElimination;

	
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumDocVerification() {
		return numDocVerification;
	}

	public void setNumDocVerification(String numDocVerification) {
		this.numDocVerification = numDocVerification;
	}

	public OperationBudgetControl getOperationBudgetControl() {
		return operationBudgetControl;
	}

	public void setOperationBudgetControl(OperationBudgetControl operationBudgetControl) {
		this.operationBudgetControl = operationBudgetControl;
	}

	public NVA_SPR_FKAU_VidNar getKindViolation() {
		return kindViolation;
	}

	public void setKindViolation(NVA_SPR_FKAU_VidNar kindViolation) {
		this.kindViolation = kindViolation;
	}

	public String getNoteKindViolation() {
		return noteKindViolation;
	}

	public void setNoteKindViolation(String noteKindViolation) {
		this.noteKindViolation = noteKindViolation;
	}

	public String getActionElimination() {
		return actionElimination;
	}

	public void setActionElimination(String actionElimination) {
		this.actionElimination = actionElimination;
	}

	public String getNoteElimination() {
		return noteElimination;
	}

	public void setNoteElimination(String noteElimination) {
		this.noteElimination = noteElimination;
	}

	public Date getDateElimination() {
		return dateElimination;
	}

	public void setDateElimination(Date dateElimination) {
		this.dateElimination = dateElimination;
	}

}
