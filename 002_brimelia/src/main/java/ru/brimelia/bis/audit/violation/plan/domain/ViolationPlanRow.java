/*
 * Maps one row of a violation plan that points at an AuditCheckupViolation, belongs to a
 * ViolationPlanHeader through Plan_ID and owns a list of ViolationPlanMeasure entities mapped back
 * by their row field. Whether the row counts as eliminated is computed from those measures by
 * isEliminated. The deprecated per-row columns for terms, dates, measures, executor and comment
 * stay mapped and are still loaded and saved. Ids are time-based UUID strings generated on
 * persist, and the Version column gives optimistic locking.
 */
package ru.brimelia.bis.audit.violation.plan.domain;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
public class ViolationPlanRow {
    /**
     * The id is generated on persist as in the other plan entities, and it is null until then
     * unless setId is called.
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
     * Both parent links cascade ALL. Persist, merge and remove on a row therefore carry over to
     * its header and to the checkup violation it points at, and both must be set before flush.
     */
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "Plan_ID", nullable = false)
    private ViolationPlanHeader header;

    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "Violation_ID", nullable = false)
    private AuditCheckupViolation violation;

    /**
     * New rows start at 0.0 instead of null.
     */
    @Column(name = "ViolationSum")
    private Double violationSum = 0D;

    @Column(name = "LinkTextAct")
    private String linkTextAct;

    @Column(name = "IsInclude")
    private boolean isInclude;

    /**
     * With mappedBy = "row", the foreign key is written from each ViolationPlanMeasure's row
     * field. A measure added to this list without its row set leaves the link unsaved. Cascade ALL
     * persists and removes measures together with this row, and isEliminated needs the list to be
     * non-null.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "row")
    private List<ViolationPlanMeasure> listMeasures = new ArrayList<>();

    @Deprecated
    @Column(name = "IsEliminated")
    private boolean isEliminated;

    @Deprecated
    @Column(name = "TermElimination")
    private String termElimination;

    @Deprecated
    @Column(name = "DateElimination")
    private LocalDate dateElimination;

    @Deprecated
    @Column(name = "DateExecute")
    private LocalDate dateExecute;

    @Deprecated
    @Column(name = "Measures")
    private String measures;

    @Deprecated
    @Column(name = "Executor")
    private String executor;

    @Deprecated
    @Column(name = "Comment")
    private String comment;

    @Column(name = "CommentGrbs")
    private String commentGrbs;

    @Column(name = "DateModify")
    private LocalDateTime dateModify;

    @Column(name = "UserModify")
    private String userModify;

    /**
     * Hibernate increments this on each update. A stale value makes the flush or merge fail with
     * an optimistic lock exception.
     */
    @Version
    @Column(name = "Version")
    private int version;

    /**
     * This is only a column flag. Setting it removes neither the row nor its measures.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ViolationPlanHeader getHeader() {
        return header;
    }

    public void setHeader(ViolationPlanHeader header) {
        this.header = header;
    }

    public AuditCheckupViolation getViolation() {
        return violation;
    }

    public void setViolation(AuditCheckupViolation violation) {
        this.violation = violation;
    }

    public Double getViolationSum() {
        return violationSum;
    }

    public void setViolationSum(Double violationSum) {
        this.violationSum = violationSum;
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

    public List<ViolationPlanMeasure> getListMeasures() {
        return listMeasures;
    }

    public void setListMeasures(List<ViolationPlanMeasure> listMeasures) {
        this.listMeasures = listMeasures;
    }

    // Derived from the measures: eliminated once no non-deleted measure is still open
    public boolean isEliminated() {
        // For measures [deleted and open, not deleted and eliminated], the result is true, since
        // the only open measure is deleted. A list in which every measure is deleted also gives
        // true.
        if (listMeasures.size() > 0) {
            return !listMeasures.stream().anyMatch(x -> !x.isDeleted() && !x.isEliminated());
        }
        // An empty list gives false, so a row with no measures never counts as eliminated.
        return false;
    }

    public void setEliminated(boolean eliminated) {
        isEliminated = eliminated;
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

    public LocalDate getDateExecute() {
        return dateExecute;
    }

    public void setDateExecute(LocalDate dateExecute) {
        this.dateExecute = dateExecute;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentGrbs() {
        return commentGrbs;
    }

    public void setCommentGrbs(String commentGrbs) {
        this.commentGrbs = commentGrbs;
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

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
