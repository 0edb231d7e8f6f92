package ru.brimelia.bis.audit.server.domain;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.audit.shared.enums.ExternalControlViolationStatus;

/** Нарушение запланированного внешнего контроля */
@Entity
public class ExternalControlViolation extends ExternalControlBase {

    /**
     * The id is a time-based UUID string assigned by Hibernate on persist, so it stays null on a
     * new instance until it is saved.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = { @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy") })
    @Column
    private String id;

    /** Статья/пункт НПА, на основании которого является нарушением */
    @OneToOne
    @JoinColumn(name = "vidnar_id")
    private NVA_SPR_FKAU_VidNar type;

    /**
     * Many violations point to one group. This side holds the group_id foreign key, so setting
     * group here is what links them.
     */
    @ManyToOne
    @JoinColumn(name = "group_id")
    private ExternalControlGroup group;

    /** Описание нарушения */
    @Column
    private String description;

    /** Сумма на которую является нарушением */
    @Column
    private BigDecimal summ;

    /** Канонически - устраненная сумма нарушения (сумма устраненных нарушений,
     * поля summ нарушений, которые вошли в связанный объект
     * ExternalControlProceeding) */
    @Column
    private BigDecimal eliminatedSumm;

    /** Канонически- неустраненная сумма нарушения (summ - eliminatedSumm -
     * recoverSumm) */
    @Column
    private BigDecimal notEliminatedSumm;

    @Column
    private String measuresComment;

    @Column
    private String causesComment;

    /** Изначально начальное значение state (предписание-нарушение) на null
     * (пока это не унифицированное значение) */
    @Column
    @Enumerated(EnumType.STRING)
    private ExternalControlViolationStatus violationState;

    /** Канонически - нст1 (p1, BD1) - Сумма использованных с нарушением бюджетных
     * средств, взыскиваемых в бюджет Республики Башкортостан. */
    @Column
    private BigDecimal recoverSumm;

    /** Канонически - u1 (p2, BD2) - Сумма использованных с нарушением бюджетных
     * средств, возмещаемых в бюджет Республики Башкортостан. */
    @Column
    private BigDecimal recoveredSumm;

    /** Канонически - ПМО (p3, BD3) - Привлечено к материальной ответственности,
     * физ.лица. */
    @Column
    private Integer materialResponsibility;
    /** Канонически - ПУО (p4, BD4) - Привлечено к уголовной ответственности,
     * физ.лица. */
    @Column
    private Integer criminalResponsibility;
    /** Канонически - ПАО (p5, BD5) - Привлечено к административной
     * ответственности, физ.лица. */
    @Column
    private Integer administrativeResponsibility;
    /** Канонически - ПДО (p6, BD6) - Привлечено к дисциплинарной ответственности,
     * физ.лица. */
    @Column
    private Integer disciplinaryResponsibility;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NVA_SPR_FKAU_VidNar getType() {
        return type;
    }

    public void setType(NVA_SPR_FKAU_VidNar type) {
        this.type = type;
    }

    public ExternalControlGroup getGroup() {
        return group;
    }

    public void setGroup(ExternalControlGroup group) {
        this.group = group;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Amounts are BigDecimal and stay null until filled. Compare them with compareTo rather than
     * equals, because equals also checks scale: 1.0 and 1.00 are not equal.
     */
    public BigDecimal getSumm() {
        return summ;
    }

    public void setSumm(BigDecimal summ) {
        this.summ = summ;
    }

    public BigDecimal getEliminatedSumm() {
        return eliminatedSumm;
    }

    public void setEliminatedSumm(BigDecimal eliminatedSumm) {
        this.eliminatedSumm = eliminatedSumm;
    }

    public BigDecimal getNotEliminatedSumm() {
        return notEliminatedSumm;
    }

    /**
     * Stored as given; nothing in this class recomputes it. Callers keep the formula summ -
     * eliminatedSumm - recoverSumm, e.g. 100 - 30 - 20 = 50.
     */
    public void setNotEliminatedSumm(BigDecimal notEliminatedSumm) {
        this.notEliminatedSumm = notEliminatedSumm;
    }

    public String getMeasuresComment() {
        return measuresComment;
    }

    public void setMeasuresComment(String measuresComment) {
        this.measuresComment = measuresComment;
    }

    public String getCausesComment() {
        return causesComment;
    }

    public void setCausesComment(String causesComment) {
        this.causesComment = causesComment;
    }

    public ExternalControlViolationStatus getViolationState() {
        return violationState;
    }

    /**
     * Null is accepted and stored as NULL. Other values persist as the enum constant's name, so
     * renaming a constant leaves stored rows that no longer match.
     */
    public void setViolationState(ExternalControlViolationStatus vialationState) {
        this.violationState = vialationState;
    }

    public BigDecimal getRecoverSumm() {
        return recoverSumm;
    }

    public void setRecoverSumm(BigDecimal recoverSumm) {
        this.recoverSumm = recoverSumm;
    }

    public BigDecimal getRecoveredSumm() {
        return recoveredSumm;
    }

    public void setRecoveredSumm(BigDecimal recoveredSumm) {
        this.recoveredSumm = recoveredSumm;
    }

    /**
     * Person counts are Integer, so null (not filled) stays distinct from 0 (nobody held
     * responsible).
     */
    public Integer getMaterialResponsibility() {
        return materialResponsibility;
    }

    public void setMaterialResponsibility(Integer materialResponsibility) {
        this.materialResponsibility = materialResponsibility;
    }

    public Integer getCriminalResponsibility() {
        return criminalResponsibility;
    }

    public void setCriminalResponsibility(Integer criminalResponsibility) {
        this.criminalResponsibility = criminalResponsibility;
    }

    public Integer getAdministrativeResponsibility() {
        return administrativeResponsibility;
    }

    public void setAdministrativeResponsibility(Integer administrativeResponsibility) {
        this.administrativeResponsibility = administrativeResponsibility;
    }

    public Integer getDisciplinaryResponsibility() {
        return disciplinaryResponsibility;
    }

    public void setDisciplinaryResponsibility(Integer disciplinaryResponsibility) {
        this.disciplinaryResponsibility = disciplinaryResponsibility;
    }

    /**
     * Always returns 0. No version column is mapped on this entity, so the reported version never
     * changes between saves.
     */
    @Override
    public int getVersion() {
        return 0;
    }

}
