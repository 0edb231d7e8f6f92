/*
 * Maps one violation found against an audit question to a JPA entity, keyed by a time-based UUID
 * string and tied to its AuditQuestion through Question_ID. The class has no rules of its own
 * beyond how the id is generated and the defaults on its fields.
 */
package ru.brimelia.bis.audit.violation.plan.domain;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.audit.server.domain.AuditQuestion;

@Entity
public class AuditCheckupViolation {

    /**
     * Hibernate fills the id on persist with a UUID from CustomVersionOneStrategy and stores it as
     * a String, so a new instance returns null from getId until it is persisted or setId is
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

    @Column(name = "SprViolation_ID")
    private Long violationId;

    /**
     * CascadeType.ALL includes PERSIST, MERGE and REMOVE, so each of these done on this violation
     * through the EntityManager is also done to the referenced question. Because of nullable =
     * false, a question must be set before flush.
     */
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "Question_ID", nullable = false)
    private AuditQuestion question;

    @Column(name = "IsMissing")
    private boolean isMissing;

    @Column(name = "IsResolved")
    private boolean isResolved;

    @Column(name = "ActText")
    private String textAct;

    /**
     * New instances start at -1 rather than null. A loaded row takes the stored OrderNumber
     * instead, which can be null because the type is Integer and the column is nullable by
     * default.
     */
    @Column(name = "OrderNumber")
    private Integer numOrder = -1;

    /**
     * This is only a column flag: setting it removes nothing from the table.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getViolationId() {
        return violationId;
    }

    public void setViolationId(Long violationId) {
        this.violationId = violationId;
    }

    public AuditQuestion getQuestion() {
        return question;
    }

    public void setQuestion(AuditQuestion question) {
        this.question = question;
    }

    public boolean isMissing() {
        return isMissing;
    }

    public void setMissing(boolean missing) {
        isMissing = missing;
    }

    public boolean isResolved() {
        return isResolved;
    }

    public void setResolved(boolean resolved) {
        isResolved = resolved;
    }

    public String getTextAct() {
        return textAct;
    }

    public void setTextAct(String textAct) {
        this.textAct = textAct;
    }

    public Integer getNumOrder() {
        return numOrder;
    }

    public void setNumOrder(Integer numOrder) {
        this.numOrder = numOrder;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

}
