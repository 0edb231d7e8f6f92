/*
 * Maps federal district rows from table MF_SPR_Federal_Districts with codes, names, an order
 * number, a validity period and a deleted flag. It also holds the district's regions as the
 * inverse side of the region-to-district link. Its deleted flag is read from column Is_Deleted,
 * while the region and account tables use IsDeleted.
 */
package ru.brimelia.bis.core.server.domain.nsi;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "MF_SPR_Federal_Districts")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "RarelyChangedSprCacheRegion")
public class MF_SPR_FederalDistricts {
    @Id
    @Column(name = "ID")
    private Long ID;

    @Column (name = "CODE")
    private String CODE;

    @Column (name = "Name_Short")
    private String Name_Short;

    @Column (name = "Name_Full")
    private String Name_Full;

    /**
     * This is Integer rather than int, so a missing order number loads as null.
     */
    @Column (name = "Order_Number")
    private Integer Order_Number;

    @Column (name = "DATE_BEGIN")
    private Date DATE_BEGIN;

    @Column (name = "DATE_END")
    private Date DATE_END;

    @Column (name = "Is_Deleted")
    private boolean IsDeleted;

    /**
     * This is the inverse side: adding a region here does not set its district column, and the
     * region's own _FederalDistricts field must point at this district. CascadeType.ALL with
     * orphanRemoval means deleting a district deletes its regions, and removing a region from this
     * set deletes that region on flush.
     */
    @OneToMany(cascade= CascadeType.ALL, mappedBy = "_FederalDistricts", fetch = FetchType.LAZY, orphanRemoval = true)
    private Set<FK_SPR_Regions> regions = new HashSet<FK_SPR_Regions>();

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

    public Integer getOrder_Number() {
        return Order_Number;
    }

    public void setOrder_Number(Integer order_Number) {
        Order_Number = order_Number;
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

    public Set<FK_SPR_Regions> getRegions() {
        return regions;
    }

    /**
     * With orphanRemoval, Hibernate tracks the collection instance it loaded. On a loaded
     * district, clear and refill the existing set rather than passing a new one here, or the flush
     * can fail.
     */
    public void setRegions(Set<FK_SPR_Regions> regions) {
        this.regions = regions;
    }
}
