/*
 * JPA entity for the NVA_SPR_FAU_USER_CONTROL table of employees who can be assigned to audits. It
 * repeats the columns of the other lookups without extending NVA_SPR_Base. Its id is a generated
 * UUID string rather than a database identity number. It keeps the full name and the separate name
 * parts side by side, and nothing here keeps them in step. getVersion always returns 0.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Сотрудники, включаемые в аудиторские проверки
 */
@Entity
@Table(name = "NVA_SPR_FAU_USER_CONTROL")
public class NVA_SPR_FAU_USER_CONTROL {

	/**
	 * Hibernate generates the UUID string on first persist, so the id is null until then.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
			parameters = @Parameter(name = "uuid_gen_strategy_class",
			value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
	@Column(name = "ID")
	private String id;

	/**
	 * Plain text code; nothing here checks that it is unique.
	 */
	@Column(name = "CODE")
	private String code;

	// ФИО
	@Column(name = "Name_Short")
	private String name;

	/**
	 * Surname, given name and patronymic are kept in separate columns next to the combined
	 * Name_Short, and setting one does not update the others.
	 */
	@Column(name = "Familiya")
	private String familiya;

	@Column(name = "Imya")
	private String imya;

	@Column(name = "Otchestvo")
	private String otchestvo;

	// должность
	@Column(name = "Post")
	private String post;

	@Column(name = "DATE_BEGIN")
	private Date dateBegin;

	@Column(name = "DATE_END")
	private Date dateEnd;

	/**
	 * Boolean wrapper, so a NULL column loads as null, and unboxing it without a check throws
	 * NullPointerException.
	 */
	@Column(name = "IsDeleted")
	private Boolean isDeleted;

	@Column(name = "Date_Modify")
	private Date dateModify;

	/**
	 * Numeric user reference stored as a plain value, not as a relation to a user entity.
	 */
	@Column(name = "User_Modify")
	private Long userModify;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getFamiliya() {
		return familiya;
	}

	public void setFamiliya(String familiya) {
		this.familiya = familiya;
	}

	public String getImya() {
		return imya;
	}

	public void setImya(String imya) {
		this.imya = imya;
	}

	public String getOtchestvo() {
		return otchestvo;
	}

	public void setOtchestvo(String otchestvo) {
		this.otchestvo = otchestvo;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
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

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Boolean isDeleted) {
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
	 * Constant 0: there is no version column, so any code comparing versions always sees the same
	 * value.
	 */
	public int getVersion() {
		return 0;
	}
}
