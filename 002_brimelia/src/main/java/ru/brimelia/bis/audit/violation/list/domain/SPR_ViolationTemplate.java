/*
 * Links a template to an owner record in the nsi schema through a numeric owner id and an
 * owner-kind code. It also holds display order, validity dates, a soft-deletion flag and the time
 * and user of the last change. The template is a mapped association, while the owner stays a plain
 * id whose meaning depends on ownerKind. Setters cover every column but the key, so code can
 * create or update links. Only the id, owner id, template, order and dates can be read back.
 */
package ru.brimelia.bis.audit.violation.list.domain;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Привязка шаблона к нарушению (ownerKind = 'vi'); те же записи, что у XML-сущности {@code SprTemplateLink}.
 */
@Entity
@Table(name = "NVA_SPR_FKAU_ViolationTemplate", schema = "nsi")
public class SPR_ViolationTemplate {

    /**
     * The database identity column assigns the key on insert, so it is null for a link not yet
     * saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * Named violationId but mapped to the generic IdOwner column; only OwnerKind tells what the id
     * refers to.
     */
    @Column(name = "IdOwner")
    private Long violationId;

    /**
     * Has a setter and no getter, so code sets it on new links and filters on it only in queries.
     */
    @Column(name = "OwnerKind")
    private String ownerKind;

    /**
     * ManyToOne loads eagerly by default, so reading a link also reads its template.
     */
    @ManyToOne
    @JoinColumn(name = "Template_ID")
    private SPR_Template template;

    /**
     * A primitive int, so a new link has order 0 until setNumOrder is called.
     */
    @Column(name = "NumOrder")
    private int numOrder;

    /**
     * DATE_BEGIN and DATE_END are nullable LocalDate bounds of the link's validity.
     */
    @Column(name = "DATE_BEGIN")
    private LocalDate dateBegin;

    @Column(name = "DATE_END")
    private LocalDate dateEnd;

    /**
     * Starts as false; setDeleted(true) marks the link as deleted through this flag.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted = false;

    /**
     * DateModify and UserModify are filled only through their setters; nothing in this class sets
     * them.
     */
    @Column(name = "DateModify")
    private LocalDateTime dateModify;

    @Column(name = "UserModify")
    private String userModify;

    public Long getId() {
        return id;
    }

    public Long getViolationId() {
        return violationId;
    }

    public void setViolationId(Long violationId) {
        this.violationId = violationId;
    }

    public void setOwnerKind(String ownerKind) {
        this.ownerKind = ownerKind;
    }

    public SPR_Template getTemplate() {
        return template;
    }

    public void setTemplate(SPR_Template template) {
        this.template = template;
    }

    public int getNumOrder() {
        return numOrder;
    }

    public void setNumOrder(int numOrder) {
        this.numOrder = numOrder;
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

    /**
     * The setter is named after deleted, not after the field name isDeleted.
     */
    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setDateModify(LocalDateTime dateModify) {
        this.dateModify = dateModify;
    }

    public void setUserModify(String userModify) {
        this.userModify = userModify;
    }
}
