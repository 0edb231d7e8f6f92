/*
 * JPA entity for a normative act, holding its number, full and short names, source, dates and
 * flags. Its document type is a many-to-one association. Its links to other acts are plain id
 * columns that the entity never resolves.
 */
package ru.brimelia.bis.audit.npa.domain.dao;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Нормативный правовой акт (НПА).
 */
@Entity
@Table(name = "NVA_SPR_AUD_NPA")
public class NVA_SPR_AUD_NPA {

    /**
     * The database generates the id on insert (IDENTITY), so it is null before persist.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * A plain id with no association mapping; nothing in this class loads the owner.
     */
    @Column(name = "ID_Owner")
    private Long idOwner;

    /** тип документа */
    @ManyToOne
    @JoinColumn(name = "ID_Type")
    private NVA_SPR_AUD_Document_Type type;

    /**
     * The number is text, so values compare and sort as strings.
     */
    @Column(name = "Number")
    private String number;

    @Column(name = "Name")
    private String name;

    @Column(name = "Name_Short")
    private String shortName;

    @Column(name = "Source")
    private String source;

    /** дата документа */
    @Column(name = "DATE_BEGIN")
    private LocalDate date;

    /**
     * A nullable end date, like every LocalDate in this entity.
     */
    @Column(name = "DATE_END")
    private LocalDate dateEnd;

    /** утверждающий (ратифицирующий) НПА */
    @Column(name = "ID_Parent")
    private Long idParent;

    /**
     * ID_Prev is kept as a bare id, like ID_Parent and ID_AnnulingNPA, so following any of them
     * needs a separate lookup.
     */
    @Column(name = "ID_Prev")
    private Long prevId;

    /** отменяющий НПА */
    @Column(name = "ID_AnnulingNPA")
    private Long idAnnulingNPA;

    /** документ вносит изменения в другой НПА */
    @Column(name = "IsEditing")
    private boolean editing;

    /**
     * Primitive booleans default to false on new objects and need non-null column values when
     * loaded.
     */
    @Column(name = "IsDeleted")
    private boolean deleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdOwner() {
        return idOwner;
    }

    public void setIdOwner(Long idOwner) {
        this.idOwner = idOwner;
    }

    public NVA_SPR_AUD_Document_Type getType() {
        return type;
    }

    public void setType(NVA_SPR_AUD_Document_Type type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public LocalDate getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(LocalDate dateEnd) {
        this.dateEnd = dateEnd;
    }

    public Long getIdParent() {
        return idParent;
    }

    public void setIdParent(Long idParent) {
        this.idParent = idParent;
    }

    public Long getPrevId() {
        return prevId;
    }

    public void setPrevId(Long prevId) {
        this.prevId = prevId;
    }

    public Long getIdAnnulingNPA() {
        return idAnnulingNPA;
    }

    /**
     * These boolean getters use the get prefix rather than is. JPA maps the fields, so the prefix
     * matters only to callers and bean tools.
     */
    public boolean getEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
