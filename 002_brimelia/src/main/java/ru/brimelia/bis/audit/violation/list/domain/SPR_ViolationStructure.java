/*
 * JPA entity for one row of a checklist template's structure, linking a violation and a template
 * to an element type, a reference-record id, a case code and display flags. The element type is
 * persisted only as its integer code. Nullable Boolean columns are exposed as primitive booleans,
 * with a stored null read as false. The violation sign is kept as an inverted 0/1 integer.
 */
package ru.brimelia.bis.audit.violation.list.domain;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.brimelia.bis.audit.violation.list.enums.StructureElementTypes;

/**
 * Часть шаблона для чеклиста
 */
@Entity
@Table(name = "NVA_SPR_FKAU_ViolationStructure", schema = "nsi")
public class SPR_ViolationStructure {

    // region Entity-поля

    /**
     * Id записи
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    private Long id;

    /**
     * Id группы
     */
    @Column(name = "Id_Grup")
    private Long idGroup;

    /**
     * Код типа структурного элемента
     */
    @Column(name = "Type_El")
    private int codeTypeElement;

    /**
     * Тип структурного элемента
     */
    @Transient
    private StructureElementTypes typeElement;

    /**
     * Id записи из нужного справочника
     * <p>Id действующему лицу</p>
     * <p>Id тексту нарушения</p>
     */
    @Column(name = "Id_Spr")
    private Long idSpr;

    /**
     * Код падежа
     */
    @Column(name = "Padeg")
    private Integer codePadeg;

    /**
     * Нужно показывать полное наименование элемента или нет
     */
    @Column(name = "PrizView")
    private Boolean isShowName;

    /**
     * Множественность
     */
    @Column(name = "Multi")
    private Boolean isMulti = false;

    /**
     * Нарушение
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "Id_TextNar", nullable = false)
    private SPR_Violation violation;

    /**
     * Шаблон
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "Template_ID", nullable = false)
    private SPR_Template template;

    /**
     * Признак структуры нарушения
     * <p>
     *      0: признак установлен
     *      1: признак снят
     * </p>
     */
    @Column(name = "SignViolation")
    private Integer signViolation;

    // endregion

    // region Entity-методы

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdGroup() {
        return idGroup;
    }

    public void setIdGroup(Long idGroup) {
        this.idGroup = idGroup;
    }

    public int getCodeTypeElement() {
        return codeTypeElement;
    }

    public void setCodeTypeElement(int codeTypeElement) {
        this.codeTypeElement = codeTypeElement;
    }

    /**
     * The type is rebuilt from the persisted code on every call, so the transient typeElement
     * field is never read and a type loaded from the database is still returned.
     */
    public StructureElementTypes getTypeElement() {
        return StructureElementTypes.getByValue(this.codeTypeElement);
    }

    /**
     * Writes both the transient field and the persisted code. The code is what reaches the
     * database and what the getter reads back. A null argument throws NullPointerException when
     * getValue is called.
     */
    public void setTypeElement(StructureElementTypes typeElement) {
        this.typeElement = typeElement;
        this.codeTypeElement = typeElement.getValue();
    }

    public Long getIdSpr() {
        return idSpr;
    }

    public void setIdSpr(Long idSpr) {
        this.idSpr = idSpr;
    }

    public Integer getCodePadeg() {
        return codePadeg;
    }

    public void setCodePadeg(Integer codePadeg) {
        this.codePadeg = codePadeg;
    }

    /**
     * A null column value, for example from a row that never had the flag set, reads as false
     * instead of failing on unboxing.
     */
    public boolean isShowName() {
        return this.isShowName == null ? false : this.isShowName;
    }

    public void setShowName(boolean showName) {
        isShowName = showName;
    }

    /**
     * A stored null and false both read as true-or-false false, so callers cannot tell them apart
     * through this getter.
     */
    public boolean isMulti() {
        return this.isMulti == null ? false : this.isMulti;
    }

    public void setMulti(boolean multi) {
        isMulti = multi;
    }
    /**
     * Lets the Multi column be written as null. The boolean setter can only store true or false.
     */
    public void setMultiNull() {
        isMulti = null;
    }

    public SPR_Violation getViolation() {
        return violation;
    }

    public void setViolation(SPR_Violation violation) {
        this.violation = violation;
    }

    public SPR_Template getTemplate() {
        return template;
    }

    public void setTemplate(SPR_Template template) {
        this.template = template;
    }

    /**
     * True only when the stored code is 0, which matches the column's "sign set" meaning. If the
     * column is null, unboxing throws NullPointerException.
     */
    public boolean isSignViolation() {
        return signViolation == 0;
    }

    /**
     * Inverts the boolean into the column's encoding: true stores 0 and false stores 1.
     */
    public void setSignViolation(boolean signViolation) {
        if (signViolation)
            this.signViolation = 0;
        else
            this.signViolation = 1;
    }


    // endregion
}
