/*
 * Maps one header row of ResultsInnerControlHead and owns a set of ResultInnerControlRow children,
 * which are loaded eagerly with it and saved or removed through the cascade. The institute and
 * status come from foreign key columns. The department object is not persisted and is present only
 * when set through setNva_spr_departments. The report label is worked out from the year-report
 * flag and the month of the regulation date. Clone builds a new header with copied fields and
 * cloned rows.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

import ru.brimelia.bis.audit.server.views.ActivityView;
import ru.brimelia.bis.core.server.domain.Institute;

/**
 * Заголовок результатов внутреннего контроля
 */
@Entity
@Table(name = "ResultsInnerControlHead")
public class ResultInnerControlHead {


    /**
     * This String key has no generator, so the caller must assign it before the entity is saved.
     */
    @Id
    @Column(name = "ID")
    @JsonView({ActivityView.Base.class})
    private String id;

    /**
     * If IdInstitute holds a value with no matching institute row, Hibernate leaves this null
     * instead of failing the load. The status link below behaves the same way.
     */
    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "IdInstitute", nullable = true)
    @JsonView({ActivityView.Base.class})
    private Institute institute;

    /**
     * Идентификатор подразделения
     * IdDepartment
     */

    @Column(name = "IdDepartment")
    private String idDepartment;

    /**
     * Not stored. It stays null after loading until code calls setNva_spr_departments, and it
     * reaches JSON only through that getter.
     */
    @Transient
    private NVA_SPR_Departments department;

    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "IdStatus", nullable = true)
    @JsonView({ActivityView.Base.class})
    private NVA_SPR_StatusResults status;

    /**
     * Регламентная дата
     * ReglamentDate
     */
    @Column(name = "ReglamentDate")
    @JsonView({ActivityView.Base.class})
    private LocalDate reglamentDate;

    /**
     * Должность подписанта
     * PostSigner
     */
    @Column(name = "PostSigner")
    @JsonView({ActivityView.Base.class})
    private String postSigner;

    /**
     * ФИО подписанта
     * FIOSigner
     */
    @Column(name = "FIOSigner")
    @JsonView({ActivityView.Base.class})
    private String fioSigner;

    /**
     * Создание строки. ФИО.
     * FIOCreateRow
     */
    @Column(name = "FIOCreateRow")
    @JsonView({ActivityView.Base.class})
    private String fioCreateRow;

    /**
     * Дата создания строки
     * DateCreateRow
     */
    @Column(name = "DateCreateRow")
    @JsonView({ActivityView.Base.class})
    private LocalDateTime dateCreateRow;

    /**
     * Изменение строки. ФИО.
     * FIOModifyRow
     */
    @Column(name = "FIOModifyRow")
    @JsonView({ActivityView.Base.class})
    private String fioModifyRow;

    /**
     * Дата изменения строки
     * DateModifyRow
     */
    @Column(name = "DateModifyRow")
    @JsonView({ActivityView.Base.class})
    private LocalDateTime dateModifyRow;


    /**
     * Комментарий при отклонении
     * RejectionComment
     */
    @Column(name = "RejectionComment")
    @JsonView({ActivityView.Base.class})
    private String rejectionComment;

    /**
     * This is a primitive int, so an unset year reads as 0 rather than null.
     */
    @Column(name = "FinYear")
    @JsonView({ActivityView.Base.class})
    private int finYear;

    /**
     * This defaults to false for new objects but is a Boolean. A NULL column or a null setter
     * argument leaves it null, and getNameReport then throws a NullPointerException when it
     * unboxes the value.
     */
    @Column(name = "IsYearReport")
    @JsonView({ActivityView.Base.class})
    private Boolean isYearReport = false;

    /**
     * mappedBy puts the foreign key on the row side, so it is written from each row's IdHead
     * property. A row added here must also point back to this header for the link to be stored.
     * EAGER loading fetches every row with each header.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "IdHead", fetch = FetchType.EAGER)
    private Set<ResultInnerControlRow> rows = new HashSet<>();

    /**
     * Not stored. It is false unless the caller sets it, and it appears in JSON through
     * getIsAttachedFile.
     */
    @Transient
    private Boolean isAttachedFile = false;

    @Transient
    private String nameReport = "Квартальный отчёт";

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

    /**
     * Trims surrounding spaces, so "  12 " becomes "12", and returns an empty string when the
     * column is null.
     */
    public String getIdDepartment() {
        if (idDepartment == null)
            return "";

        return idDepartment.trim();
    }

    public void setIdDepartment(String idDepartment) {
        this.idDepartment = idDepartment;
    }

    /**
     * Jackson writes the transient department under this getter's property name when the Base view
     * is active.
     */
    @JsonView({ActivityView.Base.class})
    public NVA_SPR_Departments getNva_spr_departments() {
        return department;
    }

    public void setNva_spr_departments(NVA_SPR_Departments nva_spr_departments) {
        this.department = nva_spr_departments;
    }

    public NVA_SPR_StatusResults getStatus() {
        return status;
    }

    public void setStatus(NVA_SPR_StatusResults status) {
        this.status = status;
    }

    public LocalDate getReglamentDate() {
        return reglamentDate;
    }

    public void setReglamentDate(LocalDate reglamentDate) {
        this.reglamentDate = reglamentDate;
    }

    public String getPostSigner() {
        return postSigner;
    }

    public void setPostSigner(String postSigner) {
        this.postSigner = postSigner;
    }

    public String getFioSigner() {
        return fioSigner;
    }

    public void setFioSigner(String fioSigner) {
        this.fioSigner = fioSigner;
    }

    public String getFioCreateRow() {
        return fioCreateRow;
    }

    public void setFioCreateRow(String fioCreateRow) {
        this.fioCreateRow = fioCreateRow;
    }

    public LocalDateTime getDateCreateRow() {
        return dateCreateRow;
    }

    public void setDateCreateRow(LocalDateTime dateCreateRow) {
        this.dateCreateRow = dateCreateRow;
    }

    public String getFioModifyRow() {
        return fioModifyRow;
    }

    public void setFioModifyRow(String fioModifyRow) {
        this.fioModifyRow = fioModifyRow;
    }

    public LocalDateTime getDateModifyRow() {
        return dateModifyRow;
    }

    public void setDateModifyRow(LocalDateTime dateModifyRow) {
        this.dateModifyRow = dateModifyRow;
    }

    public String getRejectionComment() {
        return rejectionComment;
    }

    public void setRejectionComment(String rejectionComment) {
        this.rejectionComment = rejectionComment;
    }

    public int getFinYear() {
        return finYear;
    }

    public void setFinYear(int finYear) {
        this.finYear = finYear;
    }

    public Boolean getIsYearReport() {
        return isYearReport;
    }

    public void setIsYearReport(Boolean yearReport) {
        isYearReport = yearReport;
    }

    @JsonView({ActivityView.Base.class})
    public Boolean getIsAttachedFile() {
        return isAttachedFile;
    }

    public void setIsAttachedFile(Boolean attachedFile) {
        isAttachedFile = attachedFile;
    }

    /**
     * Works out the label on each call. A year report always gives Годовой отчёт. Otherwise the
     * regulation date's month picks the quarter: month 4 gives I квартал, 7 gives II, 10 gives III
     * and 1 gives IV, so a date in July names the second quarter. Any other month, for example 5,
     * or a missing date gives the generic Квартальный отчёт.
     */
    @JsonView({ActivityView.Base.class})
    public String getNameReport() {
        if (isYearReport){
            return "Годовой отчёт";
        } else if (reglamentDate != null) {
            if (reglamentDate.getMonth().getValue() == 4) {
                return "I квартал";
            } else if (reglamentDate.getMonth().getValue() == 7) {
                return "II квартал";
            } else if (reglamentDate.getMonth().getValue() == 10) {
                return "III квартал";
            } else if (reglamentDate.getMonth().getValue() == 1) {
                return "IV квартал";
            } else {
                return "Квартальный отчёт";
            }
        } else {
            return "Квартальный отчёт";
        }
    }

    /**
     * Stores in the transient nameReport field the same label that getNameReport computes, through
     * identical branches. A change to the month mapping in one method must be copied to the other
     * to keep them matching.
     */
    public void setNameReport() {
        if (isYearReport){
            nameReport = "Годовой отчёт";
        } else if (reglamentDate != null) {
            if (reglamentDate.getMonth().getValue() == 4) {
                nameReport = "I квартал";
            } else if (reglamentDate.getMonth().getValue() == 7) {
                nameReport = "II квартал";
            } else if (reglamentDate.getMonth().getValue() == 10) {
                nameReport = "III квартал";
            } else if (reglamentDate.getMonth().getValue() == 1) {
                nameReport = "IV квартал";
            } else {
                nameReport = "Квартальный отчёт";
            }
        } else {
            nameReport = "Квартальный отчёт";
        }
    }

    public Set<ResultInnerControlRow> getRows() {
        return rows;
    }

    public void setRows(Set<ResultInnerControlRow> rows) {
        this.rows = rows;
    }

    /**
     * Always returns 0, and JsonIgnore keeps it out of JSON.
     */
    @JsonIgnore
    public int getVersion() {
        return 0;
    }

    /**
     * Builds a new header with the same field values. The institute, status and department objects
     * are shared, not copied, while each child row is replaced by the result of its own Clone.
     * idDepartment is copied through its getter, so the copy holds the trimmed value, or an empty
     * string where the original held null.
     */
    public ResultInnerControlHead Clone(){
        ResultInnerControlHead result = new ResultInnerControlHead();
        result.setId(this.getId());
        result.setNva_spr_departments(this.getNva_spr_departments());
        result.setIdDepartment(this.getIdDepartment());
        result.setStatus(this.getStatus());
        result.setDateCreateRow(this.getDateCreateRow());
        result.setDateModifyRow(this.getDateModifyRow());
        result.setFinYear(this.getFinYear());
        result.setFioCreateRow(this.getFioCreateRow());
        result.setFioModifyRow(this.getFioModifyRow());
        result.setFioSigner(this.getFioSigner());
        result.setInstitute(this.getInstitute());
        result.setIsAttachedFile(this.getIsAttachedFile());
        result.setPostSigner(this.getPostSigner());
        result.setReglamentDate(this.getReglamentDate());
        result.setRejectionComment(this.getRejectionComment());
        result.setId(this.getId());
        result.setIsYearReport(this.getIsYearReport());
        // The copy starts with its own empty HashSet, so adding or removing rows on the copy
        // leaves the original's set unchanged.
        for (ResultInnerControlRow row : this.getRows()){
            result.getRows().add(row.Clone());
        }
        return result;
    }
}
