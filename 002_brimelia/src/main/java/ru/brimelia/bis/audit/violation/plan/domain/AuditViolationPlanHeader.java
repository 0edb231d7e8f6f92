package ru.brimelia.bis.audit.violation.plan.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/**
 * Заголовок плана для {@link AuditViolationPlanRow}: таблица {@link ViolationPlanHeader}, только для чтения.
 */
@Entity
@Immutable
@Table(name = "ViolationPlanHeader")
public class AuditViolationPlanHeader {
    /**
     * Maps only the id of the plan header table, and Hibernate ignores writes through it. Plans
     * are changed via ViolationPlanHeader.
     */
    @Id
    @Column(name = "id")
    private String id;

    public String getId() {
        return id;
    }
}
