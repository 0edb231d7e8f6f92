/*
 * Maps one measure for a plan row as an editable Hibernate entity. It points at its
 * ViolationPlanRow and records a free-text elimination term, an elimination date and flag, the
 * measures, executor, execution date and comment. It also keeps modification stamps, a deleted
 * flag and an optimistic-lock version, and takes its id from the same version-one UUID generator
 * as ViolationPlanHeader.
 */
package ru.brimelia.bis.audit.violation.plan.domain;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Мероприятие по устранению нарушения (строки плана).
 */
@Entity
public class ViolationPlanMeasure {
    /**
     * The id is generated on persist and has no setter, so a measure not yet saved returns null
     * from getId.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid",
            strategy = "org.hibernate.id.UUIDGenerator",
            parameters = {
                    @Parameter(name = "uuid_gen_strategy_class",
                            value = "org.hibernate.id.uuid.CustomVersionOneStrategy")
            })
    @Column
    private String id;

    /**
     * Required link to the owning row through Row_ID; a measure needs setRow before it is
     * persisted.
     */
    @ManyToOne
    @JoinColumn(name = "Row_ID", nullable = false)
    private ViolationPlanRow row;

    /**
     * The term is free text while dateElimination is a LocalDate, so the two are stored side by
     * side and nothing converts one to the other.
     */
    @Column(name = "TermElimination")
    private String termElimination;

    @Column(name = "DateElimination")
    private LocalDate dateElimination;

    /**
     * Primitive flags, so isEliminated and isDeleted both read false on a new measure;
     * setEliminated does not touch dateElimination.
     */
    @Column(name = "IsEliminated")
    private boolean isEliminated;

    @Column(name = "Measures")
    private String measures;

    @Column(name = "Executor")
    private String executor;

    @Column(name = "DateExecute")
    private LocalDate dateExecute;

    @Column(name = "Comment")
    private String comment;

    /**
     * dateModify and userModify are plain fields that nothing here fills; the caller sets them on
     * each change.
     */
    @Column(name = "DateModify")
    private LocalDateTime dateModify;

    @Column(name = "UserModify")
    private String userModify;

    /**
     * Hibernate raises this on each update and rejects a write made with a stale value, as it does
     * for the plan header.
     */
    @Version
    @Column(name = "Version")
    private int version;

    @Column(name = "IsDeleted")
    private boolean isDeleted;

    public String getId() {
        return id;
    }

    public ViolationPlanRow getRow() {
        return row;
    }

    public void setRow(ViolationPlanRow row) {
        this.row = row;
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

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
