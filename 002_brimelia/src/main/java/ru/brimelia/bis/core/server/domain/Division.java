/*
 * Maps one row of fhd.SprDivision: a named division tied to a main Institute, valid over a
 * dateBegin–dateEnd period, soft-deleted through IsDeleted and guarded by an optimistic-lock
 * version. Two Hibernate filters declared on the class let queries hide deleted rows or keep only
 * divisions whose period covers a requested range; each applies only when enabled on the session.
 * Links to institutes are BundleDivisionInstitute rows whose lifecycle follows the division
 * through cascade and orphan removal. Before each insert or update, the entity stamps itself with
 * the current time and the authenticated user.
 */
package ru.brimelia.bis.core.server.domain;

import com.fasterxml.jackson.annotation.JsonBackReference;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.ParamDef;
import org.hibernate.annotations.Parameter;
import org.springframework.security.core.context.SecurityContextHolder;

@Entity
@Table(name = "SprDivision", schema = "fhd")
@FilterDefs({
        // The not-deleted filter has a fixed condition. The date filter declares two date
        // parameters, which must be bound when it is enabled.
        @FilterDef(name = Division.FILTER_NAME_NOT_DELETED,
                defaultCondition = "IsDeleted = false"),
        @FilterDef(name = Division.FILTER_NAME_DATE_BEGIN_END, parameters = {
                @ParamDef(name = "dateBegin", type = "date"),
                @ParamDef(name = "dateEnd", type = "date")
        })
})

@Filters({
        @Filter(name = Division.FILTER_NAME_NOT_DELETED),
        @Filter(name = Division.FILTER_NAME_DATE_BEGIN_END, condition = Division.FILTER_CONDITION_DATE_BEGIN_END),
})

public class Division {
    public static final String FILTER_NAME_NOT_DELETED = "divisionNotDeleted";
    public static final String FILTER_NAME_DATE_BEGIN_END = "divisionDateBeginEnd";
    // A row passes only if its period contains the whole requested range and the range is ordered.
    // A row running from day 10 to day 50 matches parameters day 20 to day 30 (10<=20, 20<=30,
    // 30<=50). It does not match day 5 to day 30, because 10<=5 fails.
    public static final String FILTER_CONDITION_DATE_BEGIN_END = "dateBegin <= :dateBegin and :dateBegin <= :dateEnd and :dateEnd <= dateEnd";
    // The UUID generator with CustomVersionOneStrategy produces time-based (version 1) UUID
    // strings when the entity is persisted.
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = {
            @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy")
    })
    @Column(name = "ID")
    private String  id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @ManyToOne
    @JoinColumn(name = "IDMainInstitute")
    private Institute mainInstitute;

    public Institute getMainInstitute() {
        return mainInstitute;
    }

    public void setMainInstitute(Institute mainInstitute) {
        this.mainInstitute = mainInstitute;
    }

    @Column(name = "Name")
    private String  name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Both period bounds default to the instant the object is constructed, until a caller sets
    // them.
    @Column(name = "DateBegin")
    private Date    dateBegin = new Date();

    public Date getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(Date dateBegin) {
        this.dateBegin = dateBegin;
    }

    @Column(name = "DateEnd")
    private Date    dateEnd = new Date();

    public Date getDateEnd() { return dateEnd; }

    public void setDateEnd(Date dateEnd) { this.dateEnd = dateEnd; }

    @Column(name = "DateModify")
    private Date    dateModify;

    public Date getDateModify() { return dateModify; }

    public void setDateModify(Date dateModify) { this.dateModify = dateModify; }

    // @JsonBackReference leaves this user out of JSON output, so serializing a division does not
    // walk into the User graph.
    @ManyToOne
    @JoinColumn(name = "UserModify")
    @JsonBackReference
    private User    userModify;

    public User getUserModify() {
        return userModify;
    }

    public void setUserModify(User userModify) {
        this.userModify = userModify;
    }

    // A primitive boolean, so a new division starts as not deleted, and the field can never be
    // null.
    @Column(name = "IsDeleted")
    private boolean isDeleted;

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Version
    @Column(name = "Version")
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    // Cascade ALL and orphanRemoval mean bundles added here are saved with the division, and
    // bundles removed from the set are deleted. When the named filter is enabled, loading applies
    // it to the collection.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "division", orphanRemoval = true)
    @Filters({
            @Filter(name = "instituteDivisionBundleNotDeleted")
    })
    private Set<BundleDivisionInstitute> instituteBundles = new HashSet<BundleDivisionInstitute>();

    public Set<BundleDivisionInstitute> getInstituteBundles() {
        return instituteBundles;
    }

    // The setter refills the existing set instead of replacing it. Hibernate tracks that instance
    // for orphan removal, and swapping it for another collection is rejected. A null argument is
    // ignored and leaves the current bundles untouched.
    public void setInstituteBundles(Set<BundleDivisionInstitute> instituteBundles) {
        if (instituteBundles != null) {
            this.instituteBundles.clear();
            this.instituteBundles.addAll(instituteBundles);
        }
    }

    // Runs on both insert and update, overwriting whatever dateModify and userModify held. It
    // needs an authenticated Spring Security context whose principal is a User; otherwise the cast
    // or the call on the authentication fails, and the save with it.
    @PrePersist
    @PreUpdate
    public void setModifyInfo() {
        setDateModify(new Date());
        setUserModify((User)SecurityContextHolder.getContext().getAuthentication().getPrincipal());

    }
}
