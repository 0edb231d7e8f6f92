/*
 * Maps an audit program for one audit row together with its questions. allQuestions is the
 * persisted set and includes soft-deleted questions. questions is the transient set that callers
 * see, and deletedQuestionIds records which live questions a client update dropped. initialize
 * fills questions after loading, and setQuestions computes the dropped ids before it replaces
 * allQuestions.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PostLoad;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Jackson writes each program in full once and as its id after that, which breaks the loop back
 * through AuditQuestion.program.
 */
@Entity
@Table(name = "AuditProgram")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class,
	property = "id")
public class AuditProgram {

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
			parameters = @Parameter(name = "uuid_gen_strategy_class",
			value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
	@Column(name = "ID")
	private String id;

	@OneToOne
	@JoinColumn(name = "Row_ID", nullable = false)
	private AuditRow row;

	@Column(name = "DtCreation")
	private Date dtCreation;

	@OneToMany(mappedBy = "program", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private Set<AuditQuestion> allQuestions = new HashSet<>();

	@Transient
	private Set<AuditQuestion> questions = new HashSet<>();

	@Transient
	private Set<String> deletedQuestionIds = new HashSet<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AuditRow getRow() {
		return row;
	}

	public void setRow(AuditRow row) {
		this.row = row;
	}

	public Date getDtCreation() {
		return dtCreation;
	}

	public void setDtCreation(Date dtCreation) {
		this.dtCreation = dtCreation;
	}

	public Set<AuditQuestion> getQuestions() {
		return questions;
	}

	/**
	 * The order of steps matters: deleted ids are computed against the old allQuestions before
	 * that set is cleared. Example: stored questions are A, B and a soft-deleted C, and the new
	 * set is {A, X} where X has no id yet. This gives deletedQuestionIds {B} and allQuestions {A,
	 * X}, and questions becomes the passed set itself.
	 */
	public void setQuestions(Set<AuditQuestion> questions) {
		this.questions = questions;
		this.deletedQuestionIds = findDeletedIds(allQuestions, this.questions);
		this.allQuestions.clear();
		this.allQuestions.addAll(questions);
	}

	public Set<String> getDeletedQuestionIds() {
		return deletedQuestionIds;
	}

	public int getVersion() {
		return 0;
	}

	/**
	 * Runs after Hibernate loads the entity and keeps only questions whose deleted flag is not
	 * TRUE, so a null flag counts as live. With no stored questions, the initial empty set stays
	 * in place.
	 */
	@PostLoad
	protected void initialize() {
		if (allQuestions == null || allQuestions.isEmpty()) {
			return;
		}
		questions = allQuestions.stream()
			.filter(q -> !Boolean.TRUE.equals(q.getDeleted()))
			.collect(Collectors.toSet());
	}

	private static Set<String> findDeletedIds(Set<AuditQuestion> allQuestions, Set<AuditQuestion> remainingQuestions) {
		Set<String> remainingIds = remainingQuestions.stream()
			// вопросы, добавленные на клиенте, ещё не имеют id,
			// поэтому их надо исключить
			.filter(q -> q.getId() != null && !q.getId().isEmpty())
			.map(AuditQuestion::getId).collect(Collectors.toSet());
		return allQuestions.stream()
			// уже заранее удаленных вопросов нет в remainingQuestions,
			// поэтому их можно исключить сразу
			.filter(q -> !Boolean.TRUE.equals(q.getDeleted()))
			.filter(q -> !remainingIds.contains(q.getId()))
			.map(AuditQuestion::getId)
			.collect(Collectors.toSet());
	}
}
