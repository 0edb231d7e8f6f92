/*
 * Mapped superclass that gives the NVA_SPR_* lookup entities their shared columns: a
 * database-generated id, code, short name, validity dates, a deletion flag and modification
 * stamps. Only the fields from id through dateEnd carry the ActivityView.Base JSON view, so
 * Jackson output under that view omits the deletion flag, the modification stamps and the changed
 * flag. The changed flag lives only in memory. getVersion is a constant, so no version value ever
 * reaches the database.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonView;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import ru.brimelia.bis.audit.server.views.ActivityView;

/**
 * Общие поля справочников NVA_SPR_*
 */
@MappedSuperclass
public abstract class NVA_SPR_Base {

	/**
	 * IDENTITY generation means the database assigns the id on insert, so it stays null for a new
	 * entity until flush.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	@JsonView(ActivityView.Base.class)
	private Long id;

	@Column(name = "CODE")
	@JsonView(ActivityView.Base.class)
	private String code;

	/**
	 * The Java field is called name, but it maps to the Name_Short column.
	 */
	@Column(name = "Name_Short")
	@JsonView(ActivityView.Base.class)
	private String name;

	@Column(name = "DATE_BEGIN")
	@JsonView(ActivityView.Base.class)
	private Date dateBegin;

	@Column(name = "DATE_END")
	@JsonView(ActivityView.Base.class)
	private Date dateEnd;

	/**
	 * This field is a primitive boolean, while NVA_SPR_FAU_USER_CONTROL and
	 * NVA_SPR_User_Departments use a Boolean wrapper for the same column name.
	 */
	@Column(name = "IsDeleted")
	private boolean isDeleted;

	/**
	 * Not filled automatically by anything here; callers that modify a record set these stamps
	 * themselves.
	 */
	@Column(name = "Date_Modify")
	private Date dateModify;

	@Column(name = "User_Modify")
	private Long userModify;

	// признак изменения записи на клиенте, не хранится в БД
	@Transient
	private Boolean changed = false;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
	 * Returns the wrapper as stored, so it is null if setChanged(null) was called; a new instance
	 * starts at false.
	 */
	public Boolean hasChanged() {
		return changed;
	}

	public void setChanged(Boolean changed) {
		this.changed = changed;
	}

	/**
	 * Версия не хранится, всегда 0
	 */
	public int getVersion() {
		return 0;
	}
}
