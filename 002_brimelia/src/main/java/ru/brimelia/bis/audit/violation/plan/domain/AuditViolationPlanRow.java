/*
 * Maps one row of a violation plan as a JPA entity. Each row belongs to an
 * AuditViolationPlanHeader through Plan_ID and names an NVA_SPR_FKAU_VidNar through
 * TypeViolation_ID, then carries free text, a sum, an elimination flag and modification stamps.
 * Ids are time-based UUID strings generated on persist, and the Version column gives optimistic
 * locking, so two edits made concurrently to one row are caught on update. The getters and setters
 * copy fields with no checks.
 */
package ru.brimelia.bis.audit.violation.plan.domain;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VidNar;

@Entity
public class AuditViolationPlanRow {
    /**
     * The id is null on a new instance until Hibernate generates it on persist, or until setId is
     * called.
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
     * Both many-to-one links cascade ALL, which includes REMOVE. Removing a row through the
     * EntityManager therefore also removes its header and its violation type, and persist or merge
     * carry over the same way. Both links must be non-null by flush time.
     */
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "Plan_ID", nullable = false)
    private AuditViolationPlanHeader header;

    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "TypeViolation_ID", nullable = false)
    private NVA_SPR_FKAU_VidNar typeViolation;

    /**
     * New rows start with an empty text and a sum of 0.0 instead of null. Loaded rows take
     * whatever the columns hold.
     */
    @Column(name = "ViolationText")
    private String violationText = "";

    @Column(name = "ViolationSum")
    private Double violationSum = 0D;

    @Column(name = "Measures")
    private String measures;

    /**
     * Here this is a plain stored column. ViolationPlanRow instead derives the same answer from
     * its measures.
     */
    @Column(name = "IsEliminated")
    private boolean isEliminated;

    /**
     * This is kept as free text, not a date, so no format is checked when it is set.
     */
    @Column(name = "TermElimination")
    private String termElimination;

    @Column(name = "Executor")
    private String executor;

    @Column(name = "Comment")
    private String comment;

    /**
     * Nothing in this class fills the modification stamps. They change only through their setters.
     */
    @Column(name = "DateModify")
    private LocalDateTime dateModify;

    @Column(name = "UserModify")
    private String userModify;

    /**
     * Hibernate increments this on each update and fails the flush with an optimistic lock
     * exception when the stored value no longer matches. So merging an instance whose version was
     * set to a stale number fails.
     */
    @Version
    @Column(name = "Version")
    private int version;

    @Column(name = "IsDeleted")
    private boolean isDeleted;

    @Column(name = "NPA_ID")
    private Long npaId;

    @Column(name = "CommentGrbs")
    private String commentGrbs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AuditViolationPlanHeader getHeader() {
        return header;
    }

    public void setHeader(AuditViolationPlanHeader header) {
        this.header = header;
    }

    public NVA_SPR_FKAU_VidNar getTypeViolation() {
        return typeViolation;
    }

    public void setTypeViolation(NVA_SPR_FKAU_VidNar typeViolation) {
        this.typeViolation = typeViolation;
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

    public boolean isEliminated() {
        return isEliminated;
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

    public Long getNpaId() {
        return npaId;
    }

    public void setNpaId(Long npaId) {
        this.npaId = npaId;
    }

    public String getCommentGrbs() {
        return commentGrbs;
    }

    public void setCommentGrbs(String commentGrbs) {
        this.commentGrbs = commentGrbs;
    }
}
