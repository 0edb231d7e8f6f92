/*
 * JPA entity for the log of status changes of classifier violations. Each row records which
 * violation changed, which status it received, when, and by which user. The id is assigned by the
 * database and has no accessor here. The date is not stamped automatically, so whoever creates the
 * row must set it.
 */
package ru.brimelia.bis.audit.server.domain;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import ru.brimelia.bis.core.server.domain.User;

/**
 * Журнал смены статусов нарушения классификатора
 */
@Entity
@Table(name = "NVA_SPR_FKAU_ViolationStatusChange")
public class NVA_SPR_FKAU_ViolationStatusChange {

	/**
	 * IDENTITY generation: the database assigns the value on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	/**
	 * nullable=false means a row must reference a violation before it is flushed, or the insert
	 * fails.
	 */
	@ManyToOne
	@JoinColumn(name = "IdViolation", nullable = false)
	private NVA_SPR_FKAU_Violation violation;

	/**
	 * Unlike violation, this column allows NULL, so a row may record a change to no status.
	 */
	@ManyToOne
	@JoinColumn(name = "IdStatus")
	private NVA_SPR_FKAU_ViolationStatus status;

	/**
	 * LocalDateTime carries no time zone, so the value is stored as given in the caller's local
	 * time.
	 */
	@Column(name = "DateChange")
	private LocalDateTime dateChange;

	/**
	 * Reference to the user who made the change, stored in the IdUser column.
	 */
	@ManyToOne
	@JoinColumn(name = "IdUser")
	private User user;

	public NVA_SPR_FKAU_Violation getViolation() {
		return violation;
	}

	public void setViolation(NVA_SPR_FKAU_Violation violation) {
		this.violation = violation;
	}

	public NVA_SPR_FKAU_ViolationStatus getStatus() {
		return status;
	}

	public void setStatus(NVA_SPR_FKAU_ViolationStatus status) {
		this.status = status;
	}

	public LocalDateTime getDateChange() {
		return dateChange;
	}

	public void setDateChange(LocalDateTime dateChange) {
		this.dateChange = dateChange;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
