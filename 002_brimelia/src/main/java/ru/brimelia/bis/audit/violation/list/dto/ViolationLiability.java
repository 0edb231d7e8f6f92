/*
 * Describes one kind of liability attached to a violation, with its legal act held as a nested
 * NpaInfo object. All six properties are in the ListViolation view, and the accessors hold no
 * logic.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonView;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView.ListViolation;

/**
 * Вид ответственности за нарушение со ссылкой на НПА.
 */
public class ViolationLiability {
    @JsonView(ListViolation.class)
    private Long id;
    /**
     * Stores the violation id as a plain Long rather than an object reference, so nothing here
     * ties it to a loaded violation.
     */
    @JsonView(ListViolation.class)
    private Long idViolation;
    @JsonView(ListViolation.class)
    private Long idKindLiability;
    @JsonView(ListViolation.class)
    private String nameKindLiability;
    /**
     * Serialized as a nested JSON object while the same view is active.
     */
    @JsonView(ListViolation.class)
    private NpaInfo npa;
    @JsonView(ListViolation.class)
    private String comment;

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

    public Long getIdKindLiability() {
        return idKindLiability;
    }

    public void setIdKindLiability(Long idKindLiability) {
        this.idKindLiability = idKindLiability;
    }

    public String getNameKindLiability() {
        return nameKindLiability;
    }

    public void setNameKindLiability(String nameKindLiability) {
        this.nameKindLiability = nameKindLiability;
    }

    public NpaInfo getNpa() {
        return npa;
    }

    public void setNpa(NpaInfo npa) {
        this.npa = npa;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
