/*
 * Carries one audit-plan row to and from the client as JSON. It holds plan and row ids, financial
 * year, kind, department, institute, topic, checkup and organisation, period and dates, status,
 * funding sum, who last changed the row and when, a reason, and the member set. The class-level
 * annotation makes Jackson skip unknown JSON properties instead of failing the read. The class
 * holds no logic, so each value is only what the sender or the server code put there.
 */
package ru.brimelia.bis.audit.plan.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.Set;

import ru.brimelia.bis.audit.server.domain.AuditMember;

/**
 * Строка плана контрольных мероприятий (для обмена с клиентом в JSON)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanRow {

	/**
	 * Both ids are strings, matching the string UUID keys used by the audit entities.
	 */
	private String planId;
	private String rowId;
	/**
	 * Integer rather than int, so a row sent without a year reads as null, not 0. The same holds
	 * for topicId, checkupId, orgId, statusCode and financingSum.
	 */
	private Integer finYear;
	private String kind;
	private String depNameFull;
	/**
	 * Department, institute, topic, checkup and organisation are each carried both as a key and as
	 * display text, side by side in these fields.
	 */
	private String depCode;
	private String instituteId;
	private String instituteCode;
	private String instituteNameShort;
	private String instituteNameFull;
	private Long topicId;
	private String topicName;
	private Long checkupId;
	private String checkupName;
	private Long orgId;
	private String orgCode;
	private String orgName;
	/**
	 * period is free text, separate from the dateBegin and dateEnd pair below.
	 */
	private String period;
	/**
	 * dateBegin and dateEnd are java.util.Date, while dateModify is LocalDateTime, so Jackson
	 * handles them differently. The LocalDateTime field needs Java time support registered on the
	 * mapper.
	 */
	private Date dateBegin;
	private Date dateEnd;
	private Integer statusCode;
	private Double financingSum;
	private LocalDateTime dateModify;
	/**
	 * userModify is a plain string, not a user reference, so it keeps whatever name was sent.
	 */
	private String userModify;
	private String reason;
	/**
	 * There is no initializer, so a row read from JSON without members keeps null here rather than
	 * an empty set. AuditMember defines no equals or hashCode, so the set tells members apart by
	 * identity, and two members with equal content stay as separate entries.
	 */
	private Set<AuditMember> members;

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public Integer getFinYear() {
		return finYear;
	}

	public void setFinYear(Integer finYear) {
		this.finYear = finYear;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getDepNameFull() {
		return depNameFull;
	}

	public void setgetDepNameFull(String depNameFull) {
		this.depNameFull = depNameFull;
	}

	public String getDepCode() {
		return depCode;
	}

	public void setDepCode(String depCode) {
		this.depCode = depCode;
	}

	public String getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(String instituteId) {
		this.instituteId = instituteId;
	}

	public String getInstituteCode() {
		return instituteCode;
	}

	public void setInstituteCode(String instituteCode) {
		this.instituteCode = instituteCode;
	}

	public String getInstituteNameShort() {
		return instituteNameShort;
	}

	public void setInstituteNameShort(String instituteNameShort) {
		this.instituteNameShort = instituteNameShort;
	}

	public String getInstituteNameFull() {
		return instituteNameFull;
	}

	public void setInstituteNameFull(String instituteNameFull) {
		this.instituteNameFull = instituteNameFull;
	}

	public Long getTopicId() {
		return topicId;
	}

	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public Long getCheckupId() {
		return checkupId;
	}

	public void setCheckupId(Long checkupId) {
		this.checkupId = checkupId;
	}

	public String getCheckupName() {
		return checkupName;
	}

	public void setCheckupName(String checkupName) {
		this.checkupName = checkupName;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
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

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public Double getFinancingSum() {
		return financingSum;
	}

	public void setFinancingSum(Double financingSum) {
		this.financingSum = financingSum;
	}

	public LocalDateTime getDateModify() {
		return dateModify;
	}

	public void setDateModify(LocalDateTime dateModify) {
		this.dateModify = dateModify;
	}

	public String getUserModify() {
		return userModify;
	}

	public void setUserModify(String userModify) {
		this.userModify = userModify;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Set<AuditMember> getMembers() {
		return members;
	}

	public void setMembers(Set<AuditMember> members) {
		this.members = members;
	}
}
