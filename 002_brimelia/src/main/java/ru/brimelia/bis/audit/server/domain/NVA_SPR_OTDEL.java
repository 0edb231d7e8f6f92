/*
 * JPA entity for a subdivision record in the FOIS_NSI catalog. It requires a link to
 * NVA_SPR_Departments and holds a full name and a code. getIdDep and setIdDep expose that link as
 * a bare id. getOtdel and setOtdel present the entity as a property of itself, so a whole
 * subdivision can be copied in.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

@Entity
@Table(catalog = "FOIS_NSI", name = "NVA_SPR_OTDEL")
@FilterDefs(@FilterDef(name = "FK_MethodNotDeleted", defaultCondition = "IsDeleted = 0"))
public class NVA_SPR_OTDEL extends NVA_SPR_Base {

    @OneToOne
    @JoinColumn(name = "ID_Dep", nullable = false)
    private NVA_SPR_Departments dep;

    public NVA_SPR_Departments getDep() {
        return dep;
    }

    public void setDep(NVA_SPR_Departments dep) {
        this.dep = dep;
    }

    @Column(name = "Name_Full")
    private String nameFull;

    public String getNameFull() {
        return nameFull;
    }

    public void setNameFull(String nameFull) {
        this.nameFull = nameFull;
    }

    //код отдела, но поле именно Code_Dep!!!
    @Column(name = "CODE_Dep")
    private String codeDep;

    public String getCodeDep() {
        return codeDep;
    }

    public void setCodeDep(String codeDep) {
        this.codeDep = codeDep;
    }

    /**
     * This returns -1 when no department is linked, and otherwise returns the linked department's
     * id.
     */
    public long getIdDep() {
        if (dep != null) {
            return dep.getId();
        } else {
            return -1;
        }
    }

    /**
     * This replaces any loaded department with a new NVA_SPR_Departments object that holds only
     * the id. The replacement is enough to write the ID_Dep join column, but its other fields stay
     * at their defaults.
     */
    public void setIdDep(long idDep) {
        NVA_SPR_Departments newDep = new NVA_SPR_Departments();
        newDep.setId(idDep);
        this.dep = newDep;
    }

    public NVA_SPR_OTDEL getOtdel() {
        return this;
    }

    /**
     * This copies the id, code, names, dates, deletion flag and modifying user from otdel, and it
     * always marks this entity as changed. It does not copy dep or codeDep. A null otdel throws a
     * NullPointerException on the first call.
     */
    public void setOtdel(NVA_SPR_OTDEL otdel) {
        this.setId(otdel.getId());
        this.setCode(otdel.getCode());
        this.setNameFull(otdel.getNameFull());
        this.setName(otdel.getName());
        this.setChanged(true);
        this.setDateBegin(otdel.getDateBegin());
        this.setDateEnd(otdel.getDateEnd());
        this.setDateModify(otdel.getDateModify());
        this.setIsDeleted(otdel.getIsDeleted());
        this.setUserModify(otdel.getUserModify());
    }
}
