/*
 * Entity for one row of ActivitiesInnerControlReason: a document number and date tied to a head id
 * and a row id. Both ids are kept as plain strings rather than relations. Hibernate generates the
 * string UUID key when the row is persisted.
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

/**
 * Основание (номер и дата документа) проведения контрольного действия в строке отчета.
 */
@Entity
@Table(name="ActivitiesInnerControlReason")
public class ActivityInnerControlReason {

	/**
	 * Null until persist, when Hibernate's UUIDGenerator fills it with a time-based version-one
	 * UUID from CustomVersionOneStrategy.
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
	 * The field name differs from its accessors: getIdRow and setIdRow read and write IdRow4,
	 * which maps to column IdRow.
	 */
	@Column(name = "IdRow")
	private String IdRow4;

	@Column(name = "NumberReason")
	private String number;

	/**
	 * LocalDate keeps only the day, with no time part.
	 */
	@Column(name = "DateReason")
	private LocalDate date;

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
		return IdRow4;
	}

	public void setIdRow(String idRow) {
		IdRow4 = idRow;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	@JsonIgnore
	public int getVersion() {
		return 0;
	}
}
