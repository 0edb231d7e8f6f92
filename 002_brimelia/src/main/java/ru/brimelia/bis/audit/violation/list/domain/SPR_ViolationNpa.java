/*
 * Maps a row of nsi.NVA_SPR_FKAU_ViolationNPA as a JPA entity that attaches one NPA entry to a
 * single SPR_Violation. The entry has a caption, a number and a date, plus a source id, a deletion
 * flag, and who changed it and when. The class has accessors only and no other logic.
 */
package ru.brimelia.bis.audit.violation.list.domain;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "NVA_SPR_FKAU_ViolationNPA", schema = "nsi")
public class SPR_ViolationNpa {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * A required link owned by this side. Persist, merge, refresh and detach cascade to the
     * violation; removal does not.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name="IdViolation", nullable =  false)
    private SPR_Violation violation;

    /**
     * A new instance holds -1 until setIdSource is called. Loading from the table replaces it with
     * the stored value.
     */
    @Column(name = "IdSource")
    private Long idSource = -1L;

    /**
     * Field names differ from column names: nameNpa is Caption, numNpa is Number and dateNpa is
     * Date. JPQL uses the field names; native SQL uses the column names.
     */
    @Column(name = "Caption")
    private String nameNpa;

    @Column(name = "Number")
    private String numNpa;

    @Column(name = "Date")
    private LocalDateTime dateNpa;

    /**
     * Starts false. setDeleted only flips the flag and deletes nothing.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted = false;

    @Column(name = "DateModify")
    private LocalDateTime dateModify;

    @Column(name = "UserModify")
    private String userModify;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SPR_Violation getViolation() {
        return violation;
    }

    public void setViolation(SPR_Violation violation) {
        this.violation = violation;
    }

    public Long getIdSource() {
        return idSource;
    }

    public void setIdSource(Long idSource) {
        this.idSource = idSource;
    }

    public String getNameNpa() {
        return nameNpa;
    }

    public void setNameNpa(String nameNpa) {
        this.nameNpa = nameNpa;
    }

    public String getNumNpa() {
        return numNpa;
    }

    public void setNumNpa(String numNpa) {
        this.numNpa = numNpa;
    }

    public LocalDateTime getDateNpa() {
        return dateNpa;
    }

    public void setDateNpa(LocalDateTime dateNpa) {
        this.dateNpa = dateNpa;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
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
