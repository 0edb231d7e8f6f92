/*
 * Gathers everything one classifier violation shows in a grid row or edit form into a single JSON
 * bean. This covers its texts and validity dates, its last-change stamp, and id-and-name pairs for
 * type, category, procedure and status. It also holds a legal-act summary string, flags telling
 * whether checkup results and structures exist, the structure texts, and the list of liabilities.
 * Every property is in the ListViolation view, the setters only assign, and the only built-in
 * behaviour is the default value of three fields.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView.ListViolation;

/**
 * Запись классификатора нарушений для грида и формы редактирования (0 в idTypeViolation/idProcedure - не задано).
 */
public class ViolationRow {
    /**
     * textViolation and textNotViolation are two separate texts, both null until set and never
     * checked for being empty.
     */
    @JsonView(ListViolation.class)
    private Long idViolation;
    @JsonView(ListViolation.class)
    private String textViolation;
    @JsonView(ListViolation.class)
    private String textNotViolation;
    @JsonView(ListViolation.class)
    private LocalDate dateBegin;
    @JsonView(ListViolation.class)
    private LocalDate dateEnd;
    /**
     * The last-change stamp is a LocalDateTime plus a user name, both null until set.
     */
    @JsonView(ListViolation.class)
    private LocalDateTime lastDateModify;
    @JsonView(ListViolation.class)
    private String lastUserModify;
    /**
     * Starts at 0L rather than null, so a row built without a type already reports the not-set
     * value; the setter takes any Long, null included, and does not restore the 0.
     */
    @JsonView(ListViolation.class)
    private Long idTypeViolation = 0L;
    @JsonView(ListViolation.class)
    private String nameTypeViolation;
    /**
     * Unlike the type and procedure ids, the category id has no default and stays null until set.
     */
    @JsonView(ListViolation.class)
    private Long idCategoryViolation;
    @JsonView(ListViolation.class)
    private String nameCategoryViolation;
    @JsonView(ListViolation.class)
    private Long idOperation;
    /**
     * Same 0L default as idTypeViolation; for example, a new row with no procedure serializes
     * idProcedure as 0 and nameProcedure as null.
     */
    @JsonView(ListViolation.class)
    private Long idProcedure = 0L;
    @JsonView(ListViolation.class)
    private String nameProcedure;
    /**
     * A boxed Long code paired with nameStatus; both start as null.
     */
    @JsonView(ListViolation.class)
    private Long codeStatus;
    @JsonView(ListViolation.class)
    private String nameStatus;
    /**
     * Initialized to an empty string, so the JSON carries "" rather than null when no legal-act
     * text was assigned.
     */
    @JsonView(ListViolation.class)
    private String npaInfo = "";
    /**
     * The three exist flags are primitives, so each serializes as false until set and none can be
     * null.
     */
    @JsonView(ListViolation.class)
    private boolean existCheckupResult;
    @JsonView(ListViolation.class)
    private boolean existViolationStructure;
    @JsonView(ListViolation.class)
    private boolean existNotViolationStructure;
    /**
     * The four structure texts are set independently of the existence flags above; the bean does
     * not derive one from the other.
     */
    @JsonView(ListViolation.class)
    private String textViolationStructure;
    @JsonView(ListViolation.class)
    private String textNotViolationStructure;
    @JsonView(ListViolation.class)
    private String textViolationTextStructure;
    @JsonView(ListViolation.class)
    private String textNotViolationTextStructure;
    /**
     * Starts as null, not as an empty list, so a row without liabilities serializes this property
     * as null unless its filler sets an empty list.
     */
    @JsonView(ListViolation.class)
    private List<ViolationLiability> liabilities;

    public Long getIdViolation() {
        return idViolation;
    }

    public void setIdViolation(Long idViolation) {
        this.idViolation = idViolation;
    }

    public String getTextViolation() {
        return textViolation;
    }

    public void setTextViolation(String textViolation) {
        this.textViolation = textViolation;
    }

    public String getTextNotViolation() {
        return textNotViolation;
    }

    public void setTextNotViolation(String textNotViolation) {
        this.textNotViolation = textNotViolation;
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

    public LocalDateTime getLastDateModify() {
        return lastDateModify;
    }

    public void setLastDateModify(LocalDateTime lastDateModify) {
        this.lastDateModify = lastDateModify;
    }

    public String getLastUserModify() {
        return lastUserModify;
    }

    public void setLastUserModify(String lastUserModify) {
        this.lastUserModify = lastUserModify;
    }

    public Long getIdTypeViolation() {
        return idTypeViolation;
    }

    public void setIdTypeViolation(Long idTypeViolation) {
        this.idTypeViolation = idTypeViolation;
    }

    public String getNameTypeViolation() {
        return nameTypeViolation;
    }

    public void setNameTypeViolation(String nameTypeViolation) {
        this.nameTypeViolation = nameTypeViolation;
    }

    public Long getIdCategoryViolation() {
        return idCategoryViolation;
    }

    public void setIdCategoryViolation(Long idCategoryViolation) {
        this.idCategoryViolation = idCategoryViolation;
    }

    public String getNameCategoryViolation() {
        return nameCategoryViolation;
    }

    public void setNameCategoryViolation(String nameCategoryViolation) {
        this.nameCategoryViolation = nameCategoryViolation;
    }

    public Long getIdOperation() {
        return idOperation;
    }

    public void setIdOperation(Long idOperation) {
        this.idOperation = idOperation;
    }

    public Long getIdProcedure() {
        return idProcedure;
    }

    public void setIdProcedure(Long idProcedure) {
        this.idProcedure = idProcedure;
    }

    public String getNameProcedure() {
        return nameProcedure;
    }

    public void setNameProcedure(String nameProcedure) {
        this.nameProcedure = nameProcedure;
    }

    public Long getCodeStatus() {
        return codeStatus;
    }

    public void setCodeStatus(Long codeStatus) {
        this.codeStatus = codeStatus;
    }

    public String getNameStatus() {
        return nameStatus;
    }

    public void setNameStatus(String nameStatus) {
        this.nameStatus = nameStatus;
    }

    public String getNpaInfo() {
        return npaInfo;
    }

    public void setNpaInfo(String npaInfo) {
        this.npaInfo = npaInfo;
    }

    /**
     * These boolean getters use the get prefix; Jackson still maps them to properties named
     * existCheckupResult and so on.
     */
    public boolean getExistCheckupResult() {
        return existCheckupResult;
    }

    public void setExistCheckupResult(boolean existCheckupResult) {
        this.existCheckupResult = existCheckupResult;
    }

    public boolean getExistViolationStructure() {
        return existViolationStructure;
    }

    public void setExistViolationStructure(boolean existViolationStructure) {
        this.existViolationStructure = existViolationStructure;
    }

    public boolean getExistNotViolationStructure() {
        return existNotViolationStructure;
    }

    public void setExistNotViolationStructure(boolean existNotViolationStructure) {
        this.existNotViolationStructure = existNotViolationStructure;
    }

    public String getTextViolationStructure() {
        return textViolationStructure;
    }

    public void setTextViolationStructure(String textViolationStructure) {
        this.textViolationStructure = textViolationStructure;
    }

    public String getTextNotViolationStructure() {
        return textNotViolationStructure;
    }

    public void setTextNotViolationStructure(String textNotViolationStructure) {
        this.textNotViolationStructure = textNotViolationStructure;
    }

    public String getTextViolationTextStructure() {
        return textViolationTextStructure;
    }

    public void setTextViolationTextStructure(String textViolationTextStructure) {
        this.textViolationTextStructure = textViolationTextStructure;
    }

    public String getTextNotViolationTextStructure() {
        return textNotViolationTextStructure;
    }

    public void setTextNotViolationTextStructure(String textNotViolationTextStructure) {
        this.textNotViolationTextStructure = textNotViolationTextStructure;
    }

    public List<ViolationLiability> getLiabilities() {
        return liabilities;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this row.
     */
    public void setLiabilities(List<ViolationLiability> liabilities) {
        this.liabilities = liabilities;
    }
}
