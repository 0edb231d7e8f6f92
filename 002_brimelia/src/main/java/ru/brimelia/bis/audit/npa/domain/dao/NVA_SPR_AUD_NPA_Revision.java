/*
 * JPA entity for one revision of an act. It records the act the revision belongs to, the act that
 * introduced it, and its revision, begin, end and modification dates. It also carries a deletion
 * flag, all as plain columns with getters and setters.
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
 * Редакция НПА.
 */
@Entity
@Table(name = "NVA_SPR_AUD_NPA_Revision")
public class NVA_SPR_AUD_NPA_Revision {

    /**
     * With IDENTITY generation the database assigns the id on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /** НПА, к которому относится редакция */
    @Column(name = "ID_NPA")
    private Long id_NPA;

    /** НПА, которым введена редакция */
    @Column(name = "ID_NPA_Revision")
    private Long id_NPA_Revision;

    /** дата редакции */
    @Column(name = "DATE_REV")
    private LocalDate dtRev;

    /**
     * The begin and end dates are separate from the revision date in DATE_REV. All three are
     * nullable LocalDate values.
     */
    @Column(name = "DATE_BEGIN")
    private LocalDate dtBegin;

    @Column(name = "DATE_END")
    private LocalDate dtEnd;

    /**
     * A LocalDate keeps no time of day, so two changes made on the same day look the same here.
     */
    @Column(name = "Date_Modify")
    private LocalDate dateModify;

    /**
     * A primitive flag, false on new objects.
     */
    @Column(name = "IsDeleted")
    private boolean deleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId_NPA() {
        return id_NPA;
    }

    public void setId_NPA(Long id_NPA) {
        this.id_NPA = id_NPA;
    }

    public Long getId_NPA_Revision() {
        return id_NPA_Revision;
    }

    public void setId_NPA_Revision(Long id_NPA_Revision) {
        this.id_NPA_Revision = id_NPA_Revision;
    }

    public LocalDate getDtRev() {
        return dtRev;
    }

    public void setDtRev(LocalDate dtRev) {
        this.dtRev = dtRev;
    }

    public LocalDate getDtBegin() {
        return dtBegin;
    }

    public void setDtBegin(LocalDate dtBegin) {
        this.dtBegin = dtBegin;
    }

    public LocalDate getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(LocalDate dtEnd) {
        this.dtEnd = dtEnd;
    }

    public LocalDate getDateModify() {
        return dateModify;
    }

    public void setDateModify(LocalDate dateModify) {
        this.dateModify = dateModify;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
