/*
 * Violation recorded against a question, extending BaseEntity. It ties a questionId to an
 * SprViolation by id and carries a creation date, an order, absent and resolved flags, a set of
 * Element values, a comment with a flag for adding it to an act, act text and supplement, and a
 * set of ViolationField values. Every field except question has a plain getter and setter.
 */
package ru.brimelia.bis.audit.violation.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.time.LocalDate;
import java.util.Set;

import ru.brimelia.bis.audit.violation.domain.appbase.BaseEntity;

/**
 * Jackson writes the first occurrence of a given Violation in full and later occurrences in the
 * same output as just its id, and on reading it resolves such ids back to one instance.
 */
@JsonIdentityInfo(
        generator = ObjectIdGenerators.PropertyGenerator.class, property = "id")
public class Violation extends BaseEntity {

    /**
     * The bracketed time part is optional, so both a bare date and a date followed by a
     * T-separated time with milliseconds and a literal Z parse. LocalDate keeps only the date, and
     * on output the optional section is skipped because a date has no time fields.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd['T'HH:mm:ss.SSS'Z']")
    private LocalDate created;
    private Integer order;
    private String questionId;
    private Long sprViolationId;
    /**
     * absent, resolved and shouldAddCommentToAct are Boolean objects, so they may be null as well
     * as true or false, and unboxing a null one throws NullPointerException.
     */
    private Boolean absent;
    private Boolean resolved;
    private Set<Element> elements;
    private String comment;
    private Boolean shouldAddCommentToAct;
    private String actText;
    private String actSupplement;
    private Set<ViolationField> fields;
    /**
     * Has no getter or setter in this class, so nothing here reads or writes it.
     */
    private Question question;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public LocalDate getCreated() {
        return created;
    }

    public void setCreated(LocalDate created) {
        this.created = created;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Long getSprViolationId() {
        return sprViolationId;
    }

    public void setSprViolationId(Long sprViolationId) {
        this.sprViolationId = sprViolationId;
    }

    public Boolean getAbsent() {
        return absent;
    }

    public void setAbsent(Boolean absent) {
        this.absent = absent;
    }

    public Boolean getResolved() {
        return resolved;
    }

    public void setResolved(Boolean resolved) {
        this.resolved = resolved;
    }

    public Set<Element> getElements() {
        return elements;
    }

    /**
     * Stores the given set reference as is, replacing the previous one; the same holds for
     * setFields.
     */
    public void setElements(Set<Element> elements) {
        this.elements = elements;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getShouldAddCommentToAct() {
        return shouldAddCommentToAct;
    }

    public void setShouldAddCommentToAct(Boolean shouldAddCommentToAct) {
        this.shouldAddCommentToAct = shouldAddCommentToAct;
    }

    public String getActText() {
        return actText;
    }

    public void setActText(String actText) {
        this.actText = actText;
    }

    public String getActSupplement() {
        return actSupplement;
    }

    public void setActSupplement(String actSupplement) {
        this.actSupplement = actSupplement;
    }

    public Set<ViolationField> getFields() {
        return this.fields;
    }

    public void setFields(Set<ViolationField> fields) {
        this.fields = fields;
    }
}
