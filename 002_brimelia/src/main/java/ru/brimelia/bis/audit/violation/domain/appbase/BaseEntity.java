/*
 * Supplies the string key and soft-deletion flag shared by inspection records whose concrete
 * mappings are given in XML. Hibernate generates the key as a UUID when a record is first
 * persisted.
 */
package ru.brimelia.bis.audit.violation.domain.appbase;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Общие поля записей проверки (акт, проверка, нарушение, элемент, строка плана).
 * Сами наследники отображаются в META-INF/audit-violation-mappings.xml.
 */
@MappedSuperclass
public abstract class BaseEntity {

    /**
     * UUIDGenerator with CustomVersionOneStrategy produces time-based version-one UUIDs, stored as
     * text in the ID column.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
            parameters = @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
    @Column(name = "ID")
    private String id;

    /**
     * Starts as false, so a newly created record is not marked deleted unless setDeleted changes
     * it.
     */
    @Column(name = "IsDeleted")
    private Boolean deleted = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }
}
