/*
 * Maps a row of NVA_SPR_FKAU_Proc_Process that may point through ID_Parent to another row of the
 * same table, which forms a tree. OperationBudgetControl walks one step up this tree to find a
 * procedure for a process. JSON input with properties this class lacks is accepted, and those
 * properties are dropped.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Filters;

@Entity
@Table(name = "[NVA_SPR_FKAU_Proc_Process]")
@FilterDefs(value = {
        @FilterDef(name = "dataNotDeleted",
                defaultCondition = "IsDeleted = 0")
})
@Filters(value = {@Filter(name = "dataNotDeleted")})
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcedureBudgetControl extends NVA_SPR_Base {

    /**
     * Родительский процесс
     * (NVA_SPR_FKAU_Proc_Process.ID)
     */
    @ManyToOne
    @JoinColumn(name = "ID_Parent", nullable = true)
    private ProcedureBudgetControl procedureBudgetControl;

    @Column(name = "OrgHierarchy")
    private int orgHierarchy;

    // Returns the row referenced by ID_Parent, or null for a top-level row.
    public ProcedureBudgetControl getParent() {
        return procedureBudgetControl;
    }

}
