/*
 * Read-only JPA view of template field kinds in the nsi schema. It exposes each kind's name and
 * description.
 */
package ru.brimelia.bis.audit.violation.list.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Вид поля шаблона (те же записи, что у XML-сущности {@code SprFieldKind}).
 */
@Entity
@Table(name = "NVA_SPR_FKAU_ObjectField", schema = "nsi")
public class SPR_ObjectField {

    /**
     * The database identity column assigns the key. There is no getter, so it is reached only
     * through queries.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * Both text columns have getters only; this entity never changes them.
     */
    @Column(name = "Name")
    private String name;

    @Column(name = "Description")
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
