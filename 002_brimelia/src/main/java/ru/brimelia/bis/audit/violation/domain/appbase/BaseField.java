/*
 * Holds the value that an element or a violation stores for one template field. It combines a
 * generated UUID key, the numeric id of the template field, the value itself and a soft-deletion
 * flag. All members are plain mapped fields with getters and setters.
 */
package ru.brimelia.bis.audit.violation.domain.appbase;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Значение поля шаблона ({@code SprField}) у элемента или у нарушения.
 */
@MappedSuperclass
public abstract class BaseField {

    /**
     * Generated the same way as in BaseEntity: a time-based UUID assigned by Hibernate on first
     * persist.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
            parameters = @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
    @Column(name = "ID")
    private String id;

    /**
     * A plain numeric reference, not a mapped association, so loading a value does not load the
     * template field.
     */
    @Column(name = "SprField_ID")
    private Long sprFieldId;

    /**
     * The value is kept as a string whatever the field kind is.
     */
    @Column(name = "FieldValue")
    private String value;

    /**
     * New values start as not deleted.
     */
    @Column(name = "IsDeleted")
    private Boolean deleted = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getSprFieldId() {
        return sprFieldId;
    }

    public void setSprFieldId(Long sprFieldId) {
        this.sprFieldId = sprFieldId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }
}
