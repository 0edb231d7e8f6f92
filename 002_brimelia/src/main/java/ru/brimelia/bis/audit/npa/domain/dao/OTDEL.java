/*
 * JPA entity for NVA_SPR_OTDEL with the same column pattern as Departments, plus a required link
 * to one Departments row through ID_Dep. It also keeps a textual CODE_Dep next to that link. It is
 * a plain bean with no logic, and the database assigns the id on insert.
 */
package ru.brimelia.bis.audit.npa.domain.dao;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "NVA_SPR_OTDEL")
public class OTDEL {

    /**
     * Identity key as in Departments: it is null until the entity is persisted, and inserts run
     * immediately instead of being batched.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "CODE")
    private String code;

    /**
     * A text column kept separately from the depart association; nothing here keeps it in step
     * with the linked department's code.
     */
    @Column(name = "CODE_Dep")
    private String codeDep;

    @Column(name = "Name_Short")
    private String nameShort;

    @Column(name = "Name_Full")
    private String nameFull;


    @Column(name = "DATE_BEGIN")
    private LocalDateTime dtBegin;

    @Column(name = "DATE_END")
    private LocalDateTime dtEnd;

    /**
     * This is a primitive boolean, so a NULL IsDeleted value cannot be loaded into it.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted;


    @Column(name = "Date_Modify")
    private LocalDateTime dtModify;

    @Column(name = "User_Modify")
    private Long userModify;

    @Column(name = "Version")
    private String version;



    /**
     * Under JPA defaults a one-to-one is fetched eagerly, so loading an OTDEL also loads its
     * department. nullable=false makes generated schema declare ID_Dep NOT NULL. This side owns
     * the foreign key, and Departments has no field pointing back.
     */
    @OneToOne
    @JoinColumn(name="ID_Dep", nullable = false)
    private Departments depart;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeDep() {
        return codeDep;
    }

    public void setCodeDep(String codeDep) {
        this.codeDep = codeDep;
    }

    public String getNameShort() {
        return nameShort;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public String getNameFull() {
        return nameFull;
    }

    public void setNameFull(String nameFull) {
        this.nameFull = nameFull;
    }

    public LocalDateTime getDtBegin() {
        return dtBegin;
    }

    public void setDtBegin(LocalDateTime dtBegin) {
        this.dtBegin = dtBegin;
    }

    public LocalDateTime getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(LocalDateTime dtEnd) {
        this.dtEnd = dtEnd;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public LocalDateTime getDtModify() {
        return dtModify;
    }

    public void setDtModify(LocalDateTime dtModify) {
        this.dtModify = dtModify;
    }

    public Long getUserModify() {
        return userModify;
    }

    public void setUserModify(Long userModify) {
        this.userModify = userModify;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public Departments getDepart() {
        return depart;
    }

    /**
     * Replacing depart changes ID_Dep when the entity is flushed; codeDep is left as it was.
     */
    public void setDepart(Departments depart) {
        this.depart = depart;
    }
}
