/*
 * Holds one checkup result row for a classifier violation as a flat JSON bean. The identifiers of
 * the violation, program and checkup travel as strings, beside the question number, the reporting
 * period, the checkup dates, the institute details, the financial year and the topic. Every
 * property is in the ListViolation view, and no method does more than read or write its field, so
 * all shaping of the data happens in the code that fills the bean.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView.ListViolation;

/**
 * Результат контрольного мероприятия, в котором выявлено (или проверено) нарушение классификатора.
 */
public class ViolationCheckupResult {
    @JsonView(ListViolation.class)
    private String violationId;
    @JsonView(ListViolation.class)
    private String violationText;
    /**
     * A primitive flag, so it reads false until set and is never null in JSON; unlike the boxed
     * fields, an unset value cannot be told apart from a negative one.
     */
    @JsonView(ListViolation.class)
    private boolean violation;
    /**
     * Boxed Integer, so a result without a question number serializes as null rather than 0.
     */
    @JsonView(ListViolation.class)
    private Integer questionNum;
    @JsonView(ListViolation.class)
    private String programId;
    @JsonView(ListViolation.class)
    private String checkupId;
    /**
     * Two date ranges are kept apart: periodBegin with periodEnd, and checkupBegin with
     * checkupEnd; none of the four is checked against its partner.
     */
    @JsonView(ListViolation.class)
    private LocalDate periodBegin;
    @JsonView(ListViolation.class)
    private LocalDate periodEnd;
    @JsonView(ListViolation.class)
    private LocalDate checkupBegin;
    @JsonView(ListViolation.class)
    private LocalDate checkupEnd;
    @JsonView(ListViolation.class)
    private String instituteId;
    @JsonView(ListViolation.class)
    private String instituteCode;
    @JsonView(ListViolation.class)
    private String instituteNameShort;
    @JsonView(ListViolation.class)
    private String instituteNameFull;
    /**
     * Boxed like questionNum, so a missing year stays null instead of turning into 0.
     */
    @JsonView(ListViolation.class)
    private Integer finYear;
    @JsonView(ListViolation.class)
    private String topicCheckup;

    public String getViolationId() {
        return violationId;
    }

    public void setViolationId(String violationId) {
        this.violationId = violationId;
    }

    public String getViolationText() {
        return violationText;
    }

    public void setViolationText(String violationText) {
        this.violationText = violationText;
    }

    /**
     * Named getViolation rather than isViolation; Jackson accepts a get-prefixed getter for a
     * boolean, so the JSON property is still violation.
     */
    public boolean getViolation() {
        return violation;
    }

    public void setViolation(boolean violation) {
        this.violation = violation;
    }

    public Integer getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(Integer questionNum) {
        this.questionNum = questionNum;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getCheckupId() {
        return checkupId;
    }

    public void setCheckupId(String checkupId) {
        this.checkupId = checkupId;
    }

    public LocalDate getPeriodBegin() {
        return periodBegin;
    }

    public void setPeriodBegin(LocalDate periodBegin) {
        this.periodBegin = periodBegin;
    }

    public LocalDate getPeriodEnd() {
        return periodEnd;
    }

    public void setPeriodEnd(LocalDate periodEnd) {
        this.periodEnd = periodEnd;
    }

    public LocalDate getCheckupBegin() {
        return checkupBegin;
    }

    public void setCheckupBegin(LocalDate checkupBegin) {
        this.checkupBegin = checkupBegin;
    }

    public LocalDate getCheckupEnd() {
        return checkupEnd;
    }

    public void setCheckupEnd(LocalDate checkupEnd) {
        this.checkupEnd = checkupEnd;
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

    public Integer getFinYear() {
        return finYear;
    }

    public void setFinYear(Integer finYear) {
        this.finYear = finYear;
    }

    public String getTopicCheckup() {
        return topicCheckup;
    }

    public void setTopicCheckup(String topicCheckup) {
        this.topicCheckup = topicCheckup;
    }
}
