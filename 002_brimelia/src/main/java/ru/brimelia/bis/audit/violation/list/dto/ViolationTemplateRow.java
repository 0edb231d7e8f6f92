/*
 * Describes one link between a field template and a classifier violation as a JSON bean in the
 * ListViolation view. It holds the link's own record id, the template id, name and pattern, the
 * violation id, a validity range and a position number.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView.ListViolation;

/**
 * Шаблон полей, привязанный к нарушению классификатора (recordId = -1 - новая привязка).
 */
public class ViolationTemplateRow {
    /**
     * Jackson builds the bean with its default constructor before setting properties, so JSON that
     * omits recordId leaves -1 here rather than null.
     */
    @JsonView(ListViolation.class)
    private Long recordId = -1L;
    @JsonView(ListViolation.class)
    private Long templateId;
    @JsonView(ListViolation.class)
    private String templateName;
    /**
     * Held as an opaque string; this bean does not parse or validate it.
     */
    @JsonView(ListViolation.class)
    private String pattern;
    @JsonView(ListViolation.class)
    private Long violationId;
    @JsonView(ListViolation.class)
    private LocalDate dateBegin;
    @JsonView(ListViolation.class)
    private LocalDate dateEnd;
    /**
     * Primitive int, so an unset position reads 0; nothing here stops two rows from sharing the
     * same number.
     */
    @JsonView(ListViolation.class)
    private int numOrder;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Long getViolationId() {
        return violationId;
    }

    public void setViolationId(Long violationId) {
        this.violationId = violationId;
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

    public int getNumOrder() {
        return numOrder;
    }

    public void setNumOrder(int numOrder) {
        this.numOrder = numOrder;
    }
}
