/*
 * JPA entity mapped to NVA_SPR_Departments, a plain bean with a getter and setter per column and
 * no logic. The database assigns ID through an identity column, so ID stays null until the entity
 * is persisted. Each row carries a validity period, a soft-delete flag and modification metadata.
 * OTDEL refers to it through its ID_Dep join column.
 */
package ru.brimelia.bis.audit.npa.domain.dao;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "NVA_SPR_Departments")
public class Departments {

    /**
     * With IDENTITY, Hibernate must run the insert as soon as the entity is persisted to learn the
     * key, so inserts of this entity are not batched.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long ID;

    /**
     * Stored as a bare number, not as a mapped association.
     */
    @Column(name = "ID_SBP")
    private Long idSbp;

    @Column(name = "CODE")
    private String code;

    @Column(name = "Name_Short")
    private String nameShort;

    @Column(name = "Name_Full")
    private String nameFull;


    @Column(name = "DATE_BEGIN")
    private LocalDateTime dtBegin;

    @Column(name = "DATE_END")
    private LocalDateTime dtEnd;

    /**
     * This is a primitive boolean, so a NULL in IsDeleted cannot be assigned to it and loading
     * that row fails.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted;


    @Column(name = "Date_Modify")
    private LocalDateTime dtModify;

    /**
     * Holds the modifying user's id as a plain number, not as an association.
     */
    @Column(name = "User_Modify")
    private Long userModify;

    @Column(name = "Version")
    private String version;


    @Column(name = "CODE_Office")
    private String codeOffice;

    /**
     * Also a primitive boolean, so the same NULL restriction applies.
     */
    @Column(name = "IsPrintDolzhnost")
    private boolean isPrintDolzhnost;


    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public Long getIdSbp() {
        return idSbp;
    }

    public void setIdSbp(Long idSbp) {
        this.idSbp = idSbp;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    /**
     * Without the "get" prefix, the bean and JSON property name is "deleted", which matches
     * setDeleted.
     */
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

    public String getCodeOffice() {
        return codeOffice;
    }

    public void setCodeOffice(String codeOffice) {
        this.codeOffice = codeOffice;
    }

    public boolean isPrintDolzhnost() {
        return isPrintDolzhnost;
    }

    /**
     * Together with isPrintDolzhnost this forms the bean property "printDolzhnost".
     */
    public void setPrintDolzhnost(boolean printDolzhnost) {
        isPrintDolzhnost = printDolzhnost;
    }
}
