/*
 * Stores one row pairing old codes with new codes for a financial year. Each side holds a code
 * plus category, target-item and type-exp codes. The class is a plain JPA entity with accessors
 * only: no callback fills its fields, so callers supply the modification date and user, while
 * Hibernate assigns the id and maintains the version counter.
 */
package ru.brimelia.bis.core.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "ConversionBK")
public class ConversionBK {

    /**
     * Hibernate's "guid" generator fetches a GUID from the database when the row is inserted, so
     * id stays null on a new instance until it is persisted.
     */
    @Id
    @GeneratedValue(generator = "uniqueGeneratorName4Institute")
    @GenericGenerator(name = "uniqueGeneratorName4Institute", strategy = "guid")
    @Column(name = "ID")
    private String  id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private int     finYear;

    public int getFinYear() {
        return finYear;
    }

    public void setFinYear(int finYear) {
        this.finYear = finYear;
    }

    private String  codeOld;

    public String getCodeOld() {
        return codeOld;
    }

    public void setCodeOld(String codeOld) {
        this.codeOld = codeOld;
    }

    private String  codeNew;

    public String getCodeNew() {
        return codeNew;
    }

    public void setCodeNew(String codeNew) {
        this.codeNew = codeNew;
    }

    private String  codeCategoryOld;

    public String getCodeCategoryOld() {
        return codeCategoryOld;
    }

    public void setCodeCategoryOld(String codeCategoryOld) {
        this.codeCategoryOld = codeCategoryOld;
    }

    private String  codeTargetItemOld;

    public String getCodeTargetItemOld() {
        return codeTargetItemOld;
    }

    public void setCodeTargetItemOld(String codeTargetItemOld) {
        this.codeTargetItemOld = codeTargetItemOld;
    }

    private String  codeTypeExpOld;

    public String getCodeTypeExpOld() {
        return codeTypeExpOld;
    }

    public void setCodeTypeExpOld(String codeTypeExpOld) {
        this.codeTypeExpOld = codeTypeExpOld;
    }

    private String  codeCategoryNew;

    public String getCodeCategoryNew() {
        return codeCategoryNew;
    }

    public void setCodeCategoryNew(String codeCategoryNew) {
        this.codeCategoryNew = codeCategoryNew;
    }

    private String  codeTargetItemNew;

    public String getCodeTargetItemNew() {
        return codeTargetItemNew;
    }

    public void setCodeTargetItemNew(String codeTargetItemNew) {
        this.codeTargetItemNew = codeTargetItemNew;
    }

    private String  codeTypeExpNew;

    public String getCodeTypeExpNew() {
        return codeTypeExpNew;
    }

    public void setCodeTypeExpNew(String codeTypeExpNew) {
        this.codeTypeExpNew = codeTypeExpNew;
    }

    /**
     * No lifecycle callback in this entity sets dateModify, so it remains null unless a caller
     * assigns it.
     */
    private Date          dateModify;

    public Date getDateModify() {
        return dateModify;
    }

    public void setDateModify(Date dateModify) {
        this.dateModify = dateModify;
    }

    /**
     * Loaded lazily, so it can only be read while the owning session is open. Its join column is
     * declared not null, so a user must be set before the row is flushed.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "UserModify", nullable = false)
    private User userModify;

    public User getUserModify() {
        return userModify;
    }

    public void setUserModify(User userModify) {
        this.userModify = userModify;
    }

    /**
     * The wrapper type lets the flag be null as well as true or false. Its accessors are named
     * getDeleted/setDeleted rather than after the field.
     */
    private Boolean isDeleted;

    public Boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * Optimistic-lock counter: Hibernate increments it on each update and rejects a flush whose
     * value no longer matches the stored row, so it must carry the value that was loaded.
     */
    @Version
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
