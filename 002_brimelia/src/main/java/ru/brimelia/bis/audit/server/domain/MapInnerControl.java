/*
 * Extends InnerControlBase with the audit columns of the MapInnerControl table: the audited
 * institute, a text execution period, two director names, a confirmation date and a status row.
 * Both associations are many-to-one with @NotFound IGNORE, so a foreign key that points at a
 * missing row loads as null instead of raising an error. The status is exposed through accessors
 * named status although the field is statusMap. getStatusName and getStatusCode flatten it into
 * strings that are empty when no status is present.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonView;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

import ru.brimelia.bis.audit.server.views.ActivityView;
import ru.brimelia.bis.core.server.domain.Institute;

/**
 * Аудит
 */
@Entity
@Table(name = "MapInnerControl")
public class MapInnerControl extends InnerControlBase {

    // испытуемый ссуз
    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name="IdInstituteAudited", nullable = true)
    private Institute instituteAudited;

    // Срок исполнения
    @Column(name = "PeriodExec")
    private String periodExec;

    // *** РУКОВОДИТЕЛИ *** //

    // ФИО руководителя, согласовавшего проверку
    @Column(name = "FIODirector")
    private String fioDirector;

    // ФИО руководителя структурного подразделения
    @Column(name = "FIODirectorSubdivision")
    private String fioDirectorSubdivision;

    // дата утверждения плана контрольных мероприятий
    @Column(name = "DateConfirm")
    private Date dateConfirm;

    // Статус аудита
    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name="IdStatus", nullable = true)
    @JsonView(ActivityView.Base.class)
    private NVA_SPR_StatusMap statusMap;

    /**
     * The execution period is kept as free text and is never parsed or checked here.
     */
    public String getPeriodExec() {
        return periodExec;
    }

    public void setPeriodExec(String periodExec) {
        this.periodExec = periodExec;
    }

    public Institute getInstituteAudited() {
        return instituteAudited;
    }

    public void setInstituteAudited(Institute instituteAudited) {
        this.instituteAudited = instituteAudited;
    }

    public String getFioDirector() {
        return fioDirector;
    }

    public void setFioDirector(String fioDirector) {
        this.fioDirector = fioDirector;
    }

    public String getFioDirectorSubdivision() {
        return fioDirectorSubdivision;
    }

    public void setFioDirectorSubdivision(String fioDirectorSubdivision) {
        this.fioDirectorSubdivision = fioDirectorSubdivision;
    }

    public Date getDateConfirm() {
        return dateConfirm;
    }

    public void setDateConfirm(Date dateConfirm) {
        this.dateConfirm = dateConfirm;
    }

    /**
     * Accessor pair named status over the statusMap field. JPA uses field access here, so the
     * mapping follows statusMap whatever these methods are called.
     */
    public NVA_SPR_StatusMap getStatus() {
        return statusMap;
    }

    public void setStatus(NVA_SPR_StatusMap status) {
        statusMap = status;
    }

    /**
     * Empty string instead of null when IdStatus is empty or points at no row, so display code can
     * use the result directly. getStatusCode follows the same rule.
     */
    public String getStatusName() {
        return statusMap != null ? statusMap.getName() : "";
    }

    public String getStatusCode() {
        return statusMap != null ? statusMap.getCode() : "";
    }
}
