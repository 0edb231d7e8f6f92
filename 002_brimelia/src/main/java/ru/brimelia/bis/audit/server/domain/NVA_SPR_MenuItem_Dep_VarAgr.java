/*
 * JPA entity that joins a menu item, a department id and an NVA_SPR_VarAgr, with begin and end
 * codes, a validity date range and modification audit fields. The class-level @Filter attaches the
 * not-deleted filter it defines itself. Once a session enables that filter, only rows with
 * IsDeleted = 0 come back. Fields tagged with ActivityView.Base make up the JSON view, and the
 * audit fields carry no such tag.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonView;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;

import ru.brimelia.bis.audit.server.views.ActivityView;

@Entity
@Table(name = "NVA_SPR_MenuItem_Dep_VarAgr")
@FilterDef(name = NVA_SPR_MenuItem_Dep_VarAgr.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = 0")
@Filter(name = NVA_SPR_MenuItem_Dep_VarAgr.FILTER_NAME_NOT_DELETED)
public class NVA_SPR_MenuItem_Dep_VarAgr {

    public static final String FILTER_NAME_NOT_DELETED = "MenuItemDepVarAgrNotDeletedFilter";

    /**
     * The database assigns the identity on insert, so the id is null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    @JsonView(ActivityView.Base.class)
    private Long id;

    @OneToOne
    @JoinColumn(name = "Id_MenuItem", nullable = false)
    @JsonView(ActivityView.Base.class)
    private NVA_SPR_MenuItem menuItem;

    /**
     * The department is stored only as a raw id and not as a mapped association. This means JPA
     * never fills the departments field for you.
     */
    @Column(name = "Id_Dep")
    @JsonView(ActivityView.Base.class)
    private long id_Dep;

    /**
     * This field is transient, so JPA neither persists nor loads it. A caller has to set it,
     * usually from the department identified by id_Dep, before it is serialized in the Base view.
     */
    @Transient
    @JsonView(ActivityView.Base.class)
    private NVA_SPR_Departments departments;

    public NVA_SPR_Departments getDepartments() {
        return departments;
    }

    public void setDepartments(final NVA_SPR_Departments departments) {
        this.departments = departments;
    }

    @OneToOne
    @JoinColumn(name = "Id_VarAgr", nullable = false)
    @JsonView(ActivityView.Base.class)
    private NVA_SPR_VarAgr varAgr;

    @Column(name = "Code_Begin")
    @JsonView(ActivityView.Base.class)
    private String code_Begin;

    @Column(name = "Code_End")
    @JsonView(ActivityView.Base.class)
    private String code_End;

    /**
     * The field is a Boolean, so it is null on a new instance until it is set.
     */
    @Column(name = "IsDeleted")
    private Boolean isDeleted;


    /**
     * dateBegin and dateModify both default to the time the instance was created, while dateEnd
     * stays null until it is set.
     */
    @Column(name = "DATE_BEGIN")
    private Date dateBegin = new Date();

    @Column(name = "DATE_END")
    private Date dateEnd;

    @Column(name = "Date_Modify")
    private Date dateModify = new Date();

    @Column(name = "User_Modify")
    private long userModify;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public NVA_SPR_MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(NVA_SPR_MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public long getIdDep() {
        return id_Dep;
    }

    public void setIdDep(long id_Dep) {
        this.id_Dep = id_Dep;
    }

    public NVA_SPR_VarAgr getVarAgr() {
        return varAgr;
    }

    public void setVarAgr(NVA_SPR_VarAgr varAgr) {
        this.varAgr = varAgr;
    }

    public String getCode_Begin() {
        return code_Begin;
    }

    public void setCode_Begin(String code_Begin) {
        this.code_Begin = code_Begin;
    }

    public String getCode_End() {
        return code_End;
    }

    public void setCode_End(String code_End) {
        this.code_End = code_End;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * This always returns 0. No version column is mapped in this entity.
     */
    public int getVersion() {
        return 0;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public Date getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(Date dateBegin) {
        this.dateBegin = dateBegin;
    }

    public Date getDateModify() {
        return dateModify;
    }

    public void setDateModify(Date dateModify) {
        this.dateModify = dateModify;
    }

    public long getUserModify() {
        return userModify;
    }

    public void setUserModify(long userModify) {
        this.userModify = userModify;
    }

    /**
     * With no variant linked, this returns an empty string rather than null, so callers can
     * compare the result without a null check.
     */
    public String getVarArgCode() {
        if (varAgr != null) {
            return varAgr.getCode();
        } else return "";
    }

    /**
     * With no variant linked, this returns -1L, which lies outside the ids the database generates.
     */
    public Long getVarArgId() {
        if (varAgr != null) {
            return varAgr.getId();
        } else return -1L;
    }
}
