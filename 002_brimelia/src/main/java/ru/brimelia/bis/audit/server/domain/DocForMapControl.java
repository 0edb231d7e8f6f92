/*
 * JPA entity for a row of the MapInnerControlDocuments table. On top of InnerControlBase it adds
 * list data, flags, a post number, an execution period, a journal date and a chance percentage. It
 * also holds links to risk, after-control and chance level reference entities in two parallel
 * sets, plus a status. Name getters turn a missing reference into an empty string, so callers can
 * print them without null checks. The percentage is a double with a string view for text input and
 * output, and clone returns the copy typed as this class.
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

@Entity
@Table(name = "[MapInnerControlDocuments]")
public class DocForMapControl extends InnerControlBase implements Cloneable {

    @Column(name = "NumList")
    private String numList;

    @Column(name = "DateList")
    private Date dateList;

    /**
     * Primitive flags: the Boolean accessors box and unbox them, so passing null to
     * setIsIncludeInMap or setIsAutoWrite throws NullPointerException.
     */
    @Column(name = "IsIncludeInMap")
    private boolean isIncludeInMap;

    @Column(name = "IsAutoWrite")
    private boolean isAutoWrite;

    @Column(name = "numPost")
    private Integer numPost;

    @Column(name = "PeriodExec")
    private String periodExec;

    /**
     * NotFound IGNORE makes Hibernate set the field to null when IdLevelRiskControl points at a
     * row that does not exist, instead of failing the load. The other level references and the
     * status use the same setting.
     */
    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "IdLevelRiskControl", nullable = true)
    private NVA_SPR_FK_LevelRisk levelRiskControl;

    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "IdLevelAfterControl", nullable = true)
    private NVA_SPR_FK_LevelAfter levelAfterControl;

    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "IdLevelChanceControl", nullable = true)
    private NVA_SPR_FK_LevelChance levelChanceControl;

    /**
     * Kept within 0..100 by setProcentChanceControl; as a primitive it reads 0 when never set.
     */
    @Column(name = "ProcentChanceControl")
    private double procentChanceControl;

    /**
     * The 2019 references mirror the three earlier ones with their own columns and types, and each
     * has its own name getter.
     */
    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "IdLevelRisk2019Control", nullable = true)
    private NVA_SPR_FK_LevelRisk2019 levelRisk2019Control;

    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "IdLevelAfter2019Control", nullable = true)
    private NVA_SPR_FK_LevelAfter2019 levelAfter2019Control;

    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "IdLevelChance2019Control", nullable = true)
    private NVA_SPR_FK_LevelChance2019 levelChance2019Control;

    @Column(name = "DateWriteToJournal")
    private Date dateWriteToJournal;

    /**
     * Included in JSON written with the ActivityView.Base view.
     */
    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "IdStatus", nullable = true)
    @JsonView(ActivityView.Base.class)
    private NVA_SPR_StatusDocument statusDocument;

    public String getNumList() {
        return numList;
    }

    public void setNumList(String numList) {
        this.numList = numList;
    }

    public Date getDateList() {
        return dateList;
    }

    public void setDateList(Date dateList) {
        this.dateList = dateList;
    }

    public Boolean getIsIncludeInMap() {
        return isIncludeInMap;
    }

    /**
     * Returns the reference's name, or an empty string when the link is null or its row was not
     * found. The five name getters below follow the same pattern for their own reference.
     */
    public String getLevelRiskName(){
        if (levelRiskControl != null) {
            return levelRiskControl.getName();
        } else {
            return "";
        }
    }

    public String getLevelRisk2019Name(){
        if (levelRisk2019Control != null) {
            return levelRisk2019Control.getName();
        } else {
            return "";
        }
    }

    public String getLevelAfterName(){
        if (levelAfterControl != null) {
            return levelAfterControl.getName();
        } else {
            return "";
        }
    }

    public String getLevelAfter2019Name(){
        if (levelAfter2019Control != null) {
            return levelAfter2019Control.getName();
        } else {
            return "";
        }
    }

    public String getLevelChanceName(){
        if (levelChanceControl != null) {
            return levelChanceControl.getName();
        } else {
            return "";
        }
    }

    public String getLevelChance2019Name(){
        if (levelChance2019Control != null) {
            return levelChance2019Control.getName();
        } else {
            return "";
        }
    }

    /**
     * Only the chance level has a full-name variant; it uses getNameFull of the same reference and
     * again gives empty text for null.
     */
    public String getLevelChanceNameFull(){
        if (levelChanceControl != null) {
            return levelChanceControl.getNameFull();
        } else {
            return "";
        }
    }

    public void setIsIncludeInMap(Boolean isIncludeInMap) {
        this.isIncludeInMap = isIncludeInMap;
    }

    public NVA_SPR_FK_LevelRisk getLevelRiskControl() {return levelRiskControl;}

    public NVA_SPR_FK_LevelRisk2019 getLevelRisk2019Control() {
        return levelRisk2019Control;
    }

    public NVA_SPR_FK_LevelAfter getLevelAfterControl() {return levelAfterControl;}

    public NVA_SPR_FK_LevelAfter2019 getLevelAfter2019Control() {
        return levelAfter2019Control;
    }

    public NVA_SPR_FK_LevelChance getLevelChanceControl() {return levelChanceControl;}

    public NVA_SPR_FK_LevelChance2019 getLevelChance2019Control() {
        return levelChance2019Control;
    }

    public void setLevelRiskControl(NVA_SPR_FK_LevelRisk levelRiskControl) { this.levelRiskControl = levelRiskControl; }

    public void setLevelRisk2019Control(NVA_SPR_FK_LevelRisk2019 levelRisk2019Control) { this.levelRisk2019Control = levelRisk2019Control; }

    public void setLevelAfterControl(NVA_SPR_FK_LevelAfter levelAfterControl) { this.levelAfterControl = levelAfterControl; }

    public void setLevelAfter2019Control(NVA_SPR_FK_LevelAfter2019 levelAfter2019Control) { this.levelAfter2019Control = levelAfter2019Control; }

    public void setLevelChanceControl(NVA_SPR_FK_LevelChance levelChanceControl) { this.levelChanceControl = levelChanceControl; }

    public void setLevelChance2019Control(NVA_SPR_FK_LevelChance2019 levelChance2019Control) { this.levelChance2019Control = levelChance2019Control; }

    public double getProcentChanceControl() {
        return procentChanceControl;
    }

    /**
     * Double.toString gives 25.0 for a whole value, which is trimmed to 25, while 12.5 stays 12.5.
     */
    public String getProcentChanceControlString() {
        // целые значения выводятся без дробной части
        String text = Double.toString(procentChanceControl);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * Clamps the value into 0..100: 150 is stored as 100, -5 as 0, and 42.5 unchanged.
     */
    public void setProcentChanceControl(double procentChanceControl) {
        if (procentChanceControl > 100) {
            this.procentChanceControl = 100;
        } else if (procentChanceControl < 0){
            this.procentChanceControl = 0;
        } else {
            this.procentChanceControl = procentChanceControl;
        }
    }

    /**
     * Parses the text as a double and stores it directly, so "42.5" gives 42.5. Text that does not
     * parse, such as "abc", stores 0, because the exception is swallowed and d1 keeps its starting
     * value.
     */
    public void setProcentChanceControlString(String procentChanceControlString) {
        double d1 = 0;
        try {
            d1  = new Double(procentChanceControlString);
        } catch (NumberFormatException nfe) { };
        procentChanceControl = d1;
    }

    public Boolean getIsAutoWrite() {
        return isAutoWrite;
    }

    public void setIsAutoWrite(Boolean isAutoWrite) {
        this.isAutoWrite = isAutoWrite;
    }

    public Integer getNumPost() {
        return numPost;
    }

    public void setNumPost(Integer numPost) {
        this.numPost = numPost;
    }

    public String getPeriodExec() {
        return periodExec;
    }

    public void setPeriodExec(String periodExec) {
        this.periodExec = periodExec;
    }

    public Date getDateWriteToJournal() {
        return dateWriteToJournal;
    }

    public void setDateWriteToJournal(Date dateWriteToJournal) {
        this.dateWriteToJournal = dateWriteToJournal;
    }

    public NVA_SPR_StatusDocument getStatus() {
        return this.statusDocument;
    }

    public void setStatus(NVA_SPR_StatusDocument status) {
        this.statusDocument = status;
    }

    /**
     * Empty string when no status is linked; getStatusCode below does the same for the code.
     */
    public String getStatusName() {
        if (statusDocument != null) {
            return statusDocument.getName();
        } else {
            return "";
        }
    }

    public String getStatusCode() {
        if (statusDocument != null) {
            return statusDocument.getCode();
        } else {
            return "";
        }
    }

    /**
     * Narrows the superclass clone's return type to DocForMapControl and adds no deep copy. Date
     * objects and reference entities declared here stay shared with the original unless the
     * superclass clone copies them.
     */
    @Override
    public DocForMapControl clone() throws CloneNotSupportedException {
        DocForMapControl obj = (DocForMapControl) super.clone();
        return obj;
    }
}
