/*
 * Collects a plan's header and rows into one plain bean for transfer. It holds plan and checkup
 * ids, institute and audit-organization details, checkup type and period text, dates, violation
 * counts, status, last change, and a list of PlanRow. Unlike the classifier beans it carries no
 * Jackson view. Its defaults give empty strings, today's date, zero counts and an empty list, so
 * most getters return a value rather than null on a fresh instance.
 */
package ru.brimelia.bis.audit.violation.plan.dto;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * План мероприятий по устранению нарушений (заголовок и строки).
 */
public class PlanInfo {
    /**
     * planId, finYear, checkupId, checkupStatus, auditOrgId and dateModify have no default and are
     * null on a fresh instance.
     */
    private String planId;
    private Integer finYear;
    private String checkupId;
    private Long checkupStatus;
    /**
     * These strings start as "", so a plan without an institute shows empty text instead of null;
     * a setter given null still stores null.
     */
    private String instituteId = "";
    private String instituteCode = "";
    private String instituteNameShort = "";
    private String instituteNameFull = "";
    private Long auditOrgId;
    private String auditOrgName = "";
    private String typeCheckup = "";
    private String period = "";
    /**
     * Both dates take LocalDate.now() when the object is built, in the JVM's default time zone, so
     * an instance never given dates reports its creation day as both begin and end.
     */
    private LocalDate dateBegin = LocalDate.now();
    private LocalDate dateEnd = LocalDate.now();
    /**
     * Total and eliminated counts start at 0L and are set separately; nothing here keeps
     * eliminated at or below total or computes either one from the rows.
     */
    private Long violationCountTotal = 0L;
    private Long violationCountEliminated = 0L;
    /**
     * Primitive int code next to a text name; a fresh plan has code 0 and an empty name.
     */
    private int statusCode;
    private String statusName = "";
    private LocalDateTime dateModify;
    private String userModify = "";
    /**
     * Starts as an empty list, so rows can be added through getRows without a null check.
     */
    private List<PlanRow> rows = new ArrayList<>();

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public Integer getFinYear() {
        return finYear;
    }

    public void setFinYear(Integer finYear) {
        this.finYear = finYear;
    }

    public String getCheckupId() {
        return checkupId;
    }

    public void setCheckupId(String checkupId) {
        this.checkupId = checkupId;
    }

    public Long getCheckupStatus() {
        return checkupStatus;
    }

    public void setCheckupStatus(Long checkupStatus) {
        this.checkupStatus = checkupStatus;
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

    public Long getAuditOrgId() {
        return auditOrgId;
    }

    public void setAuditOrgId(Long auditOrgId) {
        this.auditOrgId = auditOrgId;
    }

    public String getAuditOrgName() {
        return auditOrgName;
    }

    public void setAuditOrgName(String auditOrgName) {
        this.auditOrgName = auditOrgName;
    }

    public String getTypeCheckup() {
        return typeCheckup;
    }

    public void setTypeCheckup(String typeCheckup) {
        this.typeCheckup = typeCheckup;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public LocalDate getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(LocalDate dateBegin) {
        this.dateBegin = dateBegin;
    }

    public LocalDate getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(LocalDate dateEnd) {
        this.dateEnd = dateEnd;
    }

    public Long getViolationCountTotal() {
        return violationCountTotal;
    }

    public void setViolationCountTotal(Long violationCountTotal) {
        this.violationCountTotal = violationCountTotal;
    }

    public Long getViolationCountEliminated() {
        return violationCountEliminated;
    }

    public void setViolationCountEliminated(Long violationCountEliminated) {
        this.violationCountEliminated = violationCountEliminated;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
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

    public List<PlanRow> getRows() {
        return rows;
    }

    /**
     * Stores the given list itself, not a copy, so passing null makes getRows return null, and
     * later edits to the caller's list show here.
     */
    public void setRows(List<PlanRow> rows) {
        this.rows = rows;
    }
}
