/*
 * JPA entity for table nsi.NVA_SPR_FKAU_Violation: one violation with its status, category and
 * kind, procedure and operation ids, text and formalized structure for both the violation and its
 * absence, a validity period, and modification columns. It owns three child collections
 * (structures, liabilities and NPA links) whose rows hold the foreign key and which are cascaded
 * with every JPA operation. New instances come with status 1, the current date as start, not
 * deleted and empty child lists; values read from the database replace these defaults.
 */
package ru.brimelia.bis.audit.violation.list.domain;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import ru.brimelia.bis.auditviolationcommon.server.domain.SPR_CategoryViolation;
import ru.brimelia.bis.auditviolationcommon.server.domain.SPR_TypeViolation;

@Entity
@Table(name = "NVA_SPR_FKAU_Violation", schema = "nsi")
public class SPR_Violation {

    /**
     * Generated by the database identity column on insert, so null before the first flush.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * Default status for a new instance; a loaded row takes the stored value.
     */
    @Column(name = "IdStatus")
    private Long idStatus = 1L;

    /**
     * Category is optional: the join column allows null, and remove is not cascaded to it.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "IdCategoryViolation", nullable = true)
    private SPR_CategoryViolation categoryViolation;

    /**
     * The field is named typeViolation but joins through column IdKindViolation.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "IdKindViolation")
    private SPR_TypeViolation typeViolation;

    /**
     * Kept as raw ids, not associations, so JPA loads no related objects for them.
     */
    @Column(name = "IdProcedure")
    private Long idProcedure;

    @Column(name = "IdOperation")
    private Long idOperation;

    @Column(name = "ViolationText")
    private String violationText;

    @Column(name = "ViolationStructure")
    private String violationStructure;

    @Column(name = "NoViolationText")
    private String noViolationText;

    @Column(name = "NoViolationStructure")
    private String noViolationStructure;

    /**
     * Evaluated when the object is constructed, so a new violation starts on the day it is created
     * unless set otherwise.
     */
    @Column(name = "DATE_BEGIN")
    private LocalDate dateBegin = LocalDate.now();

    @Column(name = "DATE_END")
    private LocalDate dateEnd;

    private boolean isDeleted = false;

    @Column(name = "DateModify")
    private LocalDateTime dateModify;

    @Column(name = "UserModify")
    private String userModify;

    @Column(name = "Version")
    private LocalDateTime version;

    /**
     * mappedBy makes SPR_ViolationStructure.violation the owning side: adding to this list without
     * setting that field stores no link. CascadeType.ALL also removes the children when the
     * violation is removed.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "violation")
    private List<SPR_ViolationStructure> structures = new ArrayList<>();

    /**
     * Same ownership and cascade rules as structures.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "violation")
    private List<SPR_ViolationLiability> liabilities = new ArrayList<>();

    @OneToMany(cascade = CascadeType.ALL, mappedBy = "violation")
    private List<SPR_ViolationNpa> npaList = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(Long idStatus) {
        this.idStatus = idStatus;
    }

    public SPR_CategoryViolation getCategoryViolation() {
        return categoryViolation;
    }

    public void setCategoryViolation(SPR_CategoryViolation categoryViolation) {
        this.categoryViolation = categoryViolation;
    }

    public SPR_TypeViolation getTypeViolation() {
        return typeViolation;
    }

    public void setTypeViolation(SPR_TypeViolation typeViolation) {
        this.typeViolation = typeViolation;
    }

    public Long getIdProcedure() {
        return idProcedure;
    }

    public void setIdProcedure(Long idProcedure) {
        this.idProcedure = idProcedure;
    }

    public Long getIdOperation() {
        return idOperation;
    }

    public void setIdOperation(Long idOperation) {
        this.idOperation = idOperation;
    }

    public String getViolationText() {
        return violationText;
    }

    public void setViolationText(String violationText) {
        this.violationText = violationText;
    }

    /**
     * Формализованное описание нарушения
     * @return строку - описание нарушения
     */
    public String getViolationStructure() {
        return violationStructure;
    }

    /**
     * Формализованное описание отсутствия нарушения
     * @return строка - описание отсутствия нарушения
     */
    public String getNotViolationStructure() {
        // Reads the no-violation structure, the same field getNoViolationStructure returns.
        return noViolationStructure;
    }

    public void setViolationStructure(String violationStructure) {
        this.violationStructure = violationStructure;
    }

    /**
     * Pairs with setNoViolationText; both use the noViolationText field.
     */
    public String getNotViolationText() {
        return noViolationText;
    }

    public void setNoViolationText(String noViolationText) {
        this.noViolationText = noViolationText;
    }

    public String getNoViolationStructure() {
        return noViolationStructure;
    }

    public void setNoViolationStructure(String noViolationStructure) {
        this.noViolationStructure = noViolationStructure;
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

    public LocalDateTime getVersion() {
        return version;
    }

    public void setVersion(LocalDateTime version) {
        this.version = version;
    }

    public List<SPR_ViolationStructure> getStructures() {
        return structures;
    }

    /**
     * Replaces the list object itself; passing null leaves getStructures returning null.
     */
    public void setStructures(List<SPR_ViolationStructure> structures) {
        this.structures = structures;
    }

    public List<SPR_ViolationLiability> getLiabilities() {
        return liabilities;
    }

    public void setLiabilities(List<SPR_ViolationLiability> liabilities) {
        this.liabilities = liabilities;
    }

    public List<SPR_ViolationNpa> getNpaList() {
        return npaList;
    }

    public void setNpaList(List<SPR_ViolationNpa> npaList) {
        this.npaList = npaList;
    }
}
