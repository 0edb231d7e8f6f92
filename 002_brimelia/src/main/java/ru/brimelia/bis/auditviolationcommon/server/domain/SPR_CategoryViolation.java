/*
 * JPA entity for one violation category of the classifier, mapped to
 * NVA_SPR_FKAU_CategoryViolation in the nsi schema. It holds full and short names, a date-only
 * validity period, the time and user of the last change and a soft-delete flag, and has no logic
 * beyond plain accessors.
 */
package ru.brimelia.bis.auditviolationcommon.server.domain;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Категория нарушения классификатора.
 */
@Entity
@Table(name = "NVA_SPR_FKAU_CategoryViolation", schema = "nsi")
public class SPR_CategoryViolation {
    /**
     * IDENTITY leaves key assignment to the database on insert, so getId returns null for a new
     * instance until it is persisted; no setter exists.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "Name_Full")
    private String nameFull;

    @Column(name = "Name_Short")
    private String nameShort;

    @Column(name = "DATE_BEGIN")
    private LocalDate dateBegin;

    @Column(name = "DATE_END")
    private LocalDate dateEnd;

    /**
     * Unlike the validity bounds, this keeps the time of day as well as the date.
     */
    @Column(name = "DateModify")
    private LocalDateTime dateModify;

    @Column(name = "UserModify")
    private String userModify;

    /**
     * New instances start as not deleted; the flag can be changed through setDeleted but has no
     * getter here.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted = false;

    public Long getId() {
        return id;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getNameFull() {
        return nameFull;
    }

    public void setNameFull(String nameFull) {
        this.nameFull = nameFull;
    }

    public String getNameShort() {
        return nameShort;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public LocalDate getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(LocalDate dateBegin) {
        this.dateBegin = dateBegin;
    }

    public LocalDate getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(LocalDate dateEnd) {
        this.dateEnd = dateEnd;
    }

    public LocalDateTime getDateModify() {
        return dateModify;
    }

    public void setDateModify(LocalDateTime dateModify) {
        this.dateModify = dateModify;
    }

    public String getUserModify() {
        return userModify;
    }

    public void setUserModify(String userModify) {
        this.userModify = userModify;
    }
}
