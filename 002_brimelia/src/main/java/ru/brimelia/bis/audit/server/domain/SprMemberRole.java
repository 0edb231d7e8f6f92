/*
 * JPA entity for the member-role reference table, exposing its code, short name, validity dates
 * and deleted flag with no setters except for id. After JPA loads a row, initialize() compares
 * code against three constants and stores the results as transient flags, which the isChief,
 * isDeputy and isAgreed accessors return.
 */
package ru.brimelia.bis.audit.server.domain;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PostLoad;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "NVA_SPR_FKAU_MemberRole")
public class SprMemberRole {

	/**
	 * The code values that initialize() matches exactly against the code column.
	 */
	public static final String CODE_CHIEF = "01";
	public static final String CODE_DEPUTY = "02";
	public static final String CODE_AGREED = "03";

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "CODE")
	private String code;

	@Column(name = "Name_Short")
	private String name;

	@Column(name = "DATE_BEGIN")
	private LocalDate commenced;

	@Column(name = "DATE_END")
	private LocalDate expired;

	@Column(name = "IsDeleted")
	private Boolean deleted;

	@Transient
	private boolean isChief;

	@Transient
	private boolean isDeputy;

	@Transient
	private boolean isAgreed;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public LocalDate getCommenced() {
		return commenced;
	}

	public LocalDate getExpired() {
		return expired;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public boolean isChief() {
		return isChief;
	}

	public boolean isDeputy() {
		return isDeputy;
	}

	public boolean isAgreed() {
		return isAgreed;
	}

	/**
	 * The entity is not versioned; always returns 0.
	 */
	public int getVersion() {
		return 0;
	}

	@PostLoad
	public void initialize() {
		// Calling equals on the constant gives false for a null code rather than throwing; for
		// example, code "02" sets only isDeputy to true.
		this.isChief = CODE_CHIEF.equals(code);
		this.isDeputy = CODE_DEPUTY.equals(code);
		this.isAgreed = CODE_AGREED.equals(code);
	}

}
