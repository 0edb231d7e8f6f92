/*
 * Holds one GroupsPrintControl row describing a group-printing launch. It records the document and
 * business numbers, creation date, the covered period's start and end, a comment and the creating
 * user. It also keeps the signer's name and post for internal document headers, the financial
 * year, the institute and a department id. dtStartStr, dtEndStr and nva_spr_departments are
 * transient, so they are never written or read back and must be filled by callers after each load.
 * The institute is a joined entity, while the department is kept only as the raw idDepartment
 * number.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.core.server.domain.Institute;

/**
 * Класс управления запуском групповой печати
 */
@Entity
@Table(name = "GroupsPrintControl")
public class GroupPrint {

    /**
     * Hibernate fills id on persist with a time-based version-one UUID string stored in column ID,
     * the same generator setup used by FinAuditPlan and FinAuditProg.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = { @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy") })
    @Column(name = "ID")
    private String id;

    //Номер документа групповой печати
    @Column(name = "Num")
    private String num;

    //Свой системный номер ИЛИ номер предоставленный ответсвенному,
    // который он ставит в шапку внутренних документов
    @Column(name = "NumBuisnes")
    private String numBuisnes;

    //дата создания
    @Column(name = "DtCreate")
    private Date dtCreate;
    //Дата начала периода, для которого запущен
    @Column(name = "DtStart")
    private Date dtStart;
    //Дата окончания периода
    @Column(name = "DtEnd")
    private Date dtEnd;

    /**
     * Text form of dtStart kept only in memory; nothing in this class converts between the two, so
     * changing dtStart leaves this string stale, and a freshly loaded row has it null.
     */
    @Transient
    private String dtStartStr;

    /**
     * Same as dtStartStr, but for dtEnd.
     */
    @Transient
    private String dtEndStr;

// комментарий для автоматического создания записи
    @Column(name = "Comment")
    private String comment;

//    Текущий пользователь (создатель групповой печати)
    @Column(name = "UserCreate")
    private String userCreate;
//    Фио ответственного исполнителя из списка, который должен отображаться на шапке внутренних документов
    @Column(name = "FIOUserSign")
    private String fioUserSign;
//   Должность ответственного исполнителя из списка, который должен отображаться на шапке внутренних документов
    @Column(name = "PostUserSign")
    private String postUserSign;

    //    Фин год
    @Column(name = "FinYear")
    private int finYear;

    //    Код получателя (у нас это не используется)
    @Transient
    private NVA_SPR_Departments nva_spr_departments;

    //    Код организации - из constMB - Учреждение
    @OneToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "ID_Institute", nullable=false)
    private Institute institute;

    /**
     * Persisted department key held as a primitive long, so an unset value is stored as 0 and a
     * NULL column cannot be loaded; it is independent of the transient nva_spr_departments object.
     */
    @Column(name = "IdDepartment")
    private long idDepartment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNumBuisnes() {
        return numBuisnes;
    }

    public void setNumBuisnes(String numBuisnes) {
        this.numBuisnes = numBuisnes;
    }

    public Date getDtCreate() {
        return dtCreate;
    }

    public void setDtCreate(Date dtCreate) {
        this.dtCreate = dtCreate;
    }

    public Date getDtStart() {
        return dtStart;
    }

    public void setDtStart(Date dtStart) {
        this.dtStart = dtStart;
    }

    public Date getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(Date dtEnd) {
        this.dtEnd = dtEnd;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserCreate() {
        return userCreate;
    }

    public void setUserCreate(String userCreate) {
        this.userCreate = userCreate;
    }

    public int getFinYear() {
        return finYear;
    }

    public void setFinYear(int finYear) {
        this.finYear = finYear;
    }

    /**
     * Constant 0 with no backing field; because the mapping annotations sit on fields, JPA does
     * not map this getter to a column.
     */
    public int getVersion() {
        return 0;
    }

    public String getDtStartStr() {
        return dtStartStr;
    }

    public void setDtStartStr(String dtStartStr) {
        this.dtStartStr = dtStartStr;
    }

    public String getDtEndStr() {
        return dtEndStr;
    }

    public void setDtEndStr(String dtEndStr) {
        this.dtEndStr = dtEndStr;
    }

    public String getFioUserSign() {
        return fioUserSign;
    }

    public void setFioUserSign(String fioUserSign) {
        this.fioUserSign = fioUserSign;
    }

    public String getPostUserSign() {
        return postUserSign;
    }

    public void setPostUserSign(String postUserSign) {
        this.postUserSign = postUserSign;
    }

    public long getIdDepartment() {
        return idDepartment;
    }

    public void setIdDepartment(long idDepartment) {
        this.idDepartment = idDepartment;
    }

    /**
     * Returns null after a load, since the field is transient and only holds what a caller set on
     * this instance.
     */
    public NVA_SPR_Departments getNva_spr_departments() {
        return nva_spr_departments;
    }

    public void setNva_spr_departments(NVA_SPR_Departments nva_spr_departments) {
        this.nva_spr_departments = nva_spr_departments;
    }

    /**
     * May return null for a loaded row: with NotFoundAction.IGNORE, an ID_Institute value that
     * matches no Institute yields null instead of an exception, despite nullable=false on the join
     * column.
     */
    public Institute getInstitute() {
        return institute;
    }

    public void setInstitute(Institute institute) {
        this.institute = institute;
    }

}
