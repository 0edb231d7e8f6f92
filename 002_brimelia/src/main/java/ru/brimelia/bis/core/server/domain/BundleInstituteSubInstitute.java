/*
 * JPA entity linking a superior institute to a subordinate one for a period, mapped to
 * BundleInstituteSubInstitute in the fhd schema. Both ends reference the same Institute entity
 * through separate required columns. The id is a Hibernate-generated UUID string and Version gives
 * optimistic locking. A declared Hibernate filter hides soft-deleted rows only in sessions that
 * enable it.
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
 * Связь вышестоящего учреждения с подведомственным (на период действия)
 */
@Entity
@Table(name = "BundleInstituteSubInstitute", schema = "fhd")
@FilterDef(name = BundleInstituteSubInstitute.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = false")
public class BundleInstituteSubInstitute {
    /**
     * Differs from the division link's filter name, so the two filters can be enabled separately
     * in one session.
     */
    public static final String FILTER_NAME_NOT_DELETED = "subInstituteInstituteBundleNotDeleted";

    /**
     * Generated as a time-based UUID string on persist; null before that.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = {
            @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy")
    })
    @Column(name = "ID")
    private String id;

    /** Вышестоящее учреждение */
    @ManyToOne
    @JoinColumn(name = "IdInstitute", nullable = false)
    private Institute institute;

    /** Подведомственное учреждение */
    @ManyToOne
    @JoinColumn(name = "IdSubInstitute", nullable = false)
    @JsonIgnore
    private Institute subInstitute;

    /**
     * Period bounds are java.util.Date values; nothing here checks that DateEnd follows DateBegin.
     */
    @Column(name = "DateBegin")
    private Date dateBegin;

    @Column(name = "DateEnd")
    private Date dateEnd;

    @Column(name = "IsDeleted")
    private boolean isDeleted;

    /**
     * Incremented by Hibernate on update; a stale value makes the update fail instead of
     * overwriting another change.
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

    /**
     * Readable in Java even though JSON output omits it.
     */
    public Institute getSubInstitute() {
        return subInstitute;
    }

    public void setSubInstitute(Institute subInstitute) {
        this.subInstitute = subInstitute;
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
