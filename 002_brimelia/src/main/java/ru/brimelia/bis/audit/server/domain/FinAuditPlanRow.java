/*
 * JPA entity for one row of a financial audit plan. It carries a generated UUID string id and a
 * many-to-one link to its FinAuditPlan.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/** Строка плана финансового аудита */
@Entity
public class FinAuditPlanRow {

    /**
     * Assigned by Hibernate's UUIDGenerator on first persist.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = { @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy") })
    @Column
    private String id;

    /**
     * The finAuditPlanId column holds the owning plan's key, and several rows may share one plan.
     */
    @ManyToOne
    @JoinColumn(name = "finAuditPlanId")
    private FinAuditPlan plan;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FinAuditPlan getPlan() {
        return plan;
    }

    public void setPlan(FinAuditPlan plan) {
        this.plan = plan;
    }
}
