/*
 * Maps the editable header of a plan of measures for one checkup. It links to the checkup,
 * institute and audit organization, and keeps a status, creation and modification stamps and a
 * deleted flag. It owns its rows through a cascading one-to-many. Hibernate assigns the string id
 * on persist, and each update is guarded by the Version column.
 */
package ru.brimelia.bis.audit.violation.plan.domain;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_ORG;
import ru.brimelia.bis.core.server.domain.Institute;

/**
 * План мероприятий по устранению нарушений, выявленных проверкой.
 */
@Entity
public class ViolationPlanHeader {
    /**
     * Hibernate's UUIDGenerator with the version-one strategy fills the id with a time-based UUID
     * string at persist time; with no setter, the id stays null on a new instance until it is
     * saved.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid",
            strategy = "org.hibernate.id.UUIDGenerator",
            parameters = {
                    @Parameter(name = "uuid_gen_strategy_class",
                            value = "org.hibernate.id.uuid.CustomVersionOneStrategy")
            })
    @Column
    private String id;

    @Column(name = "FinYear")
    private Integer finYear;

    /**
     * The join column is declared not null, so the header should receive setCheckup before it is
     * persisted; the target is the read-only AuditCheckup mapping.
     */
    @ManyToOne
    @JoinColumn(name = "Checkup_ID", nullable = false)
    private AuditCheckup checkup;

    @ManyToOne
    @JoinColumn(name = "Institute_ID")
    private Institute institute;

    @ManyToOne
    @JoinColumn(name = "AuditOrg_ID")
    private NVA_SPR_FKAU_ORG auditOrg;

    /**
     * Primitive int, so a new header starts with status 0.
     */
    @Column(name = "StatusDoc")
    private int statusDoc;

    @Column(name = "DateCreate")
    private LocalDateTime dateCreate;

    @Column(name = "UserCreate")
    private String userCreate;

    @Column(name = "DateModify")
    private LocalDateTime dateModify;

    @Column(name = "UserModify")
    private String userModify;

    /**
     * Optimistic lock: Hibernate raises the version by one on each update and checks the old value
     * in the WHERE clause, so saving a header loaded before another change fails instead of
     * overwriting it.
     */
    @Version
    @Column(name = "Version")
    private int version;

    @Column(name = "IsDeleted")
    private boolean isDeleted;

    /**
     * Inverse side mapped by the row's header field: the row holds the foreign key, so a row added
     * here must also point back to this header. Cascade ALL passes persist, merge and remove on to
     * the rows.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "header")
    private List<ViolationPlanRow> rows = new ArrayList<>();

    public String getId() {
        return id;
    }

    public Integer getFinYear() {
        return finYear;
    }

    public void setFinYear(Integer finYear) {
        this.finYear = finYear;
    }

    public AuditCheckup getCheckup() {
        return checkup;
    }

    public void setCheckup(AuditCheckup checkup) {
        this.checkup = checkup;
    }

    public Institute getInstitute() {
        return institute;
    }

    public void setInstitute(Institute institute) {
        this.institute = institute;
    }

    public NVA_SPR_FKAU_ORG getAuditOrg() {
        return auditOrg;
    }

    public void setAuditOrg(NVA_SPR_FKAU_ORG auditOrg) {
        this.auditOrg = auditOrg;
    }

    public int getStatusDoc() {
        return statusDoc;
    }

    public void setStatusDoc(int statusDoc) {
        this.statusDoc = statusDoc;
    }

    public LocalDateTime getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(LocalDateTime dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getUserCreate() {
        return userCreate;
    }

    public void setUserCreate(String userCreate) {
        this.userCreate = userCreate;
    }

    public LocalDateTime getDateModify() {
        return dateModify;
    }

    public void setDateModify(LocalDateTime dateModify) {
        this.dateModify = dateModify;
    }

    public String getUserModify() {
        return userModify;
    }

    public void setUserModify(String userModify) {
        this.userModify = userModify;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public List<ViolationPlanRow> getRows() {
        return rows;
    }
}
