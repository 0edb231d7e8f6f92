/*
 * Maps a row of the NVA_SPR_FKAU_Oper table, taking its common columns from NVA_SPR_Base, and
 * links it through ID_Group to a ProcedureBudgetControl. The getters walk that link to expose two
 * levels, each as a code and a name. The linked record is read as the process and its parent as
 * the procedure. When the dataNotDeleted filter is enabled on the session, rows whose IsDeleted is
 * not 0 are hidden.
 */
package ru.brimelia.bis.audit.server.domain;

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
@Table(name = "[NVA_SPR_FKAU_Oper]")
@FilterDefs(value = {
        @FilterDef(name = "dataNotDeleted",
                defaultCondition = "IsDeleted = 0")
})
@Filters(value = {@Filter(name = "dataNotDeleted")})
public class OperationBudgetControl extends NVA_SPR_Base {

    /**
     * Идентификатор процесса
     * (NVA_SPR_FKAU_Proc_Process.ID)
     */
    @ManyToOne
    @JoinColumn(name = "ID_Group", nullable = true)
    private ProcedureBudgetControl procedureBudgetControl;

    @Column(name = "Level_Visa")
    private Integer levelVisa;

    @Column(name = "Out_DataBase")
    private Integer outDataBase;

    // Reads the code of the linked process's parent. Returns an empty string when either the link
    // or the parent is missing, so a process with no parent yields no procedure code.
    public String getProcedureCode() {
        if (procedureBudgetControl != null && procedureBudgetControl.getParent() != null) {
            return procedureBudgetControl.getParent().getCode();
        } else {
            return "";
        }
    }

    // Uses the same two-step walk as getProcedureCode but returns the parent's name, again an
    // empty string when either step is null.
    public String getProcedureName() {
        if (procedureBudgetControl != null && procedureBudgetControl.getParent() != null) {
            return procedureBudgetControl.getParent().getName();
        } else {
            return "";
        }
    }


    // Reads the directly linked record, one level below what getProcedureCode reads. Falls back to
    // an empty string when no link is set.
    public String getProccessCode() {
        if (procedureBudgetControl != null) {
            return procedureBudgetControl.getCode();
        } else {
            return "";
        }
    }

    public String getProccessName() {
        if (procedureBudgetControl != null) {
            return procedureBudgetControl.getName();
        } else {
            return "";
        }
    }

    public Integer getLevelVisa() {
        return levelVisa;
    }

    public Integer getOutDataBase() {
        return outDataBase;
    }

    public void setLevelVisa(Integer levelVisa) {
        this.levelVisa = levelVisa;
    }

    public void setOutDataBase(Integer outDataBase) {
        this.outDataBase = outDataBase;
    }

    public ProcedureBudgetControl getProcedureBudgetControl() {
        return procedureBudgetControl;
    }

    public void setProcedureBudgetControl(ProcedureBudgetControl procedureBudgetControl) {
        this.procedureBudgetControl = procedureBudgetControl;
    }

}
