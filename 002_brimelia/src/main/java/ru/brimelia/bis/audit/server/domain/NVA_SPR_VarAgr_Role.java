/*
 * Maps one row of the NVA_SPR_VarAgr_Role table. Each row links an NVA_SPR_VarAgr record to a Role
 * and adds a button name, a begin and an end status code, and flags for adding or deleting
 * accompanying documents and comments and for admin rights. Fields tagged with ActivityView.Base
 * are included in JSON written with that view. The Hibernate filter declared on the class adds
 * IsDeleted = 0 to queries for this entity, but only in sessions that enable it by name.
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

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;

import ru.brimelia.bis.audit.server.views.ActivityView;
import ru.brimelia.bis.core.server.domain.Role;

@Entity
@Table(name = "NVA_SPR_VarAgr_Role")
@FilterDef(name = "FK_MethodNotDeleted", defaultCondition = "IsDeleted = 0")
@Filter(name = "FK_MethodNotDeleted")
public class NVA_SPR_VarAgr_Role {

    public static final String FILTER_NAME_NOT_DELETED = "VarAgrRoleNotDeletedFilter";

    /**
     * The database identity column generates this key on insert, so it stays null on a new
     * instance until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name = "Id")
    @JsonView(ActivityView.Base.class)
    private Long id;

    /**
     * Both links are declared as non-null join columns, so a row needs both varAgr and role set
     * before it is saved.
     */
    @OneToOne
    @JoinColumn(name = "Id_VarAgr", nullable = false)
    @JsonView(ActivityView.Base.class)
    private NVA_SPR_VarAgr varAgr;

    @OneToOne
    @JoinColumn(name = "Id_Role", nullable = false)
    @JsonView(ActivityView.Base.class)
    private Role role;

    @Column(name = "Name_Button")
    @JsonView(ActivityView.Base.class)
    private String nameButton;

    @Column(name = "Code_Status_Begin")
    @JsonView(ActivityView.Base.class)
    private String codeStatusBegin;

    @Column(name = "Code_Status_End")
    @JsonView(ActivityView.Base.class)
    private String codeStatusEnd;

    /**
     * The five flags are primitive booleans, so they default to false. Their Boolean setters unbox
     * the argument, so passing null throws a NullPointerException.
     */
    @Column(name = "IsAddSoprovod")
    @JsonView(ActivityView.Base.class)
    private boolean isAddSoprovod;

    @Column(name = "IsDelSoprovod")
    @JsonView(ActivityView.Base.class)
    private boolean isDelSoprovod;

    @Column(name = "IsAddComment")
    @JsonView(ActivityView.Base.class)
    private boolean isAddComment;

    @Column(name = "IsDelComment")
    @JsonView(ActivityView.Base.class)
    private boolean isDelComment;

    @Column(name = "IsAdmin")
    @JsonView(ActivityView.Base.class)
    private boolean isAdmin;

    /**
     * This is boxed, so it can be null. The class-level filter condition IsDeleted = 0 excludes
     * flagged rows when the filter is enabled.
     */
    @Column(name = "IsDeleted")
    private Boolean isDeleted;

    /**
     * This defaults to the moment the object is constructed. An entity loaded by Hibernate gets
     * the stored column value instead. Date_Modify below follows the same rule.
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

    public NVA_SPR_VarAgr getVarAgr() {
        return varAgr;
    }

    public void setVarAgr(NVA_SPR_VarAgr varAgr) {
        this.varAgr = varAgr;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public String getNameButton() {
        return nameButton;
    }

    public void setNameButton(String nameButton) {
        this.nameButton = nameButton;
    }

    public String getCodeStatusBegin() {
        return codeStatusBegin;
    }

    public void setCodeStatusBegin(String codeStatusBegin) {
        this.codeStatusBegin = codeStatusBegin;
    }

    public String getCodeStatusEnd() {
        return codeStatusEnd;
    }

    public void setCodeStatusEnd(String codeStatusEnd) {
        this.codeStatusEnd = codeStatusEnd;
    }

    public Boolean getIsAddSoprovod() {
        return isAddSoprovod;
    }

    public void setIsAddSoprovod(Boolean addSoprovod) {
        isAddSoprovod = addSoprovod;
    }

    public Boolean getIsDelSoprovod() {
        return isDelSoprovod;
    }

    public void setIsDelSoprovod(Boolean delSoprovod) {
        isDelSoprovod = delSoprovod;
    }

    public Boolean getIsAddComment() {
        return isAddComment;
    }

    public void setIsAddComment(Boolean addComment) {
        isAddComment = addComment;
    }

    public Boolean getIsDelComment() {
        return isDelComment;
    }

    public void setIsDelComment(Boolean delComment) {
        isDelComment = delComment;
    }

    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Boolean admin) {
        isAdmin = admin;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * Always returns 0, since no version column is mapped.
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

    /**
     * Returns the linked record's id, or -1 when no NVA_SPR_VarAgr is attached, so callers get a
     * number without a null check on the link.
     */
    public long getVarAgrId() {
        return varAgr != null ? varAgr.getId() : -1L;
    }
}
