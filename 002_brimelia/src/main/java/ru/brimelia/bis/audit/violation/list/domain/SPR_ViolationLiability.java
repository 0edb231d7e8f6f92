/*
 * Maps a row of nsi.NVA_SPR_FKAU_ViolationLiability as a JPA entity that ties one SPR_Violation to
 * one SPR_KindLiability. Alongside the two links it keeps an NPA id, a revision id, a structure
 * reference, a link name, a comment, a deletion flag, and who changed the row and when. The class
 * holds state only; it has no logic beyond its accessors.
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
@Table(name = "NVA_SPR_FKAU_ViolationLiability", schema = "nsi")
public class SPR_ViolationLiability {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * Both links are owned here and map to columns declared not nullable. Persist, merge, refresh
     * and detach cascade to the referenced rows, but remove does not, so deleting a liability
     * keeps its violation and its kind.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name="IdViolation", nullable =  false)
    private SPR_Violation violation;

    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name="IdKindLiability", nullable =  false)
    private SPR_KindLiability kindLiability;

    /**
     * A plain id column rather than a mapped relation, so nothing is loaded or checked through it.
     */
    @Column(name = "IdNpa")
    private Long idNpa;

    /**
     * A new instance holds -1 until setIdRevision is called. An instance loaded from the table
     * takes the stored column value instead.
     */
    @Column(name = "IdRevision")
    private Long idRevision = -1L;

    @Column(name = "IdStructure")
    private String idStructure;

    @Column(name = "NameLink")
    private String nameLink;

    @Column(name = "Comment")
    private String comment;

    /**
     * Starts false for new instances. setDeleted only changes this field and removes no row.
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

    public SPR_KindLiability getKindLiability() {
        return kindLiability;
    }

    public void setKindLiability(SPR_KindLiability kindLiability) {
        this.kindLiability = kindLiability;
    }

    public Long getIdNpa() {
        return idNpa;
    }

    public void setIdNpa(Long idNpa) {
        this.idNpa = idNpa;
    }

    public Long getIdRevision() {
        return idRevision;
    }

    public void setIdRevision(Long idRevision) {
        this.idRevision = idRevision;
    }

    public String getIdStructure() {
        return idStructure;
    }

    public void setIdStructure(String idStructure) {
        this.idStructure = idStructure;
    }

    public String getNameLink() {
        return nameLink;
    }

    public void setNameLink(String nameLink) {
        this.nameLink = nameLink;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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
