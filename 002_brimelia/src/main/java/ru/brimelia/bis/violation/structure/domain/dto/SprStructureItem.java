/*
 * Read-side JPA entity for reference items, each with its case names, lazily loaded values and
 * validity block. It declares the Hibernate filter whose condition comes from Actual and applies
 * it both to the item rows and to the values collection. With the filter enabled, items and their
 * values are limited to non-deleted rows valid in the requested period.
 */
package ru.brimelia.bis.violation.structure.domain.dto;

import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;

@Entity
@Table(name = "NVA_SPR_AUD_Violation", schema = "dbo")
@Access(AccessType.FIELD)
@FilterDef(
        name = Actual.FILTER,
        parameters = {
                @ParamDef(name = Actual.FILTER_STARTED, type = "LocalDate"),
                @ParamDef(name = Actual.FILTER_FINISHED, type = "LocalDate")
        }
)
@Filter(name = Actual.FILTER, condition = Actual.FILTER_CONDITION)
public class SprStructureItem {
    // JPA never writes this id, because the column is neither insertable nor updatable.
    @Id
    @Column(name = "ID", updatable = false, insertable = false, nullable = false)
    private Long id;

    @Embedded
    private Named named;

    @OneToMany(mappedBy = "element", fetch = FetchType.LAZY)
    @Filter(name = Actual.FILTER, condition = Actual.FILTER_CONDITION)
    private Set<SprStructureValue> values;

    @Embedded
    private Actual actual;

    public Long getId() {
        return id;
    }

    public Named getNamed() {
        return named;
    }

    public Set<SprStructureValue> getValues() {
        return values;
    }
}
