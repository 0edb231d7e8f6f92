/*
 * JPA entity for document types, which the directory controller receives and returns as JSON. The
 * table name and id sequence name are built from the class constants. Each row holds the type's
 * name in three grammatical cases, a duplicates string, ratifying and ratified flags, validity
 * dates, a modification date and a soft-delete flag. There is no logic beyond getters and setters.
 */
package ru.brimelia.bis.audit.npa.domain.dao;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name=NVA_SPR_AUD_Document_Type.tableName)
@SequenceGenerator(name = "sequenceGenerator", sequenceName =  NVA_SPR_AUD_Document_Type.tableName+NVA_SPR_AUD_Document_Type.sequenceSuffix, allocationSize = 1)
public class NVA_SPR_AUD_Document_Type {

    /**
     * Declared as a static final literal because annotation attributes accept only compile-time
     * constants.
     */
    final static String sequenceSuffix="_id_seq";
    public final static String tableName="nva_spr_aud_document_type";


    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "sequenceGenerator")
    @Column(name = "ID")
    private Long id;


    @Column(name = "Name_Nominative")
    private String name;


    @Column(name = "Is_Deleted")
    private Boolean Is_Deleted = false;


    @Column(name = "Name_Genitive")
    private String name_Genitive;

    @Column(name = "Name_Accusative")
    private String name_Accusative;

    @Column(name = "Name_Duplicates")
    private String duplicates;

    /**
     * This is a boxed Boolean, so null, meaning unset, is distinct from false.
     */
    @Column(name = "IsRatifying")
    private Boolean isRatifying;

    @Column(name = "IsRatified")
    private Boolean isRatified;



    @Column(name = "DATE_BEGIN")
    private LocalDate date_begin;

    @Column(name = "DATE_END")
    private LocalDate date_end;

    /**
     * This is a LocalDate without time of day, unlike the LocalDateTime modification fields in
     * Departments and OTDEL.
     */
    @Column(name = "Date_Modify")
    private LocalDate date_modify;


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


    public String getName_Genitive() {
        return name_Genitive;
    }

    public void setName_Genitive(String Name_Genitive) {
        this.name_Genitive = Name_Genitive;
    }

    public String getName_Accusative() {
        return name_Accusative;
    }

    public void setName_Accusative(String Name_Accusative) {
        this.name_Accusative = Name_Accusative;
    }


    public String getDuplicates() {
        return duplicates;
    }

    public void setDuplicates(String duplicates) {
        this.duplicates = duplicates;
    }

    /**
     * Without the "is" prefix, the bean and JSON property name is "ratifying"; likewise "ratified"
     * below.
     */
    public Boolean getRatifying() {
        return isRatifying;
    }

    public void setRatifying(Boolean ratifying) {
        isRatifying = ratifying;
    }

    public Boolean getRatified() {
        return isRatified;
    }

    public void setRatified(Boolean ratified) {
        isRatified = ratified;
    }

    public void setDeleted(Boolean deleted) {
        Is_Deleted = deleted;
    }

    /**
     * Unboxes the field. It returns false for new objects, but throws NullPointerException if the
     * field was set to null or loaded from a NULL column.
     */
    public boolean getDeleted() {
        return Is_Deleted;
    }


    public LocalDate getDate_begin() {
        return date_begin;
    }

    public void setDate_begin(LocalDate date_begin) {
        this.date_begin = date_begin;
    }

    public LocalDate getDate_end() {
        return date_end;
    }

    public void setDate_end(LocalDate date_end) {
        this.date_end = date_end;
    }

    public LocalDate getDate_modify() {
        return date_modify;
    }

    public void setDate_modify(LocalDate date_modify) {
        this.date_modify = date_modify;
    }


}
