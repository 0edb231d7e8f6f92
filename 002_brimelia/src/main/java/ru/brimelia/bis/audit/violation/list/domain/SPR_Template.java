/*
 * JPA entity for a field template in the nsi schema with its name, deletion flag and list of
 * template fields. Only reading accessors are provided.
 */
package ru.brimelia.bis.audit.violation.list.domain;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Шаблон полей нарушения (те же записи, что у XML-сущности {@code SprTemplate}).
 */
@Entity
@Table(name = "NVA_SPR_FKAU_Template", schema = "nsi")
public class SPR_Template {

    /**
     * The database identity column assigns the key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "Name")
    private String name;

    /**
     * A primitive flag that starts as false and has no accessor here, so queries are the only way
     * to filter on it.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted = false;

    /**
     * Inverse side mapped by the header property of SPR_TemplateField, so changes to this list
     * alone are not written. The list starts empty and is lazily loaded by default.
     */
    @OneToMany(mappedBy = "header")
    private List<SPR_TemplateField> fields = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SPR_TemplateField> getFields() {
        return fields;
    }
}
