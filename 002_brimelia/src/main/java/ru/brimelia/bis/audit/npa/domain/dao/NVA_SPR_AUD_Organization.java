/*
 * JPA entity for an organization, with a database-generated id, full and short names, and a
 * deletion flag.
 */
package ru.brimelia.bis.audit.npa.domain.dao;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Организация, издающая НПА (подотчётная организация).
 */
@Entity
@Table(name = "NVA_SPR_AUD_Organization")
public class NVA_SPR_AUD_Organization {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * The field name holds the full name from Name_Full, while shortName maps Name_Short.
     */
    @Column(name = "Name_Full")
    private String name;

    @Column(name = "Name_Short")
    private String shortName;

    /**
     * A primitive flag is false on new objects, and a NULL column value cannot be loaded into it.
     */
    @Column(name = "IsDeleted")
    private boolean isDeleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
