/*
 * Maps rows of fhd.InstituteAddressInfo, one address of an institute split into region code, zip
 * code, town, direct, street, house and building, with a validity period and an integer address
 * type. It declares the same pair of Hibernate filters as the other institute detail entities: one
 * keeps rows with IsDeleted = 0, the other keeps rows whose period covers a requested date range.
 * Both act only after a session enables them by name.
 */
package ru.brimelia.bis.core.server.domain.institute;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ParamDef;

import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.base.AbstractBaseFields;

@Entity
@Table(name = "InstituteAddressInfo", schema = "fhd")

@FilterDefs({
        //ONLY NOT DELETED FILTER
        @FilterDef(name = InstituteAddressInfo.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = 0"),
        //DATE BEGIN - DATE END FILTER
        @FilterDef(name = InstituteAddressInfo.FILTER_NAME_DATE_BEGIN_END,
                parameters = {@ParamDef(name = "dateBegin", type = "date"),
                        @ParamDef(name = "dateEnd", type = "date")})
})

@Filters({
        // The date filter keeps a row whose dateBegin..dateEnd spans days 1 to 30 for a request of
        // days 3 to 7, but not for days 25 to 35, because the requested end must also fall inside
        // the row's period.
        @Filter(name = InstituteAddressInfo.FILTER_NAME_NOT_DELETED),
        @Filter(name = InstituteAddressInfo.FILTER_NAME_DATE_BEGIN_END, condition = InstituteAddressInfo.FILTER_CONDITION_DATE_BEGIN_END)
})
public class InstituteAddressInfo extends AbstractBaseFields implements Cloneable{
    // FILTER NAME
    public static final String FILTER_NAME_NOT_DELETED = "instituteAddressInfoNotDeleted";
    public static final String FILTER_NAME_DATE_BEGIN_END = "instituteAddressInfoDateBeginEnd";
    // DATE BEGIN - END
    public static final String FILTER_CONDITION_DATE_BEGIN_END = ("dateBegin <= :dateBegin and :dateBegin <= :dateEnd and :dateEnd <= dateEnd");

    // The field is named subjectRFCode but maps to column IdSubjectRF, so HQL queries use the
    // field name while native SQL uses the column name.
    @Column (name = "IdSubjectRF")
    private String subjectRFCode;

    @Column (name = "ZipCode")
    private String zipCode;

    @Column (name = "Town")
    private String town;

    @Column (name = "Direct")
    private String direct;

    @Column (name = "Street")
    private String street;

    @Column (name = "House")
    private String house;

    @Column (name = "Building")
    private String building;

    // Both dates default to the moment of construction, so a new address covers a single instant
    // until its period is set; Hibernate overwrites them with column values when it loads a row.
    @Column (name = "DateBegin")
    private Date dateBegin = new Date();

    @Column (name = "DateEnd")
    private Date dateEnd = new Date();

    // With no name given, the column takes the field name typeAddress, and new objects start at
    // type 0.
    @Column
    private int typeAddress = 0;

    // @JsonIgnore keeps Jackson from serializing this lazy link, so JSON output never touches the
    // Institute proxy; the link is filled only by setInstitute or by Hibernate on load.
    @ManyToOne (fetch = FetchType.LAZY)
    @JoinColumn(name = "IdInstitute")
    @JsonIgnore
    private Institute institute;


    public String getSubjectRFCode() {
        return subjectRFCode;
    }

    public void setSubjectRFCode(String subjectRFCode) {
        this.subjectRFCode = subjectRFCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public Date getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(Date dateBegin) {
        this.dateBegin = dateBegin;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public int getTypeAddress() {
        return typeAddress;
    }

    public void setTypeAddress(int typeAddress) {
        this.typeAddress = typeAddress;
    }

    public Institute getInstitute() {
        return institute;
    }

    public void setInstitute(Institute institute) {
        this.institute = institute;
    }
}
