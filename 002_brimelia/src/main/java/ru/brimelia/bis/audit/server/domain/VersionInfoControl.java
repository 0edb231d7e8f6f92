/*
 * JPA entity for the VersionInfoControl table: a version number, a date, a financial year, a
 * comment, a creator name string and a department id, with plain getters and setters. The database
 * assigns the id on insert.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "VersionInfoControl")
public class VersionInfoControl {
	
	/**
	 * With IDENTITY the id stays null until the insert runs and the database returns the generated
	 * key.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;
	
	@Column(name = "numberVersion")
	private Long numberVersion;
	
	@Column(name = "Date")
	private Date date;
	
	/**
	 * This is a primitive int, so a new instance holds 0 rather than null until it is set.
	 */
	@Column(name = "FinYear")
	private int finYear;
	
	@Column(name = "Comment")
	private String comment;
	
	@Column(name = "FIOCreateRow")
	private String fioCreateRow;
	
	/**
	 * This is also primitive, so it defaults to 0 instead of null.
	 */
	@Column(name = "IDDep")
	private long idDep;
	

	
	/**
	 * Always returns the constant 0 and is independent of numberVersion, which holds the stored
	 * version number.
	 */
	public int getVersion() {
		return 0;
	}


	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}


	public Long getNumberVersion() {
		return numberVersion;
	}


	public void setNumberVersion(Long numberVersion) {
		this.numberVersion = numberVersion;
	}


	public Date getDate() {
		return date;
	}


	public void setDate(Date date) {
		this.date = date;
	}


	public int getFinYear() {
		return finYear;
	}


	public void setFinYear(int finYear) {
		this.finYear = finYear;
	}


	public String getComment() {
		return comment;
	}


	public void setComment(String comment) {
		this.comment = comment;
	}


	public String getFioCreateRow() {
		return fioCreateRow;
	}


	public void setFioCreateRow(String fioCreateRow) {
		this.fioCreateRow = fioCreateRow;
	}


	public long getIdDep() {
		return idDep;
	}


	public void setIdDep(long idDep) {
		this.idDep = idDep;
	}

}
