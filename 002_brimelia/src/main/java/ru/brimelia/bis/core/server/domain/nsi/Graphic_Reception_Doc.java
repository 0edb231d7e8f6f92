/*
 * Maps rows of NVA_SPR_GRAPHIC_RECEPTION_DOC, each giving a document type, a day, a month, a date,
 * a validity period, a CODE_GRBS value and a deleted flag. It adds two dates that live only in
 * memory and reports a constant version on top of the stored columns. The id and the two transient
 * dates carry the CommonView.Base JSON view. The entity declares no cache settings and no filters.
 */
package ru.brimelia.bis.core.server.domain.nsi;

import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.brimelia.bis.core.server.views.CommonView;

@Entity
@Table(name = "NVA_SPR_GRAPHIC_RECEPTION_DOC")
public class Graphic_Reception_Doc{
    /**
     * IDENTITY leaves the key to the database, so id stays null on a new object until its insert
     * is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @JsonView(CommonView.Base.class)
    @Column(name = "ID")
    private Long id;
    
    @Column(name = "DOC_TYPE")
    private String _DOC_TYPE;
    
    /**
     * These are primitive ints, so an unset day or month reads as 0, not null.
     */
    @Column(name = "DOC_DAY")
    private int _DOC_DAY;
    
    @Column(name = "DOC_MONTH")
    private int _DOC_MONTH;
    
    @Column(name = "DOC_DATE")
    private Date _DOC_DATE;
    
    @Column(name = "DATE_BEGIN")
    private Date _DATE_BEGIN;
    
    @Column(name = "DATE_END")
    private Date _DATE_END;
    
    @Column(name = "CODE_GRBS")
    private String _CODE_GRBS;
    
    @Column(name = "IsDeleted")
    private boolean _IsDeleted;

    /**
     * Neither transient value is stored: both start as null after every load and hold only what a
     * caller sets on this instance.
     */
    @Transient
    private Date dateGraph = null;
    
    @Transient
    private LocalDate dateReport = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String get_DOC_TYPE() {
        return _DOC_TYPE;
    }

    public void set_DOC_TYPE(String _DOC_TYPE) {
        this._DOC_TYPE = _DOC_TYPE;
    }

    public int get_DOC_DAY() {
        return _DOC_DAY;
    }

    public void set_DOC_DAY(int _DOC_DAY) {
        this._DOC_DAY = _DOC_DAY;
    }

    public int get_DOC_MONTH() {
        return _DOC_MONTH;
    }

    public void set_DOC_MONTH(int _DOC_MONTH) {
        this._DOC_MONTH = _DOC_MONTH;
    }

    public Date get_DOC_DATE() {
        return _DOC_DATE;
    }

    public void set_DOC_DATE(Date _DOC_DATE) {
        this._DOC_DATE = _DOC_DATE;
    }

    public Date get_DATE_BEGIN() {
        return _DATE_BEGIN;
    }

    public void set_DATE_BEGIN(Date _DATE_BEGIN) {
        this._DATE_BEGIN = _DATE_BEGIN;
    }

    public Date get_DATE_END() {
        return _DATE_END;
    }

    public void set_DATE_END(Date _DATE_END) {
        this._DATE_END = _DATE_END;
    }

    public String get_CODE_GRBS() {
        return _CODE_GRBS;
    }

    public void set_CODE_GRBS(String _CODE_GRBS) {
        this._CODE_GRBS = _CODE_GRBS;
    }

    public boolean is_IsDeleted() {
        return _IsDeleted;
    }

    public void set_IsDeleted(boolean _IsDeleted) {
        this._IsDeleted = _IsDeleted;
    }

    @Transient
    @JsonView(CommonView.Base.class)
    public Date getDateGraph() {
        return dateGraph;
    }

    @Transient
    public void setDateGraph(Date dateGraph) {
        this.dateGraph = dateGraph;
    }

    @JsonView(CommonView.Base.class)
    public LocalDate getDateReport() {
        return dateReport;
    }

    public void setDateReport(LocalDate dateReport) {
        this.dateReport = dateReport;
    }

    // Версия не хранится, всегда 0
    @Transient
    public int getVersion() {
        return 0;
    }
}
