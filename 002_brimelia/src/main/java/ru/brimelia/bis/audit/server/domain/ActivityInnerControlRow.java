/*
 * Maps one row of ActivitiesInnerControlRow: the reason, control object, start and end dates,
 * violation and elimination text of one activity under a head. The head's key is held as a plain
 * IdHead string. Each row owns two eagerly loaded child sets, its individual activity dates and
 * its reasons, and cascades every persistence operation to them.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDate;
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
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "ActivitiesInnerControlRow")
public class ActivityInnerControlRow implements Cloneable {
	
	/**
	 * No generator is declared, so the application assigns this id.
	 */
	@Id
	@Column(name = "ID")
	private String id;

	/**
	 * Holds the head's key as text. ActivityInnerControlHead maps its rows set by this field name,
	 * and the value is exposed as the head property through getHead and setHead.
	 */
	@Column(name = "IdHead")
	private String IdHead;

	@Column(name = "ReasonActivity")
	private String reasonActivity;

	/**
	 * Because of NotFoundAction.IGNORE, an IdObjectControl that matches no row loads as null.
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdObjectControl", nullable = true)
	private NVA_SPR_FK_CONTROL_OBJECT objectControl;

	@Column(name = "StartDateActivity")
	private LocalDate startDateActivity;

	@Column(name = "EndDateActivity")
	private LocalDate endDateActivity;

	@Column(name = "Violation")
	private String violation;
	
	@Column(name = "Elimination")
	private String elimination;

	/**
	 * The children are found through the IdRow3 field of ActivityInnerControlDate and sorted by
	 * dateActivity in the loading query. CascadeType.ALL saves and removes them together with this
	 * row.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "IdRow3", fetch = FetchType.EAGER)
	@OrderBy("dateActivity")
	private Set<ActivityInnerControlDate> multipleDates = new HashSet<>();
    
    /**
     * Mapped by the IdRow4 field of ActivityInnerControlReason and ordered by that class's date
     * property.
     */
    @NotFound(action = NotFoundAction.IGNORE)
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "IdRow4", fetch = FetchType.EAGER)
	@OrderBy("date")
	private Set<ActivityInnerControlReason> multipleReasons = new HashSet<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHead() {
		return IdHead;
	}

	public void setHead(String IdHead) {
		this.IdHead = IdHead;
	}

	public String getReasonActivity() {
		return reasonActivity;
	}

	public void setReasonActivity(String reasonActivity) {
		this.reasonActivity = reasonActivity;
	}

	public NVA_SPR_FK_CONTROL_OBJECT getObjectControl() {
		return objectControl;
	}

	public void setObjectControl(NVA_SPR_FK_CONTROL_OBJECT objectControl) {
		this.objectControl = objectControl;
	}

	public LocalDate getStartDateActivity() {
		return startDateActivity;
	}

	public void setStartDateActivity(LocalDate startDateActivity) {
		this.startDateActivity = startDateActivity;
	}

	public LocalDate getEndDateActivity() {
		return endDateActivity;
	}

	public void setEndDateActivity(LocalDate endDateActivity) {
		this.endDateActivity = endDateActivity;
	}

	public String getViolation() {
		return violation;
	}

	public void setViolation(String violation) {
		this.violation = violation;
	}

	public String getElimination() {
		return elimination;
	}

	public void setElimination(String elimination) {
		this.elimination = elimination;
	}

	public Set<ActivityInnerControlDate> getMultipleDates() {
		return multipleDates;
	}

	public void setMultipleDates(Set<ActivityInnerControlDate> multipleDates) {
		this.multipleDates = multipleDates;
	}
	
	public Set<ActivityInnerControlReason> getMultipleReasons() {
		return multipleReasons;
	}

	public void setMultipleReasons(Set<ActivityInnerControlReason> multipleReasons) {
		this.multipleReasons = multipleReasons;
	}

	@JsonIgnore
	public int getVersion() {
		return 0;
	}

	/**
	 * Object.clone copies fields without copying what they point to. The clone therefore has the
	 * same id and the very same multipleDates and multipleReasons sets, so adding to either set
	 * shows up in both objects.
	 */
	@Override
	public ActivityInnerControlRow clone() throws CloneNotSupportedException{
		ActivityInnerControlRow obj = (ActivityInnerControlRow) super.clone();
		return obj;
	}

}
