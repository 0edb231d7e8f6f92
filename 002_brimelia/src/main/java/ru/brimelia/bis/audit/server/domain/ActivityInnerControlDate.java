/*
 * Maps one row of ActivitiesInnerControlDate. Each row is a single activity date linked to a head
 * by IdHead and to a row by IdRow, and both links are plain string columns.
 * ActivityInnerControlRow loads these records eagerly through its multipleDates set, which is
 * mapped by the IdRow3 field.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name="ActivitiesInnerControlDate")
public class ActivityInnerControlDate implements Cloneable {

	/**
	 * Hibernate fills this key on persist with a time-based (version one) UUID string, so a new
	 * instance can leave id null.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
	parameters = @Parameter(name = "uuid_gen_strategy_class",
	value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
	@Column(name = "ID")
	private String id;
	
	@Column(name = "IdHead")
	private String IdHead; 

	/**
	 * ActivityInnerControlRow's mappedBy refers to the field name IdRow3, so renaming the field
	 * breaks that mapping. getIdRow and setIdRow still expose the JSON property as idRow.
	 */
	@Column(name = "IdRow")
	private String IdRow3;

	@Column(name = "DateActivity")
	private LocalDate dateActivity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdHead() {
		return IdHead;
	}

	public void setIdHead(String idHead) {
		IdHead = idHead;
	}

	public String getIdRow() {
		return IdRow3;
	}

	public void setIdRow(String idRow3) {
		IdRow3 = idRow3;
	}

	public LocalDate getDateActivity() {
		return dateActivity;
	}

	public void setDateActivity(LocalDate dateActivity) {
		this.dateActivity = dateActivity;
	}

	@JsonIgnore
	public int getVersion() {
		return 0;
	}

	/**
	 * Object.clone gives a shallow copy, so the copy carries the same id and the same LocalDate
	 * reference as the original.
	 */
	@Override
	public ActivityInnerControlDate clone() throws CloneNotSupportedException{
		ActivityInnerControlDate obj = (ActivityInnerControlDate) super.clone();
		return obj;
	}
}
