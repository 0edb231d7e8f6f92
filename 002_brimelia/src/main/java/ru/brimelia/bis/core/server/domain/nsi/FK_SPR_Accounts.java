/*
 * Maps account reference rows from table FK_SPR_Accounts, each giving an institute code, the full
 * and short account-owner names, an account number, a validity period and a deleted flag. The
 * entity is marked cacheable and shares the READ_WRITE second-level cache region
 * RarelyChangedSprCacheRegion with the region entity. It declares no Hibernate filters, so deleted
 * or out-of-period rows are excluded only where a query itself tests IsDeleted and the dates.
 */
package ru.brimelia.bis.core.server.domain.nsi;

import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "FK_SPR_Accounts")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "RarelyChangedSprCacheRegion")
public class FK_SPR_Accounts {

    /**
     * There is no generated-value strategy, so the caller must assign the identifier before the
     * entity is persisted.
     */
    @Id
    @Column(name = "ID")
    private Long ID;

    @Column(name = "CODE_Institute")
    private String CODE_Institute;

    @Column(name = "Name_Full_AccountOwner")
    private String NameFull;

    @Column(name = "Name_Short_AccountOwner")
    private String NameShort;

    @Column(name = "Number_Account")
    private String NumberAccount;

    @Column(name = "DATE_BEGIN")
    private Date DATE_BEGIN;

    @Column(name = "DATE_END")
    private Date DATE_END;

    @Column(name = "IsDeleted")
    private boolean IsDeleted;

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getCODE_Institute() {
        return CODE_Institute;
    }

    public void setCODE_Institute(String CODE_Institute) {
        this.CODE_Institute = CODE_Institute;
    }

    public String getNameFull() {
        return NameFull;
    }

    public void setNameFull(String nameFull) {
        NameFull = nameFull;
    }

    public String getNameShort() {
        return NameShort;
    }

    public void setNameShort(String nameShort) {
        NameShort = nameShort;
    }

    public String getNumberAccount() {
        return NumberAccount;
    }

    public void setNumberAccount(String numberAccount) {
        NumberAccount = numberAccount;
    }

    public Date getDATE_BEGIN() {
        return DATE_BEGIN;
    }

    public void setDATE_BEGIN(Date DATE_BEGIN) {
        this.DATE_BEGIN = DATE_BEGIN;
    }

    public Date getDATE_END() {
        return DATE_END;
    }

    public void setDATE_END(Date DATE_END) {
        this.DATE_END = DATE_END;
    }

    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        IsDeleted = isDeleted;
    }
}
