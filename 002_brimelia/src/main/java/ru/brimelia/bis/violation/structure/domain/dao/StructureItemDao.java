package ru.brimelia.bis.violation.structure.domain.dao;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicUpdate;

/**
 * Элемент структуры нарушения (JPA)
 */
@Entity
@Table(name = "nsi__NVA_SPR_FKAU_ViolationStructure")
@Access(AccessType.FIELD)
@DynamicUpdate
public class StructureItemDao {
    /**
     * тип: статический элемент
     */
    public static final byte TYPE_ELEMENT = 1;
    /**
     * тип: справочные значения
     */
    public static final byte TYPE_VALUE = 2;

    /**
     * Идентификатор
     */
    @Id
    @Column(name = "Id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Идентификатор нарушения
     */
    @Column(name = "Id_TextNar", nullable = false)
    private Long violationId;

    /**
     * Групповой идентификатор
     */
    @Column(name = "Id_Grup", nullable = false)
    private Long group;

    /**
     * Тип элемента
     */
    @Column(name = "Type_El", nullable = false)
    private Byte type;

    /**
     * Идентификатор элемента справочника
     */
    @Column(name = "Id_Spr", nullable = false)
    private Long
            sprId;

    /**
     * Признак, что идет во множественном числе
     */
    @Column(name = "Multi")
    private Boolean isForcedPlural;

    /**
     * Падеж
     */
    @Column(name = "Padeg")
    private Integer caseIndex;

    /**
     * Признак, что предваряет заголовок
     */
    @Column(name = "PrizView")
    private Boolean shouldAddHeader;

    /**
     * Присутствует в тексте нарушений и несоответсвий
     */
    @Column(name = "SignViolation", nullable = false)
    private Boolean isAbsent;

    /**
     * Идентификатор шаблона
     */
    @Column(name = "Template_ID")
    private Long templateId;

    /**
     * Заменяющий текст если в качестве элемента выступает шаблон
     */
    @Column(name = "ReplacedText")
    private String ReplacedText;

    /**
     * Поле уникального идентификатора
     * @return значение уникального идентификатор
     */
    public Long getId() {
        // Generated by the database on insert (IDENTITY), so null before the entity is persisted;
        // there is no setter.
        return id;
    }

    /**
     * Поле типа элемента
     * @return тип элемента
     */
    public Byte getType() {
        // Type_El is declared non-null; the class defines TYPE_ELEMENT = 1 and TYPE_VALUE = 2 as
        // its values.
        return type;
    }

    /**
     * Установить тип элемента
     * @param type тип элемента
     */
    public void setType(Byte type) {
        // With @DynamicUpdate, an UPDATE lists only the columns that changed, so setting one field
        // leaves the others untouched.
        this.type = type;
    }

    /**
     * Поле идентификатор нарушения
     * @return значение поля фдентификатора нарушения
     */
    public Long getViolationId() {
        // Id_TextNar is declared non-null and must be set before persisting.
        return violationId;
    }

    /**
     * Установить значение идентификатора нарушения
     * @param violationId значение идентификатора нарушения
     */
    public void setViolationId(Long violationId) {
        this.violationId = violationId;
    }

    /**
     * Поле группа
     * @return значение поля группа
     */
    public Long getGroup() {
        // Id_Grup is declared non-null; the Java wrapper still accepts null.
        return group;
    }

    /**
     * Установить значение группы
     * @param group значение группы
     */
    public void setGroup(Long group) {
        this.group = group;
    }

    /**
     * Поле идентификатор элемента справочника
     * @return значение идентификатора элемента справочника
     */
    public Long getSprId() {
        // Id_Spr is declared non-null and must be set before persisting.
        return sprId;
    }

    /**
     * Установить значение идентификатора элемента справочника
     * @param sprId значение идентификатора элемента справочника
     */
    public void setSprId(Long sprId) {
        this.sprId = sprId;
    }

    /**
     * Поле признака, что идет во множественном числе
     * @return признак, что идет во множественном числе
     */
    public Boolean getIsForcedPlural() {
        // Multi column, nullable, so callers must handle null as well as true and false.
        return isForcedPlural;
    }

    /**
     * Установить признак, что идет во множественном числе
     * @param forcedPlural признак, что идет во множественном числе
     */
    public void setIsForcedPlural(Boolean forcedPlural) {
        isForcedPlural = forcedPlural;
    }

    /**
     * Поле индекса падежа
     * @return индекс падежа
     */
    public Integer getCaseIndex() {
        // Padeg column, nullable Integer; callers must handle null.
        return caseIndex;
    }

    /**
     * Установить индекс падежа
     * @param caseIndex индекс падежа
     */
    public void setCaseIndex(Integer caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * Поле признака добавления заголовка
     * @return признака добавления заголовка
     */
    public Boolean getShouldAddHeader() {
        return shouldAddHeader;
    }

    /**
     * Установить признака добавления заголовка
     * @param shouldAddHeader признака добавления заголовка
     */
    public void setShouldAddHeader(Boolean shouldAddHeader) {
        this.shouldAddHeader = shouldAddHeader;
    }

    /**
     * Поле признака присуствия в тексте нарушения и несоответсвия
     * @return признака присуствия в тексте нарушения и несоответсвия
     */
    public Boolean getAbsent() {
        // Maps the SignViolation column, which is declared non-null; go by the column, not the
        // field name.
        return isAbsent;
    }

    /**
     * Установить признака присуствия в тексте нарушения и несоответсвия
     * @param absent признака присуствия в тексте нарушения и несоответсвия
     */
    public void setAbsent(Boolean absent) {
        isAbsent = absent;
    }

    /**
     * Поле идентификатор шаблона
     * @return значение идентификатора шаблона
     */
    public Long getTemplateId() {
        // Template_ID is nullable; null means no template is linked.
        return templateId;
    }

    /**
     * Установить идентификатор шаблона
     * @param templateId идентификатор шаблона
     */
    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    /**
     * Поле заменяющего текста
     * @return значение заменяющего текста
     */
    public String getReplacedText() {
        // With field access the property name is ReplacedText, capital R, and JPQL queries must
        // use that spelling.
        return ReplacedText;
    }

    /**
     * Установить заменяющий текст
     * @param replacedText заменяющий текст
     */
    public void setReplacedText(String replacedText) {
        ReplacedText = replacedText;
    }
}
