/*
 * JPA entity for a row of nsi.NVA_SPR_FKAU_ViolationLinkNPAStructure, which holds one text part of
 * a document. Each part points to its parent through the idNPA value. The parent
 * NVA_SPR_FKAU_ViolationNPA loads these parts eagerly by that value and concatenates their text.
 * Besides the text, each row holds a revision reference, a validity period, a soft-delete flag and
 * audit fields.
 */
package ru.brimelia.bis.auditviolationcommon.server.domain;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * The table name differs from the class name, so queries written against the table must use this
 * name.
 */
@Entity
@Table(name = "NVA_SPR_FKAU_ViolationLinkNPAStructure", schema = "nsi")
public class NVA_SPR_FKAU_ViolationNPAStructure {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * This is the field that the parent's mappedBy refers to. It stores the parent id as a plain
     * Long, so the link is set by assigning the id.
     */
    @NotFound(action = NotFoundAction.IGNORE)
    @Column(name = "IdNPA")
    private Long idNPA;

    /**
     * Unlike the parent's Long idSource, this source id is a String.
     */
    @NotFound(action = NotFoundAction.IGNORE)
    @Column(name = "IdSource")
    private String idSource;

    @NotFound(action = NotFoundAction.IGNORE)
    @Column(name = "Text")
    private String text;

    @Column(name = "IdRevision")
    private Long idRevision;

    @Column(name  = "IdRevisionStructure")
    private String idRevisionStructure;

    /**
     * The field initializer sets this to the current day whenever an instance is created. A value
     * loaded from the database then replaces it.
     */
    @Column(name = "DATE_BEGIN")
    private LocalDate dateBegin = LocalDate.now();

    /**
     * Stays null unless it is set, so the period has no set end.
     */
    @Column(name = "DATE_END")
    private LocalDate dateEnd;

    @Column(name = "IsDeleted")
    private boolean isDeleted;

    /**
     * This is a LocalDate, whereas the parent keeps a LocalDateTime, so any time of day is lost
     * here.
     */
    @Column(name = "DateModify")
    private LocalDate dateModify;

    @Column(name = "UserModify")
    private String userModify;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getIdNPA() {
        return idNPA;
    }

    public void setIdNPA(final Long idNPA) {
        this.idNPA = idNPA;
    }

    public String getIdSource() {
        return idSource;
    }

    public void setIdSource(final String idSource) {
        this.idSource = idSource;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public Long getIdRevision() {
        return idRevision;
    }

    public void setIdRevision(Long idRevision) {
        this.idRevision = idRevision;
    }

    public String getIdRevisionStructure() {
        return idRevisionStructure;
    }

    public void setIdRevisionStructure(String idRevisionStructure) {
        this.idRevisionStructure = idRevisionStructure;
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

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public LocalDate getDateModify() {
        return dateModify;
    }

    public void setDateModify(LocalDate dateModify) {
        this.dateModify = dateModify;
    }

    public String getUserModify() {
        return userModify;
    }

    public void setUserModify(String userModify) {
        this.userModify = userModify;
    }
}
