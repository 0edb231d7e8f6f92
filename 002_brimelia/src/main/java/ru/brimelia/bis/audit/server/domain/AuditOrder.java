/*
 * Entity for the order authorising an audit row, holding the signing chief's name and post, a
 * description, a creation date and a number. Unlike notices and tasks, it maps its row as
 * one-to-one, so each order is modelled against a single row. The key is a string UUID generated
 * by Hibernate at persist.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Приказ о проведении контрольного мероприятия.
 */
@Entity
@Table(name = "AuditOrder")
public class AuditOrder {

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
	 * Row_ID is declared not null, and JPA fetches a one-to-one eagerly by default, so loading an
	 * order also loads its row.
	 */
	@OneToOne
	@JoinColumn(name = "Row_ID", nullable = false)
	private AuditRow row;

	// ФИО и должность подписывающего руководителя
	@Column(name = "ChiefFio")
	private String chiefFio;

	/**
	 * Pairs with chiefFio. Both are plain text copied into the order rather than a reference to a
	 * user.
	 */
	@Column(name = "ChiefPost")
	private String chiefPost;

	@Column(name = "Description")
	private String description;

	/**
	 * The creation date is stored separately from any date the number might imply.
	 */
	@Column(name = "DtCreation")
	private Date dtCreation;

	/**
	 * A String, so numbers with letters or separators are kept as written.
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

	public String getChiefFio() {
		return chiefFio;
	}

	public void setChiefFio(String chiefFio) {
		this.chiefFio = chiefFio;
	}

	public String getChiefPost() {
		return chiefPost;
	}

	public void setChiefPost(String chiefPost) {
		this.chiefPost = chiefPost;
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
