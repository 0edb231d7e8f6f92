/*
 * JPA entity for one structural element of an act's text. Elements form a tree by pointing to
 * their parent's string GUID. Each carries a type, a number and an order as plain values and
 * stores its text as a large object. An element is marked deleted by a date rather than by a flag.
 */
package ru.brimelia.bis.audit.npa.domain.dao;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Структурный элемент текста НПА (раздел, глава, статья, пункт...).
 * Элементы без редакции образуют общее дерево документа, элементы с редакцией - дерево этой редакции.
 */
@Entity
@Table(name = "NVA_SPR_AUD_NPA_STRUCTURE")
public class NVA_SPR_AUD_NPA_STRUCTURE {

    /** GUID элемента */
    @Id
    @Column(name = "ID", length = 36)
    private String id;

    /** НПА */
    @Column(name = "ID_SprAudNPA")
    private Long id_SprAudNPA;

    /** редакция НПА (null - элемент общего дерева) */
    @Column(name = "ID_SprAudNPAStr")
    private Long id_SprAudNPAStr;

    /** GUID родительского элемента */
    @Column(name = "FK_ParentElementId", length = 36)
    private String fk_parentElementId;

    /**
     * The type is a free string column with no association to any type table.
     */
    @Column(name = "ElementType")
    private String elementType;

    /**
     * The number is kept as text; the ordering value is in ElementOrder.
     */
    @Column(name = "ElementNumber")
    private String elementNumber;

    /**
     * Nothing in this mapping sorts by this value, so code that reads the tree must order by it
     * itself.
     */
    @Column(name = "ElementOrder")
    private Long elementOrder;

    @Lob
    @Column(name = "Text")
    private String text;

    /**
     * The begin and end dates are nullable LocalDate values stored without a time of day.
     */
    @Column(name = "DATE_BEGIN")
    private LocalDate dateBegin;

    @Column(name = "DATE_END")
    private LocalDate dateEnd;

    /** дата удаления (null - элемент не удалён) */
    @Column(name = "DATE_Deleted")
    private LocalDate deleted;

    public String getId() {
        return id;
    }

    /**
     * The id is not generated, so the caller must set a GUID of up to 36 characters before
     * persisting.
     */
    public void setId(String id) {
        this.id = id;
    }

    public Long getId_SprAudNPA() {
        return id_SprAudNPA;
    }

    public void setId_SprAudNPA(Long id_SprAudNPA) {
        this.id_SprAudNPA = id_SprAudNPA;
    }

    public Long getId_SprAudNPAStr() {
        return id_SprAudNPAStr;
    }

    public void setId_SprAudNPAStr(Long id_SprAudNPAStr) {
        this.id_SprAudNPAStr = id_SprAudNPAStr;
    }

    public String getFk_parentElementId() {
        return fk_parentElementId;
    }

    public void setFk_parentElementId(String fk_parentElementId) {
        this.fk_parentElementId = fk_parentElementId;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public String getElementNumber() {
        return elementNumber;
    }

    public void setElementNumber(String elementNumber) {
        this.elementNumber = elementNumber;
    }

    public Long getElementOrder() {
        return elementOrder;
    }

    public void setElementOrder(Long elementOrder) {
        this.elementOrder = elementOrder;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public LocalDate getDeleted() {
        return deleted;
    }

    public void setDeleted(LocalDate deleted) {
        this.deleted = deleted;
    }
}
