/*
 * Entity for a notice attached to an audit row, holding a description, creation date and number.
 * Several notices may point at the same row through the many-to-one link. The key is a string UUID
 * generated by Hibernate at persist.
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
import org.hibernate.annotations.Parameter;

/**
 * Уведомление о проведении контрольного мероприятия.
 */
@Entity
@Table(name = "AuditNotice")
public class AuditNotice {

	/**
	 * Null until persist, then a version-one UUID string.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
			parameters = @Parameter(name = "uuid_gen_strategy_class",
			value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
	@Column(name = "ID")
	private String id;

	/**
	 * The join column is declared not null, so saving a notice with no row conflicts with the
	 * mapping. The row is fetched eagerly by JPA default.
	 */
	@ManyToOne
	@JoinColumn(name = "Row_ID", nullable = false)
	private AuditRow row;

	@Column(name = "Description")
	private String description;

	@Column(name = "DtCreation")
	private Date dtCreation;

	/**
	 * A String rather than a number, so values containing letters or separators are stored as
	 * written.
	 */
	@Column(name = "Number")
	private String number;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getDtCreation() {
		return dtCreation;
	}

	public void setDtCreation(Date dtCreation) {
		this.dtCreation = dtCreation;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Not mapped under field access, and it always returns 0.
	 */
	public int getVersion() {
		return 0;
	}
}
