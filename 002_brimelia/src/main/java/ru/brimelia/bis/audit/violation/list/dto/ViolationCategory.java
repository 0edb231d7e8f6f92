/*
 * Carries one violation category as a plain bean for JSON output. Every field is tagged with the
 * ListViolation Jackson view, so a response written with that view includes all seven properties.
 * The getters and setters only store and return values, with no checks or defaults.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;
import java.time.LocalDateTime;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView.ListViolation;

/**
 * Категория нарушения.
 */
public class ViolationCategory {
    /**
     * Jackson merges a field's annotations with its getter and setter, so tagging the private
     * field is enough to put the id property in the ListViolation view.
     */
    @JsonView(ListViolation.class)
    private Long id;
    @JsonView(ListViolation.class)
    private String nameFull;
    @JsonView(ListViolation.class)
    private String nameShort;
    /**
     * Both dates start as null, and nothing here checks that dateBegin falls on or before dateEnd.
     */
    @JsonView(ListViolation.class)
    private LocalDate dateBegin;
    @JsonView(ListViolation.class)
    private LocalDate dateEnd;
    @JsonView(ListViolation.class)
    private LocalDateTime dateModify;
    @JsonView(ListViolation.class)
    private String userModify;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNameFull() {
        return nameFull;
    }

    public void setNameFull(String nameFull) {
        this.nameFull = nameFull;
    }

    public String getNameShort() {
        return nameShort;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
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
