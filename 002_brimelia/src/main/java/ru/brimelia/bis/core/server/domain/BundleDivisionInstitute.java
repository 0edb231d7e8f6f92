/*
 * JPA entity linking an institute to a division for a period, mapped to BundleDivisionInstitute in
 * the fhd schema. The id is a Hibernate-generated UUID string and the Version column drives
 * optimistic locking. A Hibernate filter declared on the class hides rows whose IsDeleted flag is
 * set, but only when that filter is enabled.
 */
package ru.brimelia.bis.core.server.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Связь учреждения с подразделением (на период действия)
 */
@Entity
@Table(name = "BundleDivisionInstitute", schema = "fhd")
@FilterDef(name = BundleDivisionInstitute.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = false")
public class BundleDivisionInstitute {
    /**
     * Name a session must enable for the IsDeleted = false condition to apply; without it, queries
     * also return deleted links.
     */
    public static final String FILTER_NAME_NOT_DELETED = "instituteDivisionBundleNotDeleted";

    /**
     * UUIDGenerator with the time-based version-one strategy; the id stays null until the entity
     * is persisted.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = {
            @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy")
    })
    @Column(name = "ID")
    private String id;

    @ManyToOne
    @JoinColumn(name = "IdInstitute", nullable = false)
    private Institute institute;

    /**
     * Left out of JSON output, while institute is still serialized.
     */
    @ManyToOne
    @JoinColumn(name = "IdDivision", nullable = false)
    @JsonIgnore
    private Division division;

    @Column(name = "DateBegin")
    private Date dateBegin;

    @Column(name = "DateEnd")
    private Date dateEnd;

    @Column(name = "IsDeleted")
    private boolean isDeleted;

    /**
     * Hibernate increments this on each update and rejects an update whose loaded version no
     * longer matches the row.
     */
    @Version
    @Column(name = "Version")
    private int version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Institute getInstitute() {
        return institute;
    }

    public void setInstitute(Institute institute) {
        this.institute = institute;
    }

    public Division getDivision() {
        return division;
    }

    public void setDivision(Division division) {
        this.division = division;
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

    /**
     * Named getIsDeleted, so the bean property is isDeleted rather than deleted.
     */
    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
