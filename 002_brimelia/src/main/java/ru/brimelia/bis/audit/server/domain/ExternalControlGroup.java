/*
 * JPA entity for one inspection, or group of inspections, by an external control body, recorded
 * inside an institution's external control report. Each row points to its ExternalControlReport
 * through the report_id column and to the control body through org_id; many groups can share one
 * report. Hibernate assigns the string id when the row is first persisted. The attached files are
 * transient: they are never stored with the row and start as an empty set in every new or loaded
 * instance. The file count is always derived from that set.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/** Проверка (группа проверок) органа внешнего контроля в составе отчета */
@Entity
public class ExternalControlGroup extends ExternalControlBase {

    /**
     * Hibernate's UUIDGenerator fills this with CustomVersionOneStrategy on first persist, so the
     * id is null until then.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = { @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy") })
    @Column
    private String id;

    /**
     * Set to the moment the object is constructed; for a loaded row, Hibernate then replaces it
     * with the stored column value.
     */
    @Column
    private Date createDate = new Date();

    /**
     * Owning side of the link: the report_id column holds the parent report's UUID string.
     */
    @ManyToOne
    @JoinColumn(name = "report_id")
    private ExternalControlReport report;

    /** Проверяемый период */
    @Column
    private String period;

    /** Сроки проведения проверки */
    @Column
    private Date rangeStart;

    /**
     * End of the inspection dates; paired with rangeStart, and no ordering between the two is
     * enforced here.
     */
    @Column
    private Date rangeStop;

    /** Орган внешнего контроля */
    @ManyToOne
    @JoinColumn(name = "org_id")
    private NVA_SPR_FKAU_ORG org;

    /**
     * Free text kept alongside the org reference and stored independently of it.
     */
    @Column
    private String orgComment;

    /** Наименование контрольного мероприятия */
    @Column
    private String eventTitle;

    /** Реквизиты документа по результатам проверки */
    @Column
    private String docNum;

    /**
     * Date of the result document; paired with docNum, and either may be set without the other.
     */
    @Column
    private Date docDate;

    @Column
    private String comment;

    /** Прикрепленные файлы */
    @Transient
    private Set<AuditFileInfo> attachedFileInfos = new HashSet<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public ExternalControlReport getReport() {
        return report;
    }

    public void setReport(ExternalControlReport report) {
        this.report = report;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public Date getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(Date rangeStart) {
        this.rangeStart = rangeStart;
    }

    public Date getRangeStop() {
        return rangeStop;
    }

    public void setRangeStop(Date rangeStop) {
        this.rangeStop = rangeStop;
    }

    public NVA_SPR_FKAU_ORG getOrg() {
        return org;
    }

    public void setOrg(NVA_SPR_FKAU_ORG org) {
        this.org = org;
    }

    public String getOrgComment() {
        return orgComment;
    }

    public void setOrgComment(String orgComment) {
        this.orgComment = orgComment;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getDocNum() {
        return docNum;
    }

    public void setDocNum(String docNum) {
        this.docNum = docNum;
    }

    public Date getDocDate() {
        return docDate;
    }

    public void setDocDate(Date docDate) {
        this.docDate = docDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the live set, not a copy, so a caller that adds files here changes
     * getAttachedFileCount directly.
     */
    public Set<AuditFileInfo> getAttachedFileInfos() {
        return attachedFileInfos;
    }

    /**
     * A null argument is replaced with a fresh empty set, which keeps getAttachedFileCount from
     * failing; a non-null set is kept by reference.
     */
    public void setAttachedFileInfos(Set<AuditFileInfo> attachedFileInfos) {
        this.attachedFileInfos = attachedFileInfos == null ? new HashSet<>() : attachedFileInfos;
    }

    /**
     * Computed from the transient set: with three files attached it returns 3, and a freshly
     * loaded group returns 0 until something fills the set.
     */
    public Integer getAttachedFileCount() {
        return attachedFileInfos.size();
    }
}
