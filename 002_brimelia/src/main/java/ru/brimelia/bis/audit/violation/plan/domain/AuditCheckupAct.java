/*
 * Maps a checkup act as a read-only Hibernate entity that owns the Checkup_ID link back to
 * AuditCheckup.
 */
package ru.brimelia.bis.audit.violation.plan.domain;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Immutable;

/**
 * Акт проверки для плана устранения нарушений: та же таблица, что у
 * {@code ru.brimelia.bis.audit.violation.domain.Act}, только для чтения.
 */
@Entity
@Immutable
public class AuditCheckupAct {
    @Id
    @Column(name = "ID")
    private String id;

    /**
     * Owning side of the link; it has no getter, so code reaches the checkup only from the other
     * side.
     */
    @ManyToOne
    @JoinColumn(name = "Checkup_ID")
    private AuditCheckup checkup;

    @Column(name = "Num")
    private String numAct;

    @Column(name = "Created")
    private LocalDate dateAct;

    @Column(name = "IsDeleted")
    private Boolean isDeleted;

    public String getId() {
        return id;
    }

    public String getNumAct() {
        return numAct;
    }

    public LocalDate getDateAct() {
        return dateAct;
    }
}
