/*
 * JPA entity for a value row that belongs to one reference item through the ID_Violation column;
 * it is the owning side of SprStructureItem.values.
 */
package ru.brimelia.bis.violation.structure.domain.dto;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "NVA_SPR_AUD_Violation_Formal", schema = "dbo")
@Access(AccessType.FIELD)
public class SprStructureValue {
    @Id
    @Column(name = "ID", updatable = false, insertable = false, nullable = false)
    private Long id;

    /**
     * This table keeps its nominative names in Name and Name_Multi, so only those two attributes
     * are remapped; the other cases keep Named's default columns.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "singularNominative", column = @Column(name = "Name")),
            @AttributeOverride(name = "pluralNominative", column = @Column(name = "Name_Multi"))
    })
    private Named named;

    /**
     * The association is lazy, so the parent item is loaded only when it is accessed.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_Violation")
    private SprStructureItem element;

    @Embedded
    private Actual actual;

    public Long getId() {
        return id;
    }

    public Named getNamed() {
        return named;
    }
}
