/*
 * JPA entity for a reference table of element types, with a database-generated id, a name, a begin
 * date and an end date, and a deletion flag, plus plain getters and setters.
 */
package ru.brimelia.bis.audit.npa.domain.dao;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Тип структурного элемента НПА (раздел, глава, статья, пункт...).
 */
@Entity
@Table(name = "NVA_SPR_AUD_ElementType")
public class NVA_SPR_AUD_ElementType {

    /**
     * With IDENTITY generation the id stays null until the insert returns the value from the
     * database.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "Name")
    private String name;

    @Column(name = "DATE_BEGIN")
    private LocalDate dateBegin;

    @Column(name = "DATE_END")
    private LocalDate dateEnd;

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

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
