/*
 * JPA entity for the NVA_SPR_Positions table, which pairs each position name with a level used to
 * order officials in printed forms. Alongside these it holds validity dates, a deletion flag and
 * modification stamps. The id is assigned by the database, and getVersion is a constant 0.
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
 * Должности и их уровни (для упорядочивания должностных лиц в печатных формах)
 */
@Entity
@Table(name = "NVA_SPR_Positions")
public class NVA_SPR_Positions {

	/**
	 * IDENTITY generation: the value is null until insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "Position_Name")
	private String positionName;

	/**
	 * Stored as text, so a text sort puts "10" before "9" unless all levels are written with the
	 * same number of digits.
	 */
	@Column(name = "Position_Level")
	private String positionLevel;

	@Column(name = "DATE_BEGIN")
	private Date dateBegin;

	@Column(name = "DATE_END")
	private Date dateEnd;

	/**
	 * Primitive boolean mapped to Is_Deleted, the same column naming as NVA_SPR_MFWorkers.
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

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getPositionLevel() {
		return positionLevel;
	}

	public void setPositionLevel(String positionLevel) {
		this.positionLevel = positionLevel;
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
	 * Always 0; no version column exists for this table.
	 */
	public int getVersion() {
		return 0;
	}
}
