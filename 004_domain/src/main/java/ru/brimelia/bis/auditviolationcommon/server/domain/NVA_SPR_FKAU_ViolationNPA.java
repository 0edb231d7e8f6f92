/*
 * JPA entity for one row of the NVA_SPR_FKAU_ViolationNPA table: a caption, number and date, two
 * id references stored as plain Long columns, a deleted flag, and an eagerly loaded set of child
 * structure rows. getStructConcat joins the children's texts into one display string.
 */
package ru.brimelia.bis.auditviolationcommon.server.domain;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "NVA_SPR_FKAU_ViolationNPA")
public class NVA_SPR_FKAU_ViolationNPA {


    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id; // код

    @NotFound(action = NotFoundAction.IGNORE)
    @Column(name = "IdViolation")
    private Long idViolation;

    @NotFound(action = NotFoundAction.IGNORE)
    @Column(name = "IdSource")
    private Long idSource;

    @Column(name = "Caption")
    private String caption;

    @Column(name = "Number")
    private String number;

    @Column(name = "Date")
    private LocalDate date;

    /**
     * Primitive boolean, so a new instance starts as false.
     */
    @Column (name = "IsDeleted")
    private boolean isDeleted;

    /**
     * The child side owns the link through its idNPA property. Cascade ALL carries persist, merge
     * and remove to the children. They load together with this row, ordered by child id when read
     * from the database. A newly built instance starts with an unordered HashSet.
     */
    @OrderBy("id")
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idNPA", fetch = FetchType.EAGER)
    private Set<NVA_SPR_FKAU_ViolationNPAStructure> structures = new HashSet<ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPAStructure>();


    public NVA_SPR_FKAU_ViolationNPA() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdViolation() {
        return idViolation;
    }

    public void setIdViolation(Long idViolation) {
        this.idViolation = idViolation;
    }

    public Long getIdSource() {
        return idSource;
    }

    public void setIdSource(Long idSource) {
        this.idSource = idSource;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public Set<NVA_SPR_FKAU_ViolationNPAStructure> getStructures() {
        return structures;
    }

    /**
     * Replaces the collection reference. Passing null makes getStructConcat throw.
     */
    public void setStructures(Set<NVA_SPR_FKAU_ViolationNPAStructure> structures) {
        this.structures = structures;
    }

    /**
     * Appends each child's text plus "; " in set iteration order, then trims. Only the trailing
     * space is removed, so texts "a" and "b" give "a; b;". An empty set gives "". A child with
     * null text throws in concat.
     */
    public String getStructConcat() {
        String s = "";
        for (ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPAStructure item : getStructures()) {
            s = s.concat(item.getText()).concat("; ");
        }
        return s.trim();
    }

    /**
     * Always returns the constant 0; no column backs it.
     */
    public Long getVersion() {
        return 0L;
    }
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
