/*
 * Mutable data holder for one checkup report, with a getter and setter for every field and no
 * other logic, so whatever fills it decides every value. Most text fields start as empty strings
 * and the counters start at zero. The identifiers checkupId and planId and the date actDate start
 * as null. The begin, end and modification dates start at the moment the object is built. The two
 * boolean flags use is/set accessor names, so bean and JSON tools see them as the properties
 * sendOrder and existOrder.
 */
package ru.brimelia.bis.audit.violation.plan.dto;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Данные отчёта (контрольного мероприятия).
 */
public class CheckupInfo {
    /**
     * Left null until set, unlike most string fields here, which start empty; code reading it must
     * allow for null.
     */
    private String  checkupId;
    /**
     * Defaults to 2017 when no year is set; the type is boxed, so a setter call can also put null
     * here.
     */
    private Integer finYear = 2017;
    private String instituteId= "";
    private String instituteCode = "";
    private String instituteNameShort = "";
    private String instituteNameFull = "";
    /**
     * Starts at -1 rather than null, so an unset id reads as -1 and not as a missing value.
     */
    private Long   auditOrgId = -1L;
    private String auditOrgName = "";
    private String typeCheckup = "";
    private String period = "";
    /**
     * Evaluated once per instance with the system clock and default time zone, so a fresh object
     * spans today to today until both dates are set.
     */
    private LocalDate dateBegin  = LocalDate.now();
    private LocalDate dateEnd = LocalDate.now();
    private String actId = "";
    private String actNum = "";
    /**
     * Has no default and stays null until setActDate is called, unlike the begin and end dates.
     */
    private LocalDate actDate;
    /**
     * Both counters start at 0 but are boxed, so passing null to a setter replaces the zero;
     * nothing here keeps the eliminated count at or below the total.
     */
    private Long violationCountTotal = 0L;
    private Long violationCountEliminated = 0L;
    /**
     * The numeric status and its display name are separate fields, and nothing here keeps them in
     * step.
     */
    private int statusCode = 0;
    private String statusName = "";
    /**
     * Set to the construction moment, so an object that is never updated still carries a modify
     * time.
     */
    private LocalDateTime dateModify = LocalDateTime.now();
    private String  userModify = "";
    /**
     * Null by default, like checkupId.
     */
    private String planId;
    private String      chiefInstitute = "";
    private String      termConsideration = "";
    private String      termAnswer = "";
    /**
     * The field names start with "is", but the accessors are isSendOrder/setSendOrder and
     * isExistOrder/setExistOrder, so bean tools name the properties without the prefix.
     */
    private boolean     isSendOrder = false;
    private boolean     isExistOrder = false;
    /**
     * No-argument constructor for frameworks that build beans by reflection; every starting value
     * comes from the field initialisers above.
     */
    public CheckupInfo() {
    }

    public String getCheckupId() {
        return checkupId;
    }

    public void setCheckupId(String checkupId) {
        this.checkupId = checkupId;
    }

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

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getActNum() {
        return actNum;
    }

    public void setActNum(String actNum) {
        this.actNum = actNum;
    }

    public LocalDate getActDate() {
        return actDate;
    }

    public void setActDate(LocalDate actDate) {
        this.actDate = actDate;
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

    public String getChiefInstitute() {
        return chiefInstitute;
    }

    public void setChiefInstitute(String chiefInstitute) {
        this.chiefInstitute = chiefInstitute;
    }

    public String getTermConsideration() {
        return termConsideration;
    }

    public void setTermConsideration(String termConsideration) {
        this.termConsideration = termConsideration;
    }

    public String getTermAnswer() {
        return termAnswer;
    }

    public void setTermAnswer(String termAnswer) {
        this.termAnswer = termAnswer;
    }

    public boolean isSendOrder() {
        return isSendOrder;
    }

    public void setSendOrder(boolean sendOrder) {
        isSendOrder = sendOrder;
    }

    public boolean isExistOrder() {
        return isExistOrder;
    }

    public void setExistOrder(boolean existOrder) {
        isExistOrder = existOrder;
    }


}
