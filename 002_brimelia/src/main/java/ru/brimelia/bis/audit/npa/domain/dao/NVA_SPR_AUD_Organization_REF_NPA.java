/*
 * JPA entity that links an act to an organization by their ids, with a begin date, a modification
 * date and a deletion flag.
 */
package ru.brimelia.bis.audit.npa.domain.dao;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Связь НПА с организацией, его издавшей.
 */
@Entity
@Table(name = "NVA_SPR_AUD_Organization_REF_NPA")
public class NVA_SPR_AUD_Organization_REF_NPA {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * Both sides are bare ids with no association mapping, and nothing in this class stops the
     * same pair from appearing twice.
     */
    @Column(name = "ID_NPA")
    private Long idNpa;

    @Column(name = "ID_Organization")
    private Long idOrganization;

    @Column(name = "DATE_BEGIN")
    private LocalDate dateBegin;

    /**
     * A LocalDate keeps no time of day.
     */
    @Column(name = "Date_Modify")
    private LocalDate dateModify;

    /**
     * A primitive flag, false on new objects.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted;

    /**
     * There is no setter, so the id comes only from the database IDENTITY column on insert.
     */
    public Long getId() {
        return id;
    }

    public Long getIdNpa() {
        return idNpa;
    }

    public void setIdNpa(Long idNpa) {
        this.idNpa = idNpa;
    }

    public Long getIdOrganization() {
        return idOrganization;
    }

    public void setIdOrganization(Long idOrganization) {
        this.idOrganization = idOrganization;
    }

    public LocalDate getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(LocalDate dateBegin) {
        this.dateBegin = dateBegin;
    }

    public LocalDate getDateModify() {
        return dateModify;
    }

    public void setDateModify(LocalDate dateModify) {
        this.dateModify = dateModify;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
