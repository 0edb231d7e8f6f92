/*
 * Maps one document row of RR_INFO_DEP: its number, status, dates, the names and positions of
 * executor, approver and chief, and a comment. The confirmation-date and status-form-date getters
 * fall back to the document date when their own column is empty. The three position getters turn
 * null into an empty string, while the name getters return null as stored.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * [RR_INFO_DEP]
 */
@Entity
@Table(name = "[RR_INFO_DEP]")
public class RRInfo {

    /**
     * The database identity column generates this key on insert, so it is null on a new instance
     * until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_RR")
    private Integer id;

    /**
     * Номер документа
     * NUM_RR
     */
    @Column(name = "NUM_RR")
    private String number;

    /**
     * Статус документа
     * [ID_STATUS]
     */
    @Column(name = "ID_STATUS")
    private Integer status;

    /**
     * Дата документа
     * DATE_RR
     */
    @Column(name = "DATE_RR")
    private Date date;

    /**
     * Дата подтверждения
     * Date_CONFIRMATION
     */
    @Column(name = "Date_CONFIRMATION")
    private Date dateConfirmation;

    /**
     * ФИО исполнителя
     * FIO_EXECUTOR
     */
    @Column(name = "FIO_EXECUTOR")
    private String fioExecutor;

    /**
     * Должность исполнителя
     * POST_EXECUTOR
     */
    @Column(name = "POST_EXECUTOR")
    private String postExecutor;

    /**
     * ФИО согласующего исполнителя
     * FIO_CONFORM_EXECUTOR
     */
    @Column(name = "FIO_CONFORM_EXECUTOR")
    private String fioConformExecutor;

    /**
     * Должность согласующего исполнителя
     * POST_CONFORM_EXECUTOR
     */
    @Column(name = "POST_CONFORM_EXECUTOR")
    private String postConformExecutor;

    /**
     * ФИО главного руководителя
     * FIO_MAIN_CHIEF
     */
    @Column(name = "FIO_MAIN_CHIEF")
    private String fioMainChief;

    /**
     * Должность главного руководителя
     * POST_MAIN_CHIEF
     */
    @Column(name = "POST_MAIN_CHIEF")
    private String postMainChief;

    /**
     * Дата формирования статуса
     * DATE_STATUS_FORM
     */
    @Column(name = "DATE_STATUS_FORM")
    private Date dateStatusForm;

    /**
     * Комментарий
     * COMMENT_INFO
     */
    @Column(name = "COMMENT_INFO")
    private String commentInfo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Returns the stored confirmation date, or the document date when none is stored, so the
     * result is null only if both are null. Setting null through the setter restores that
     * fallback.
     */
    public Date getDateConfirmation() {
        if (dateConfirmation != null)
            return dateConfirmation;
        return date;
    }

    public void setDateConfirmation(Date dateConfirmation) {
        this.dateConfirmation = dateConfirmation;
    }

    public String getFioExecutor() {
        return fioExecutor;
    }

    public void setFioExecutor(String fioExecutor) {
        this.fioExecutor = fioExecutor;
    }

    public String getFioConformExecutor() {
        return fioConformExecutor;
    }

    public void setFioConformExecutor(String fioConformExecutor) {
        this.fioConformExecutor = fioConformExecutor;
    }

    public String getFioMainChief() {
        return fioMainChief;
    }

    public void setFioMainChief(String fioMainChief) {
        this.fioMainChief = fioMainChief;
    }

    /**
     * Turns null into an empty string so callers can concatenate or compare without a null check.
     * The matching FIO getters return null unchanged.
     */
    public String getPostExecutor() {
        return postExecutor == null ? "" : postExecutor;
    }

    public void setPostExecutor(String postExecutor) {
        this.postExecutor = postExecutor;
    }

    /**
     * Applies the same null-to-empty rule as getPostExecutor.
     */
    public String getPostConformExecutor() {
        return postConformExecutor == null ? "" : postConformExecutor;
    }

    public void setPostConformExecutor(String postConformExecutor) {
        this.postConformExecutor = postConformExecutor;
    }

    /**
     * Applies the same null-to-empty rule as getPostExecutor.
     */
    public String getPostMainChief() {
        return postMainChief == null ? "" : postMainChief;
    }

    public void setPostMainChief(String postMainChief) {
        this.postMainChief = postMainChief;
    }

    /**
     * Always returns 0, since no version column is mapped.
     */
    public int getVersion() {
        return 0;
    }

    /**
     * Uses the same fallback as getDateConfirmation: the status-form date when present, otherwise
     * the document date.
     */
    public Date getDateStatusForm() {
        if (dateStatusForm != null) {
            return dateStatusForm;
        } else {
            return date;
        }
    }

    public void setDateStatusForm(Date dateStatusForm) {
        this.dateStatusForm = dateStatusForm;
    }
}
