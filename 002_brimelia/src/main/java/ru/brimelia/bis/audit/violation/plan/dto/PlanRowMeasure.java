/*
 * One measure within a plan row: what is to be done, who is responsible, its term and an execution
 * date, plus an elimination date and an eliminated flag. Only IsExpired computes anything, by
 * comparing the elimination date with today. PlanRow reads isEliminated, getDateElimination,
 * getTermElimination and IsExpired from its list of these objects to build its own values.
 */
package ru.brimelia.bis.audit.violation.plan.dto;

import com.fasterxml.jackson.annotation.JsonGetter;

import java.time.LocalDate;

public class PlanRowMeasure {




    private String rowPlanId;
    private String rowId;

    /**
     * Срок устранения. Дата.
     */
    private String        termElimination = "";
    /**
     * Null means no date is set; IsExpired then reports false, and PlanRow's getDateElimination
     * skips this measure.
     */
    private LocalDate dateElimination;
    private boolean       isEliminated = false;
    /**
     * Меры по устранению
     */
    private String        measures = "";

    /**
     * Ответственный исполнитель
     */
    private String        executor = "";

    /**
     * Дата исполнения
     */
    private LocalDate dateExecute;

    /**
     * Примечание
     */
    private String        comment = "";

    /**
     * Stored flag returned by isExpired(); IsExpired() computes its answer from the date and the
     * eliminated flag and does not read this field.
     */
    private boolean     isExpired = false;

    public String getRowPlanId() {
        return rowPlanId;
    }

    public void setRowPlanId(String rowPlanId) {
        this.rowPlanId = rowPlanId;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getTermElimination() {
        return termElimination;
    }

    public void setTermElimination(String termElimination) {
        this.termElimination = termElimination;
    }

    public LocalDate getDateElimination() {
        return dateElimination;
    }

    public void setDateElimination(LocalDate dateElimination) {
        this.dateElimination = dateElimination;
    }

    public boolean isEliminated() {
        return isEliminated;
    }

    public void setEliminated(boolean eliminated) {
        isEliminated = eliminated;
    }

    public String getMeasures() {
        return measures;
    }

    public void setMeasures(String measures) {
        this.measures = measures;
    }

    public String getExecutor() {
        return executor;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }

    public LocalDate getDateExecute() {
        return dateExecute;
    }

    public void setDateExecute(LocalDate dateExecute) {
        this.dateExecute = dateExecute;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    /**
     * Expired only when a date is set, today is strictly after it, and the measure is not
     * eliminated. For example, yesterday's date with the flag unset gives true, today's date gives
     * false, and any date with the eliminated flag set gives false. "Today" comes from the system
     * clock in the default time zone.
     */
    @JsonGetter("expired")
    public boolean IsExpired() {
        if (dateElimination != null) {
            return LocalDate.now().compareTo(dateElimination) > 0 && !isEliminated;
        }
        return false;
    }

}
