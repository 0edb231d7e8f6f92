/*
 * Maps a reference list to table FK_SPR_TaskItems in the connection's default schema. It is cached
 * in the second-level region RarelyChangedSprCacheRegion with READ_WRITE concurrency, so an entity
 * read once by ID is answered from the cache afterwards. Rows changed directly in the database
 * stay stale there until eviction.
 */
package ru.brimelia.bis.core.server.domain.nsi;

import java.time.LocalDate;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/** Справочник целевых статей */
@Entity
@Table(name = "FK_SPR_TaskItems")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "RarelyChangedSprCacheRegion")
public class FK_SPR_TaskItems {

    /**
     * ID is a Long assigned by the caller; no generator is declared.
     */
    @Id
    @Column(name = "ID")
    private Long ID;

    @Column(name = "CODE")
    private String CODE;

    @Column(name = "Name_Full")
    private String Name_Full;

    /**
     * The validity dates are LocalDate values with no defaults, and nothing here checks that the
     * begin date precedes the end date.
     */
    @Column(name = "DATE_BEGIN")
    private LocalDate DATE_BEGIN;

    @Column(name = "DATE_END")
    private LocalDate DATE_END;

    @Column(name = "IsDeleted")
    private boolean IsDeleted;

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getName_Full() {
        return Name_Full;
    }

    public void setName_Full(String name_Full) {
        Name_Full = name_Full;
    }

    public LocalDate getDATE_BEGIN() {
        return DATE_BEGIN;
    }

    public void setDATE_BEGIN(LocalDate DATE_BEGIN) {
        this.DATE_BEGIN = DATE_BEGIN;
    }

    public LocalDate getDATE_END() {
        return DATE_END;
    }

    public void setDATE_END(LocalDate DATE_END) {
        this.DATE_END = DATE_END;
    }

    /**
     * isDeleted and setDeleted make bean-based tools see a property named deleted.
     */
    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        IsDeleted = isDeleted;
    }
}
