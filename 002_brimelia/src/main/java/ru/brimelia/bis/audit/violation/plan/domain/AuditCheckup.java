/*
 * Maps the checkup table as a read-only Hibernate entity. @Immutable makes Hibernate skip updates
 * to loaded instances, and since there are no setters, the fields are filled only by field access
 * when rows load. The acts list is the inverse side of AuditCheckupAct.checkup, so the act rows,
 * not this entity, hold the Checkup_ID link.
 */
package ru.brimelia.bis.audit.violation.plan.domain;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Where;

import ru.brimelia.bis.audit.server.domain.AuditProgram;

/**
 * Проверка (контрольное мероприятие) для плана устранения нарушений: та же таблица, что у
 * {@code ru.brimelia.bis.audit.violation.domain.Checkup}, только для чтения.
 */
@Entity
@Immutable
public class AuditCheckup {
    @Id
    @Column(name = "ID")
    private String id;

    /**
     * A JPA many-to-one fetches eagerly by default, so loading a checkup also loads its program.
     */
    @ManyToOne
    @JoinColumn(name = "Program_ID")
    private AuditProgram program;

    @Column(name = "Status_ID")
    private Long idStatus;

    @Column(name = "IsDeleted")
    private Boolean isDeleted;

    @Column(name = "Started")
    private LocalDate dateBegin;

    @Column(name = "Finished")
    private LocalDate dateEnd;

    @Column(name = "TermStarted")
    private LocalDate periodBegin;

    @Column(name = "TermFinished")
    private LocalDate periodEnd;

    @OneToMany(mappedBy = "checkup")
    @Where(clause = "(IsDeleted IS NULL OR IsDeleted = 0)")
    @OrderBy("dateAct")
    private List<AuditCheckupAct> acts = new ArrayList<>();

    public String getId() {
        return id;
    }

    public AuditProgram getProgram() {
        return program;
    }

    public Long getIdStatus() {
        return idStatus;
    }

    public LocalDate getDateBegin() {
        return dateBegin;
    }

    public LocalDate getDateEnd() {
        return dateEnd;
    }

    public LocalDate getPeriodBegin() {
        return periodBegin;
    }

    public LocalDate getPeriodEnd() {
        return periodEnd;
    }

    public List<AuditCheckupAct> getActs() {
        return acts;
    }
}
