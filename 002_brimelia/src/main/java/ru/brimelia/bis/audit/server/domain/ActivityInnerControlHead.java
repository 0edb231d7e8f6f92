/*
 * Maps a head record of ActivitiesInnerControlHead: the institute, status, regulation date, two
 * signers, create and modify stamps, rejection comment and financial year of one inner-control
 * activity document. Its rows are loaded eagerly with it, and every persistence operation on the
 * head cascades to them. Fields marked with ActivityView.Base make up that JSON view.
 * getIsAttachedFile works its answer out from the status whenever a status is loaded.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

import ru.brimelia.bis.audit.server.views.ActivityView;
import ru.brimelia.bis.core.server.domain.Institute;

@Entity
@Table(name = "ActivitiesInnerControlHead")
public class ActivityInnerControlHead {

	/**
	 * No generator is declared, so the id must be assigned before the entity is persisted.
	 */
	@Id
	@Column(name = "ID")
	@JsonView({ActivityView.Base.class})
	private String id;

	/**
	 * Because of NotFoundAction.IGNORE, an IdInstitute that matches no Institute row loads as null
	 * instead of failing the load. The status association below behaves the same way.
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdInstitute", nullable = true)
	@JsonView({ActivityView.Base.class})
	private Institute institute;

	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdStatus", nullable = true)
	@JsonView({ActivityView.Base.class})
	private NVA_SPR_StatusActivities status;

	@Column(name = "ReglamentDate")
	@JsonView({ActivityView.Base.class})
	private LocalDate reglamentDate;

	@Column(name = "PostSigner1")
	@JsonView({ActivityView.Base.class})
	private String postSigner1;

	@Column(name = "FIOSigner1")
	@JsonView({ActivityView.Base.class})
	private String fioSigner1;

	@Column(name = "PostSigner2")
	@JsonView({ActivityView.Base.class})
	private String postSigner2;

	@Column(name = "FIOSigner2")
	@JsonView({ActivityView.Base.class})
	private String fioSigner2;

	@Column(name = "FIOCreateRow")
	@JsonView({ActivityView.Base.class})
	private String fioCreateRow;

	@Column(name = "DateCreateRow")
	@JsonView({ActivityView.Base.class})
	private LocalDateTime dateCreateRow;

	@Column(name = "FIOModifyRow")
	@JsonView({ActivityView.Base.class})
	private String fioModifyRow;

	@Column(name = "DateModifyRow")
	@JsonView({ActivityView.Base.class})
	private LocalDateTime dateModifyRow;

	@Column(name = "RejectionComment")
	@JsonView({ActivityView.Base.class})
	private String rejectionComment;

	/**
	 * This is a primitive int, so on a new object the year reads as 0 until it is set.
	 */
	@Column(name = "FinYear")
	@JsonView({ActivityView.Base.class})
	private int finYear;

	/**
	 * The set is linked through the IdHead field of ActivityInnerControlRow. With CascadeType.ALL,
	 * saving, merging or removing the head does the same to each row, and the eager fetch loads
	 * the rows together with the head.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "IdHead", fetch = FetchType.EAGER)
	private Set<ActivityInnerControlRow> rows = new HashSet<>();

	/**
	 * This flag is transient, so it is never written to the table. getIsAttachedFile reads it only
	 * when status is null.
	 */
	@Transient
	private Boolean isAttachedFile = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Institute getInstitute() {
		return institute;
	}

	public void setInstitute(Institute institute) {
		this.institute = institute;
	}

	public NVA_SPR_StatusActivities getStatus() {
		return status;
	}

	public void setStatus(NVA_SPR_StatusActivities status) {
		this.status = status;
	}

	public LocalDate getReglamentDate() {
		return reglamentDate;
	}

	public void setReglamentDate(LocalDate reglamentDate) {
		this.reglamentDate = reglamentDate;
	}

	public String getPostSigner1() {
		return postSigner1;
	}

	public void setPostSigner1(String postSigner1) {
		this.postSigner1 = postSigner1;
	}

	public String getFioSigner1() {
		return fioSigner1;
	}

	public void setFioSigner1(String fioSigner1) {
		this.fioSigner1 = fioSigner1;
	}

	public String getPostSigner2() {
		return postSigner2;
	}

	public void setPostSigner2(String postSigner2) {
		this.postSigner2 = postSigner2;
	}

	public String getFioSigner2() {
		return fioSigner2;
	}

	public void setFioSigner2(String fioSigner2) {
		this.fioSigner2 = fioSigner2;
	}

	public String getFioCreateRow() {
		return fioCreateRow;
	}

	public void setFioCreateRow(String fioCreateRow) {
		this.fioCreateRow = fioCreateRow;
	}

	public LocalDateTime getDateCreateRow() {
		return dateCreateRow;
	}

	public void setDateCreateRow(LocalDateTime dateCreateRow) {
		this.dateCreateRow = dateCreateRow;
	}

	public String getFioModifyRow() {
		return fioModifyRow;
	}

	public void setFioModifyRow(String fioModifyRow) {
		this.fioModifyRow = fioModifyRow;
	}

	public LocalDateTime getDateModifyRow() {
		return dateModifyRow;
	}

	public void setDateModifyRow(LocalDateTime dateModifyRow) {
		this.dateModifyRow = dateModifyRow;
	}

	public String getRejectionComment() {
		return rejectionComment;
	}

	public void setRejectionComment(String rejectionComment) {
		this.rejectionComment = rejectionComment;
	}

	public int getFinYear() {
		return finYear;
	}

	public void setFinYear(int finYear) {
		this.finYear = finYear;
	}

	/**
	 * When a status is loaded, its id decides the answer: an id of 2 or more gives true, an id of
	 * 1 or less gives false, and the stored flag is ignored. Only with a null status, for example
	 * when IdStatus matches no row, does it return the flag set through setIsAttachedFile, which
	 * starts as false.
	 */
	@JsonView({ActivityView.Base.class})
	public Boolean getIsAttachedFile() {
		if (status != null) {
			if (status.getId() > 1L) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return isAttachedFile;
		}
	}

	/**
	 * This affects getIsAttachedFile only while status is null.
	 */
	public void setIsAttachedFile(Boolean isAttachedFile) {
		this.isAttachedFile = isAttachedFile;
	}

	public Set<ActivityInnerControlRow> getRows() {
		return rows;
	}

	public void setRows(Set<ActivityInnerControlRow> rows) {
		this.rows = rows;
	}

	/**
	 * Always returns 0 and is hidden from JSON by JsonIgnore; the head has no version column.
	 */
	@JsonIgnore
	public int getVersion() {
		return 0;
	}
}
