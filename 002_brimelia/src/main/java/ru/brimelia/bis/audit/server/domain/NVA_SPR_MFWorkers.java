/*
 * JPA entity for the NVA_SPR_MFWorkers staff table. It holds name parts together with a combined
 * FIO column, the position name as text, validity dates and modification stamps. The id is
 * assigned by the database. Nothing here derives fio from the separate name parts, so each must be
 * set on its own. getVersion is a constant 0 because no version is stored.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Сотрудники МФ
 */
@Entity
@Table(name = "NVA_SPR_MFWorkers")
public class NVA_SPR_MFWorkers {

	/**
	 * IDENTITY generation means the id stays null until the entity is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "Surname")
	private String surname;

	@Column(name = "Name")
	private String name;

	@Column(name = "Patronymic")
	private String patronymic;

	/**
	 * Full name stored separately from surname, name and patronymic; setting those does not change
	 * this value.
	 */
	@Column(name = "FIO")
	private String fio;

	/**
	 * Position stored as free text rather than as a reference to another table.
	 */
	@Column(name = "Position_Name")
	private String positionName;

	@Column(name = "DATE_BEGIN")
	private Date dateBegin;

	@Column(name = "DATE_END")
	private Date dateEnd;

	/**
	 * Mapped to Is_Deleted (with an underscore), unlike the IsDeleted column used by the
	 * NVA_SPR_Base lookups.
	 */
	@Column(name = "Is_Deleted")
	private boolean isDeleted;

	@Column(name = "Date_Modify")
	private Date dateModify;

	@Column(name = "User_Modify")
	private Long userModify;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPatronymic() {
		return patronymic;
	}

	public void setPatronymic(String patronymic) {
		this.patronymic = patronymic;
	}

	public String getFio() {
		return fio;
	}

	public void setFio(String fio) {
		this.fio = fio;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public Date getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(Date dateBegin) {
		this.dateBegin = dateBegin;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Date getDateModify() {
		return dateModify;
	}

	public void setDateModify(Date dateModify) {
		this.dateModify = dateModify;
	}

	public Long getUserModify() {
		return userModify;
	}

	public void setUserModify(Long userModify) {
		this.userModify = userModify;
	}

	/**
	 * Always 0, so version comparisons never tell two states of a worker apart.
	 */
	public int getVersion() {
		return 0;
	}
}
