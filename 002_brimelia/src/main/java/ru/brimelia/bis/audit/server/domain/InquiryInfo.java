/*
 * Maps one row of the SPRAVKA_INFO table to a JPA entity: a certificate's number, status id, three
 * dates, and the names and posts of its compiler, signer and chief accountant. The key comes from
 * a database identity column, so id is null on a new instance until it is inserted and flushed.
 * The annotations are on fields, so JPA uses field access and bypasses the getters. The
 * null-to-empty substitution in the post getters therefore changes only what callers see, not what
 * is saved, and getVersion has no column.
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
 * Справка по ИТОГАМ аудита ссуза
 * @category view
 */
@Entity
@Table(name = "[SPRAVKA_INFO]")
public class InquiryInfo {
    /**
     * Assigned by the database on insert through the identity strategy, so it is null on a new
     * instance until the row is written.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_SPRAVKA")
    private Integer id;

    // Номер справки
    @Column(name = "NUM_SPRAVKA")
    private String number;

    // Статус
    @Column(name = "ID_STATUS")
    private Integer status;

    // Дата направления Руководителю
    @Column(name = "DATE_FORPRINT")
    private Date dateForPrint;

    // Дата справки
    @Column(name = "DATE_CHANGE_STATUS")
    private Date dateChangeStatus;

    // Дата утверждения справки
    @Column(name = "DATE_STATUS_PASS")
    private Date dateStatusPass;

    // Составитель справки
    @Column(name = "FIO_EXECUTOR_CREATE")
    private String fioExecutor;

    // Должность составителя
    @Column(name = "POST_EXECUTOR_CREATE")
    private String postExecutor;

    // Подписывающий
    @Column(name = "FIO_CHIEF")
    private String fioChief;

    // Должность подписывающего
    @Column(name = "POST_CHIEF")
    private String postChief;

    // ФИО главного бухгалтера ссуза
    @Column(name = "FIO_MAIN_CHIEF")
    private String fioMainChief;

    // Должность главного бухгалтера ссуза
    @Column(name = "POST_MAIN_CHIEF")
    private String postMainChief;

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

    public Date getDateForPrint() { return dateForPrint; }
    public void setDateForPrint(Date dateForPrint) { this.dateForPrint = dateForPrint; }

    public Date getDateChangeStatus() { return dateChangeStatus; }
    public void setDateChangeStatus(Date dateChangeStatus) { this.dateChangeStatus = dateChangeStatus; }

    public Date getDateStatusPass() { return dateStatusPass; }
    public void setDateStatusPass(Date dateStatusPass) { this.dateStatusPass = dateStatusPass; }

    /**
     * Passes the stored value through unchanged; a missing compiler name comes back as null,
     * unlike the post getters.
     */
    public String getFioExecutor() {
        return fioExecutor;
    }
    public void setFioExecutor(String fioExecutor) {
        this.fioExecutor = fioExecutor;
    }

    /**
     * Turns a null post into an empty string, while the name getters such as getFioChief keep
     * null, so only post values can be joined into text without a null check.
     */
    public String getPostExecutor() {
        return postExecutor == null ? "" : postExecutor;
    }
    public void setPostExecutor(String postExecutor) {
        this.postExecutor = postExecutor;
    }

    public String getFioChief() {
        return fioChief;
    }
    public void setFioChief(String fioChief) {
        this.fioChief = fioChief;
    }

    public String getPostChief() {
        return postChief == null ? "" : postChief;
    }
    public void setPostChief(String postChief) {
        this.postChief = postChief;
    }

    public String getFioMainChief() {
        return fioMainChief;
    }
    public void setFioMainChief(String fioMainChief) { this.fioMainChief = fioMainChief; }

    public String getPostMainChief() { return postMainChief == null ? "" : postMainChief; }
    public void setPostMainChief(String postMainChief) { this.postMainChief = postMainChief; }

    /**
     * No field or column stands behind this; the result is the constant 0 for every row.
     */
    public int getVersion() {
        // версия не хранится, всегда 0
        return 0;
    }
}
