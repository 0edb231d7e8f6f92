/*
 * JPA entity for table nsi.NVA_SPR_FKAU_TemplateField: each row ties one template header to one
 * object field and carries its order number, a mask and the text placed left and right of it. Both
 * references are many-to-one, so many rows can share a template or a field.
 */
package ru.brimelia.bis.audit.violation.list.domain;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "NVA_SPR_FKAU_TemplateField", schema = "nsi")
public class SPR_TemplateField {

    /**
     * Filled by the database identity column on insert; null on a new instance until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    private Long id;

    /**
     * Cascades persist, merge, refresh and detach to the template but not remove, so deleting this
     * row leaves the template in place; the join column is declared NOT NULL.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "Template_ID", nullable = false)
    private SPR_Template header;

    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "Field_ID", nullable = false)
    private SPR_ObjectField field;

    /**
     * New instances start at order 0 and with empty strings, not null, for mask and both texts.
     */
    @Column(name = "NumOrder")
    private int numOrder = 0;
    @Column(name = "Mask")
    private String mask = "";
    @Column(name = "TextLeft")
    private String textLeft = "";
    @Column(name = "TextRight")
    private String textRight = "";

    /**
     * Deletion is kept as a flag column, false by default; nothing in this class removes the row.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted = false;

    /**
     * No lifecycle callback in this class fills the modify date or user; whoever saves the row
     * must set them.
     */
    @Column(name = "Date_Modify")
    private LocalDateTime dateModify;

    @Column(name = "User_Modify")
    private String userModify;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SPR_Template getHeader() {
        return header;
    }

    public void setHeader(SPR_Template header) {
        this.header = header;
    }

    public SPR_ObjectField getField() {
        return field;
    }

    public void setField(SPR_ObjectField field) {
        this.field = field;
    }

    public int getNumOrder() {
        return numOrder;
    }

    public void setNumOrder(int numOrder) {
        this.numOrder = numOrder;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getTextLeft() {
        return textLeft;
    }

    public void setTextLeft(String textLeft) {
        this.textLeft = textLeft;
    }

    public String getTextRight() {
        return textRight;
    }

    public void setTextRight(String textRight) {
        this.textRight = textRight;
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
