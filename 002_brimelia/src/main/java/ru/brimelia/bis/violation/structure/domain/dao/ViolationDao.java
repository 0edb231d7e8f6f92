package ru.brimelia.bis.violation.structure.domain.dao;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicUpdate;

import ru.brimelia.bis.violation.structure.domain.interfaces.Violation;

/**
 * Нарушение (JPA)
 */
@Entity
@Table(name = "nsi__NVA_SPR_FKAU_Violation")
@Access(AccessType.FIELD)
@DynamicUpdate
public class ViolationDao implements Violation {

    /**
     * No generator and no setter: the id comes only from rows already in the table and is never
     * written.
     */
    @Id
    @Column(name = "ID", updatable = false, insertable = false, nullable = false)
    private Long id;

    /**
     * Текст нарушения
     */
    @Column(name = "ViolationText")
    private String presentText;

    /**
     * Структура нарушения
     */
    @Column(name = "ViolationStructure")
    private String presentStructure;

    /**
     * Текст несоответсвия
     */
    @Column(name = "NoViolationText")
    private String absentText;

    /**
     * Структура несоответсвия
     */
    @Column(name = "NoViolationStructure")
    private String absentStructure;

    /**
     * Дата последней редакции
     */
    @Column(name = "DateModify")
    private LocalDateTime modified;

    /**
     * Пользователь, который последним редактировал запись
     */
    @Column(name = "UserModify")
    private String modifier;

    /**
     * Информация о версии
     */
    @Column(name = "Version")
    private LocalDateTime versionInfo;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getPresentText() {
        return this.presentText;
    }

    @Override
    public String getAbsentText() {
        return this.absentText;
    }

    @Override
    public String getPresentStructure() {
        return this.presentStructure;
    }

    @Override
    public String getAbsentStructure() {
        return this.absentStructure;
    }

    @Override
    public String getVersion() {
        // Formats as yyyy-MM-ddTHH:mm:ss, with a fraction only when nanoseconds are non-zero; a
        // null version gives an empty string.
        return (this.versionInfo != null)
                ? DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(this.versionInfo)
                : "";
    }

    /**
     * Установить структуру нарушения
     * @param presentStructure структура нарушения
     */
    public void setPresentStructure(String presentStructure) {
        // Only the structure columns are settable, not the text columns; @DynamicUpdate keeps such
        // an update from rewriting the texts.
        this.presentStructure = presentStructure;
    }

    /**
     * Установить структуру несоответсвия
     * @param absentStructure структура несоответсвия
     */
    public void setAbsentStructure(String absentStructure) {
        this.absentStructure = absentStructure;
    }

    /**
     * Установить дату последних редактирования
     * @param modified дата последних редактирования
     */
    public void setModified(LocalDateTime modified) {
        // modified and modifier have setters only; this class writes them but never reads them
        // back.
        this.modified = modified;
    }

    /**
     * Установить значение пользователя, который произвел последние изменения
     * @param modifier значение пользователя, который произвел последние изменения
     */
    public void setModifier(String modifier) {
        this.modifier = modifier;
    }
}
