/*
 * JPA entity for an institution's report on external control as of a regulatory reporting date;
 * ExternalControlGroup rows refer back to it. A new report starts as DRAFT, with createDate and
 * statusDate both set to the construction time. Afterwards statusDate changes only through
 * setStatus, and only when the status really changes. The report's attached file is transient and
 * is not stored with the row.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.audit.shared.enums.ExternalControlStatus;
import ru.brimelia.bis.core.server.domain.Institute;

/** Отчет учреждения о проведенном внешнем контроле на регламентную дату */
@Entity
public class ExternalControlReport extends ExternalControlBase {

    /**
     * Generated by Hibernate as a version-one-style UUID string on first persist; null before
     * that.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = { @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy") })
    @Column
    private String id;

    /** Отчитывающееся учреждение */
    @ManyToOne
    @JoinColumn(name = "institute_id")
    private Institute institute;

    /** Регламентная дата отчетности */
    @ManyToOne
    @JoinColumn(name = "regdate_id")
    private NVA_SPR_FAU_DATE_REPORT regDate;

    /** Год отчетности */
    @Column
    private Integer regYear;

    /**
     * Has no setter, so it can only come from the field initializer or from the stored column.
     */
    @Column
    private Date createDate = new Date();

    /**
     * Stored as the enum constant's name, so renaming a constant leaves existing rows unreadable
     * under the new name.
     */
    @Column
    @Enumerated(EnumType.STRING)
    private ExternalControlStatus status = ExternalControlStatus.DRAFT;

    /** Дата последней смены статуса */
    @Column
    private Date statusDate = new Date();

    /** Причина отклонения отчета */
    @Column
    private String rejectionReason;

    /** Прикрепленный файл отчета */
    @Transient
    private AuditFileInfo attachedFileInfo;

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

    public NVA_SPR_FAU_DATE_REPORT getRegDate() {
        return regDate;
    }

    public void setRegDate(NVA_SPR_FAU_DATE_REPORT regDate) {
        this.regDate = regDate;
    }

    public Integer getRegYear() {
        return regYear;
    }

    public void setRegYear(Integer regYear) {
        this.regYear = regYear;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public ExternalControlStatus getStatus() {
        return status;
    }

    /**
     * Enum values are compared by identity. DRAFT to DRAFT keeps the old statusDate, while DRAFT
     * to any other value stamps the current time. Passing null when a status is already set also
     * counts as a change.
     */
    public void setStatus(ExternalControlStatus status) {
        if (this.status != status) {
            this.statusDate = new Date();
        }
        this.status = status;
    }

    /**
     * Has no setter; setStatus is the only code here that moves it.
     */
    public Date getStatusDate() {
        return statusDate;
    }

    public String getRejectionReason() {
        return rejectionReason;
    }

    public void setRejectionReason(String rejectionReason) {
        this.rejectionReason = rejectionReason;
    }

    /**
     * Transient, so it is null after loading until the caller attaches the file info.
     */
    public AuditFileInfo getAttachedFileInfo() {
        return attachedFileInfo;
    }

    public void setAttachedFileInfo(AuditFileInfo attachedFileInfo) {
        this.attachedFileInfo = attachedFileInfo;
    }
}
