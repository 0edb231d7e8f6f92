/*
 * JPA entity for a row of nsi.NVA_SPR_FKAU_ViolationNPA. Each row links a violation id and a
 * source id to a document's number, date and caption, and also holds a soft-delete flag and a
 * last-modified stamp. Its structure rows load together with it through the eager one-to-many set.
 * getStructConcat flattens their text into a single display string.
 */
package ru.brimelia.bis.auditviolationcommon.server.domain;

import java.time.LocalDate;
import java.time.LocalDateTime;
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
@Table(name = "NVA_SPR_FKAU_ViolationNPA", schema = "nsi")
public class NVA_SPR_FKAU_ViolationNPA {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

    /**
     * Both ids are plain Long columns, not entity references, so the code reads and writes these
     * links by raw id value.
     */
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
     * This is a primitive flag, so a newly built row starts not deleted until setDeleted is
     * called.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted;
    
    /**
     * The structure rows are fetched in the same load as this row. Cascade ALL passes persist,
     * merge and remove on to every element of the set.
     */
    @OrderBy("id")
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idNPA", fetch = FetchType.EAGER)
    private Set<NVA_SPR_FKAU_ViolationNPAStructure> structures = new HashSet<>();

    @Column(name = "DateModify")
    private LocalDateTime dateModify;

    @Column(name = "UserModify")
    private String userModify;
    
	public NVA_SPR_FKAU_ViolationNPA() {
    }

	/**
	 * The id stays null here so the database identity column can assign it on insert. The
	 * structures set starts empty.
	 */
	public NVA_SPR_FKAU_ViolationNPA(final Long idViolation, final Long idSource, final LocalDate date,
            final String number, final String caption, final LocalDateTime dateModify, final String userModify) {
        this.idViolation = idViolation;
        this.idSource = idSource;
        this.date = date;
        this.number = number;
        this.caption = caption;
        this.dateModify = dateModify;
        this.userModify = userModify;
	}

	public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getIdViolation() {
        return idViolation;
    }

    public void setIdViolation(final Long idViolation) {
        this.idViolation = idViolation;
    }

    public Long getIdSource() {
        return idSource;
    }

    public void setIdSource(final Long idSource) {
        this.idSource = idSource;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(final String caption) {
        this.caption = caption;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(final String number) {
        this.number = number;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(final LocalDate date) {
        this.date = date;
    }

    public Set<NVA_SPR_FKAU_ViolationNPAStructure> getStructures() {
        return structures;
    }

    public void setStructures(final Set<NVA_SPR_FKAU_ViolationNPAStructure> structures) {
        this.structures = structures;
    }
    
    /**
     * Appends each structure's text followed by "; " in the set's iteration order, and trim then
     * drops only the final space. For example, texts "a" and "b" give "a; b;", and an empty set
     * gives "".
     */
    public String getStructConcat() {
        String s = "";

        for (final NVA_SPR_FKAU_ViolationNPAStructure item : getStructures()) {
            s = s.concat(item.getText()).concat("; ");
        }

        return s.trim();
    }

    /**
     * Always returns 0L. No column backs this value, so it never changes between saves.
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
