/*
 * Holds one act of a checkup: its number, place, creation date, attendant, object details and
 * result text, plus the id of the checkup it belongs to. It is a plain mutable bean read and
 * written through its getters and setters.
 */
package ru.brimelia.bis.audit.violation.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.time.LocalDate;

import ru.brimelia.bis.audit.violation.domain.appbase.BaseEntity;

/**
 * Jackson writes an act in full the first time it meets it, and writes later references to the
 * same act as just its id property.
 */
@JsonIdentityInfo(generator=ObjectIdGenerators.PropertyGenerator.class, property="id")
public class Act extends BaseEntity {
	
	private String checkupId;
	
	private String num;
	
	private String place;
	
	/**
	 * Parses either a bare yyyy-MM-dd value or one followed by a T, a time with milliseconds and a
	 * literal Z; the time is dropped because the field holds only a date. On output, LocalDate has
	 * no hour, so the optional bracketed part is skipped and only yyyy-MM-dd is written.
	 */
	@JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd['T'HH:mm:ss.SSS'Z']")
	private LocalDate created;
	
	private String attendant;
	
	private String objectInfo;
	
	private String result;
	
	private Checkup checkup;
	
	public String getCheckupId() {
		return checkupId;
	}
	public void setCheckupId(String checkupId) {
		this.checkupId = checkupId;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public LocalDate getCreated() {
		return created;
	}
	public void setCreated(LocalDate created) {
		this.created = created;
	}
	public String getAttendant() {
		return attendant;
	}
	public void setAttendant(String attendant) {
		this.attendant = attendant;
	}
	public String getObjectInfo() {
		return objectInfo;
	}
	public void setObjectInfo(String objectInfo) {
		this.objectInfo = objectInfo;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}

}
