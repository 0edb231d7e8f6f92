/*
 * JPA entity for one control event row of an audit plan, kept in the AuditPlanRow table and tied
 * to its AuditPlan through Plan_ID. It links to reference entities and owns child objects (group,
 * order, program, members, tasks) that are saved and deleted with it through cascades. Named
 * queries on the class renumber a plan's rows in SQL for each database and set one reason for a
 * whole plan. A Hibernate filter lets a session keep only one institute's rows, and Jackson writes
 * repeated references to the same row as its id.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.ParamDef;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.core.server.domain.Institute;

/**
 * Контрольное мероприятие в составе Плана АПБ.
 */
@NamedNativeQueries({
    // The three native variants share the name prefix updateRowNumeration and differ by suffix, so
    // the caller picks one per database. The MySQL one resets @number to 0 and numbers the plan's
    // rows 1, 2, 3 by their current Number. NULL sorts as 999999, so unnumbered rows go last:
    // current 3, NULL, 1 become 2, 3, 1. The doubled backslash leaves \: in the SQL, so Hibernate
    // reads := as text, not as a parameter. The SQL Server one does the same through ROW_NUMBER
    // over a derived table. The PostgreSQL one also needs :rowId and sets only that row to the
    // plan's max Number plus one.
    @NamedNativeQuery(
            name = "updateRowNumeration-mysql",
            query = "SET @number\\:= 0; UPDATE adt__AuditPlanRow SET Number = @number\\:= @number + 1 WHERE Plan_ID = :planId ORDER BY IFNULL(Number, 999999);"),

    @NamedNativeQuery(
            name = "updateRowNumeration-mssql",
            query = "UPDATE T SET T.Number = T.New_NUMBER FROM (SELECT Number, ROW_NUMBER() OVER (ORDER BY ISNULL(Number, 999999)) AS New_NUMBER FROM adt__AuditPlanRow WHERE Plan_ID = :planId) AS T"),

    @NamedNativeQuery(
            name = "updateRowNumeration-postgresql",
            query = "UPDATE adt__AuditPlanRow SET Number = (SELECT max(Number) FROM adt__AuditPlanRow "
                    + "WHERE Plan_ID = :planId) + 1  WHERE ID = :rowId")

})
@NamedQueries({
    // JPQL bulk update that writes one reason into every row of the given plan. It runs directly
    // in the database, so row entities already loaded into the persistence context keep their old
    // reason until refreshed.
    @NamedQuery(name = "updateRowReason", query = "UPDATE AuditRow set reason = :reason WHERE plan = :plan")
})

@Entity
@Table(name = "AuditPlanRow")
@FilterDef(name = AuditRow.INSTITUTE_FILTER, parameters = @ParamDef(name = AuditRow.INSTITUTE_PARAM, type = "string"))
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id")
public class AuditRow {

    // Name of the Hibernate filter declared on this class; a session enables the filter by this
    // name and passes a string value for INSTITUTE_PARAM.
    public static final String INSTITUTE_FILTER = "Institute";
    public static final String INSTITUTE_PARAM = "instituteId";
    // Builds the filter condition SprInstitute_ID = :instituteId, on the same column that
    // sprInstitute joins through.
    public static final String INSTITUTE_CONDITION = "SprInstitute_ID = :" + INSTITUTE_PARAM;

    // Because @Id sits on a field, Hibernate reads and writes the mapped columns through fields,
    // not accessors. The key is a string UUID that Hibernate generates with its version-one
    // (time-based) strategy when a new row is persisted.
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(
            name = "uuid",
            strategy = "org.hibernate.id.UUIDGenerator",
            parameters = {
                @Parameter(
                        name = "uuid_gen_strategy_class",
                        value = "org.hibernate.id.uuid.CustomVersionOneStrategy"
                )
            }
    )
    @Column(name = "ID")
    private String id;

    // Owning side of the plan link: Plan_ID is written from this field, and the named queries
    // select rows by that column.
    @ManyToOne
    @JoinColumn(name="Plan_ID")
    private AuditPlan plan;

    // Общая сумма финансирования
    @Column(name = "FinancingSum")
    private BigDecimal FinancingSum;

    // Номер по порядку
    @Column(name = "Number")
    private Integer number;

    // Сквозной справочник «Тема проведения контрольных мероприятий»
    @OneToOne
    @JoinColumn(name = "SprTopic_ID", referencedColumnName = "ID", nullable = false)
    private NVA_SPR_FAU_SUB_AUDIT_CONTROL sprTopic;

    // Сквозной справочник «Учреждение»
    @OneToOne
    @JoinColumn(name = "SprInstitute_ID", referencedColumnName = "ID")
    private Institute sprInstitute;

    // Вид проверки
    @OneToOne
    @JoinColumn(name = "SprCheckup_ID", referencedColumnName = "ID")
    private NVA_SPR_FAU_VidPr sprCheckup;

    // Цель проверки
    @OneToOne
    @JoinColumn(name = "SprCel_ID", referencedColumnName = "ID")
    private NVA_SPR_FAU_Cel sprTarget;

    @OneToOne
    @JoinColumn(name = "Org_ID", referencedColumnName = "ID")
    private NVA_SPR_FKAU_ORG sprORG;

    //проверяемый период (Даты)
    @Column(name = "Period")
    private String period;
    @Column(name = "BegPeriod")
    private Date begPeriod;
    @Column(name = "EndPeriod")
    private Date endPeriod;


    //Основание для проведения КМ
    @Column(name = "Reason")
    private String reason;

    // Код Отдела НФЗ
    @Column(name = "CodeDepartment")
    private String CodeDepartment;

    // Имя отдела
    @Transient
    private String nameDep = "";

    // Статус
    @Column(name = "Status")
    private Integer status;

    // Дата редактирования
    @Column(name = "DateModify")
    private LocalDateTime dateModify;

    // Код пользователя, внесшего последнее изменение
    @Column(name = "UserModify")
    private String userModify;

    // Версия записи.
    @Version
    @Column(name = "Version")
    private Integer version;

    // Soft-delete flag, false for new rows; a NULL loaded from the database leaves it null, which
    // isDeleted() reads as false.
    @Column(name = "IsDeleted")
    private Boolean isDeleted = false;

    // The foreign key lives on the AuditGroup side (mappedBy row), so JPA stores the link only
    // from that object's row field, and setting this field alone writes nothing. Cascade ALL
    // applies persist, merge and remove of the row to the group; order and program below follow
    // the same rule.
    @OneToOne(mappedBy = "row", cascade = CascadeType.ALL)
    private AuditGroup group;

    @OneToOne(mappedBy = "row", cascade = CascadeType.ALL)
    private AuditOrder order; // приказ

    @OneToOne(mappedBy = "row", cascade = CascadeType.ALL)
    private AuditProgram program; // программа

    // Состав проверяющих
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @JoinColumn(name = "Doc_ID", referencedColumnName="ID", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private Set<AuditMember> members = new HashSet<>();

    // Tasks refer back through their row field and load together with the row every time (EAGER).
    // @JsonIdentityInfo on the class lets a back reference to this row be written as its id.
    @OneToMany(mappedBy = "row", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<AuditTask> tasks = new HashSet<>();

    // Not stored; callers fill and read it, as with nameDep, except that this starts as null and
    // nameDep as an empty string.
    @Transient
    private String tasksText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AuditPlan getPlan() {
        return plan;
    }

    public void setPlan(AuditPlan plan) {
        this.plan = plan;
    }

    public BigDecimal getFinancingSum() {
        return FinancingSum;
    }

    public void setFinancingSum(BigDecimal financingSum) {
        FinancingSum = financingSum;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Institute getSprInstitute() {
        return sprInstitute;
    }

    public void setSprInstitute(Institute sprInstitute) {
        this.sprInstitute = sprInstitute;
    }

    public NVA_SPR_FAU_SUB_AUDIT_CONTROL getSprTopic() {
        return sprTopic;
    }

    public void setSprTopic(NVA_SPR_FAU_SUB_AUDIT_CONTROL sprTopic) {
        this.sprTopic = sprTopic;
    }

    public NVA_SPR_FAU_VidPr getSprCheckup() {
        return sprCheckup;
    }

    public void setSprCheckup(NVA_SPR_FAU_VidPr sprCheckup) {
        this.sprCheckup = sprCheckup;
    }

    public NVA_SPR_FAU_Cel getSprTarget() {
        return sprTarget;
    }

    public void setSprTarget(NVA_SPR_FAU_Cel sprTarget) {
        this.sprTarget = sprTarget;
    }

    public NVA_SPR_FKAU_ORG getSprORG() {
        return sprORG;
    }

    public void setSprORG(NVA_SPR_FKAU_ORG sprORG) {
        this.sprORG = sprORG;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    // A null flag counts as not deleted, so the result is never null.
    public boolean isDeleted() { return Boolean.TRUE.equals(isDeleted); }

    public void setDeleted(Boolean deleted) { isDeleted = deleted; }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public Date getBegPeriod() {
        return begPeriod;
    }

    public void setBegPeriod(Date begPeriod) {
        this.begPeriod = begPeriod;
    }


    public Date getEndPeriod() {
        return endPeriod;
    }

    public void setEndPeriod(Date endPeriod) {
        this.endPeriod = endPeriod;
    }

    public String getReason() {
        return reason;
    }
    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCodeDepartment() {
        return CodeDepartment;
    }

    public void setCodeDepartment(String CodeDepartment) {
        this.CodeDepartment = CodeDepartment;
    }

    public String getNameDep() {return nameDep;}

    public void setNameDep(String nameDep) {
        this.nameDep = nameDep;
    }

    public AuditOrder getOrder() {
        return order;
    }

    public void setOrder(AuditOrder order) {
        this.order = order;
    }

    public AuditProgram getProgram() {
        return program;
    }

    public void setProgram(AuditProgram program) {
        this.program = program;
    }

    public AuditGroup getGroup() {
        return group;
    }

    public void setGroup(AuditGroup group) {
        this.group = group;
    }

    public Set<AuditMember> getMembers() {
        return members;
    }

    // Members are linked by Doc_ID on the member table with no database foreign key, and
    // orphanRemoval deletes any member dropped from the set. The setter copies into the existing
    // set instead of replacing it, because Hibernate tracks that collection instance for orphan
    // removal. A null argument throws NullPointerException from addAll.
    public void setMembers(Set<AuditMember> members) {
        this.members.clear();
        this.members.addAll(members);
    }

    public Set<AuditTask> getTasks() {
        return tasks;
    }

    // The same in-place copy as setMembers, so orphanRemoval deletes tasks that are left out.
    public void setTasks(Set<AuditTask> tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
    }

    public String getTasksText() {
        return tasksText;
    }

    public void setTasksText(String tasksText) {
        this.tasksText = tasksText;
    }
}
