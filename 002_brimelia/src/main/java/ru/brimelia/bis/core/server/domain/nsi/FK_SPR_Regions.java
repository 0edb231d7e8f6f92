/*
 * Maps region reference rows from table FK_SPR_Regions, each belonging to one federal district and
 * carrying codes, short and full names, a validity period and a deleted flag. This side owns the
 * link to the district through the column ID_FederalDistrict. The district entity exposes the
 * reverse collection through mappedBy on the field _FederalDistricts, so that field name must stay
 * as it is. Rows are cached in the same READ_WRITE region as the account entity.
 */
package ru.brimelia.bis.core.server.domain.nsi;

import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "FK_SPR_Regions")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "RarelyChangedSprCacheRegion")
public class FK_SPR_Regions {
    @Id
    @Column(name = "ID")
    private Long ID;

    /**
     * A region's district is stored only through this field, not through the district's
     * collection. Cascades cover persist, merge, refresh and detach but not remove, so deleting a
     * region does not cascade to its district. The join column is declared not null, so a region
     * needs a district before it is written.
     */
    @ManyToOne(cascade= {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH}, fetch= FetchType.LAZY)
    @JoinColumn(name = "ID_FederalDistrict", nullable = false)
    private MF_SPR_FederalDistricts _FederalDistricts;

    @Column (name = "CODE")
    private String CODE;

    @Column (name = "CODE_FNS")
    private String CODE_FNS;

    @Column (name = "Name_Short")
    private String Name_Short;

    @Column (name = "Name_Full")
    private String Name_Full;

    @Column (name = "DATE_BEGIN")
    private Date DATE_BEGIN;

    @Column (name = "DATE_END")
    private Date DATE_END;

    @Column (name = "IsDeleted")
    private boolean IsDeleted;

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public MF_SPR_FederalDistricts get_FederalDistricts() {
        return _FederalDistricts;
    }

    public void set_FederalDistricts(MF_SPR_FederalDistricts _FederalDistricts) {
        this._FederalDistricts = _FederalDistricts;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getCODE_FNS() {
        return CODE_FNS;
    }

    public void setCODE_FNS(String CODE_FNS) {
        this.CODE_FNS = CODE_FNS;
    }

    public String getName_Short() {
        return Name_Short;
    }

    public void setName_Short(String name_Short) {
        Name_Short = name_Short;
    }

    public String getName_Full() {
        return Name_Full;
    }

    public void setName_Full(String name_Full) {
        Name_Full = name_Full;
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
