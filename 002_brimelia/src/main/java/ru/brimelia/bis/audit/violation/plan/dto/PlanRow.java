/*
 * One row of a violation plan, holding the violation's type, text and sum, the npa fields, and a
 * list of PlanRowMeasure entries. Most members are plain storage. The JSON-annotated methods at
 * the end derive the row's expired flag, its elimination counts, its eliminated flag and its
 * elimination date from the measure list on each call, so these values follow any change to the
 * measures. getTermElimination likewise prefers the measure's term when exactly one measure
 * exists. The list starts empty, and setListMeasure stores the list it is given.
 */
package ru.brimelia.bis.audit.violation.plan.dto;

import com.fasterxml.jackson.annotation.JsonGetter;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PlanRow {

    private String        planId;
    private String        rowId;
    /**
     * Rows are included by default.
     */
    private boolean       isInclude = true;
    private Long          violationTypeId;
    private String        violationTypeName = "";
    private String        violationText = "";
    /**
     * Starts at 0.0 but is boxed, so a setter call may put null here.
     */
    private Double        violationSum = 0.0;

    private String linkTextAct = "";
    /**
     * Срок устранения
     */
    private String        termElimination = "";

    /**
     * Меры по устранению
     */
    @Deprecated
    private String        measures = "";

    /**
     * Ответственный исполнитель
     */
    @Deprecated
    private String        executor = "";

    /**
     * Дата исполнения
     */
    @Deprecated
    private LocalDate dateExecute;
    /**
     * Text form of the execution date, kept apart from dateExecute; neither field is derived from
     * the other here.
     */
    private String    dateExecuteStr = "";

    /**
     * Примечание
     */
    @Deprecated
    private String        comment = "";

    private String commentGrbs = "";

    private Long          npaId;
    private String        npaName = "";
    private String        npaType = "";
    private String        npaNum = "";
    private LocalDate npaDate;

    private boolean     isExpired = false;

    /**
     * Номер строки в таблице.
     */
    private Integer     numOrder = -1;

    /**
     * Must not be null, because every derived getter below calls size() or stream() on it; it
     * starts as an empty mutable list for that reason.
     */
    private List<PlanRowMeasure> listMeasure = new ArrayList<>();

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

    public String getLinkTextAct() {
        return linkTextAct;
    }

    public void setLinkTextAct(String linkTextAct) {
        this.linkTextAct = linkTextAct;
    }

    public boolean isInclude() {
        return isInclude;
    }

    public void setInclude(boolean include) {
        isInclude = include;
    }

    public List<PlanRowMeasure> getListMeasure() {
        return listMeasure;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up in the
     * derived values below.
     */
    public void setListMeasure(List<PlanRowMeasure> listMeasure) {
        this.listMeasure = listMeasure;
    }

    public Long getViolationTypeId() {
        return violationTypeId;
    }

    public void setViolationTypeId(Long violationTypeId) {
        this.violationTypeId = violationTypeId;
    }

    public String getViolationTypeName() {
        return violationTypeName;
    }

    public void setViolationTypeName(String violationTypeName) {
        this.violationTypeName = violationTypeName;
    }

    public String getViolationText() {
        return violationText;
    }

    public void setViolationText(String violationText) {
        this.violationText = violationText;
    }

    public Double getViolationSum() {
        return violationSum;
    }

    public void setViolationSum(Double violationSum) {
        this.violationSum = violationSum;
    }

    public String getMeasures() {
        return measures;
    }

    public void setMeasures(String measures) {
        this.measures = measures;
    }

    private long countElimination;
    private long countTotal;
    private boolean isEliminated;
    public void setEliminated(boolean eliminated) {

        isEliminated = eliminated;
    }

    /**
     * With exactly one measure, the row's term is that measure's term and the stored field is
     * ignored. With zero measures, or with two or more, it falls back to the value given to
     * setTermElimination. For example, one measure with term X returns X even when the row's own
     * field is empty.
     */
    public String getTermElimination() {
        if (listMeasure.size() == 1) {
            return listMeasure.get(0).getTermElimination();
        }
        return termElimination;
    }

    public void setTermElimination(String termElimination) {
        this.termElimination = termElimination;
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

    public String getDateExecuteStr() {
        return dateExecuteStr;
    }

    public void setDateExecuteStr(String dateExecuteStr) {
        this.dateExecuteStr = dateExecuteStr;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getNpaId() {
        return npaId;
    }

    public void setNpaId(Long npaId) {
        this.npaId = npaId;
    }

    public String getNpaName() {
        return npaName;
    }

    public void setNpaName(String npaName) {
        this.npaName = npaName;
    }

    public String getNpaType() {
        return npaType;
    }

    public void setNpaType(String npaType) {
        this.npaType = npaType;
    }

    public String getNpaNum() {
        return npaNum;
    }

    public void setNpaNum(String npaNum) {
        this.npaNum = npaNum;
    }

    public LocalDate getNpaDate() {
        return npaDate;
    }

    public void setNpaDate(LocalDate npaDate) {
        this.npaDate = npaDate;
    }

    public String getCommentGrbs() {
        return commentGrbs;
    }

    public void setCommentGrbs(String commentGrbs) {
        this.commentGrbs = commentGrbs;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public Integer getNumOrder() {
        return numOrder;
    }

    public void setNumOrder(Integer numOrder) {
        this.numOrder = numOrder;
    }

    /**
     * True when at least one measure's IsExpired is true; an empty list gives false. The
     * capitalised name is not a bean getter prefix, so the annotation is what makes Jackson write
     * it as "expired".
     */
    @JsonGetter("expired")
    public boolean IsExpired() {
        return listMeasure.stream().filter(x -> x.IsExpired()).count() > 0;
    }

    /**
     * Counts the measures flagged eliminated; for example, three measures with two eliminated
     * gives 2.
     */
    @JsonGetter("countElimination")
    public long getCountElimination() {
        return listMeasure.stream().filter(x -> x.isEliminated()).count();
    }

    /**
     * Number of measures in the list, so 0 for an empty list.
     */
    @JsonGetter("countTotal")
    public long getCountTotal() {
        return  listMeasure.size();

    }

    /**
     * True only when the list is non-empty and every measure is eliminated. For example, 3 of 3
     * gives true and 2 of 3 gives false, and an empty list gives false rather than a vacuous true.
     */
    @JsonGetter("eliminated")
    public boolean IsEliminated() {
        if (listMeasure.size() > 0) {
            long countElimination = listMeasure.stream().filter(x -> x.isEliminated()).count();
            return countElimination == listMeasure.size();
        }
        return false;
    }

    @JsonGetter("dateElimination")
    public LocalDate getDateElimination() {
        // Drops measures with a null date, then sorts the rest in ascending date order, so the
        // last element holds the latest date. With two dated measures and one undated, the later
        // of the two dates is returned.
        List<PlanRowMeasure> arr = listMeasure.stream().filter(x -> x.getDateElimination() != null ).sorted((o1, o2) -> o1.getDateElimination().compareTo(o2.getDateElimination())).collect(Collectors.toList());
        if (arr.size()>0) {
            return arr.get(arr.size() - 1).getDateElimination();
        }
        // Reached when no measure has a date, including when the list is empty.
        return null;
    }
}
