/*
 * JPA entity over the CASH_REQ_ApplyExpense table holding a document number, a date and two
 * signers' names; the signers' posts are transient and set by callers. Its getters return text
 * ready to display: names shortened to surname and initials, and empty strings in place of null
 * for names and posts.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "[CASH_REQ_ApplyExpense]")
public class CostInfo {

    @Id
    @Column(name = "ID")
    private String id;

    @Column(name = "Number")
    private String number;

    @Column(name = "Date")
    private Date date;

    // Полное ФИО; геттер сокращает его до вида «Фамилия И.О.»
    @Column(name = "FirstSigner")
    private String fioFirstSigner;

    @Transient
    private String postFirstSigner;

    @Column(name = "SecondSigner")
    private String fioSecondSigner;

    @Transient
    private String postSecondSigner;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Date getDate() {
        return date;
    }

    public void setDateForPrint(Date date) {
        this.date = date;
    }

    /**
     * Each double space becomes one space, then the name is split on spaces, and only a result of
     * exactly three parts is shortened: Surname Name Patronymic becomes Surname N.P. A two-part
     * name comes back unchanged, and so does a name with a leading space, which gives an empty
     * first part and four parts. A trailing space is dropped by split, so that name is still
     * shortened.
     */
    public String getFioFirstSigner() {
        if (fioFirstSigner != null) {
            String[] dataFio = fioFirstSigner.replace("  ", " ").split(" ");
            if (dataFio.length == 3) {
                StringBuilder fioBuilder = new StringBuilder();
                fioBuilder.append(dataFio[0]).append(" ");
                fioBuilder.append(dataFio[1].charAt(0)).append(".");
                fioBuilder.append(dataFio[2].charAt(0)).append(".");
                return fioBuilder.toString();
            } else {
                return fioFirstSigner;
            }
        } else {
            return "";
        }
    }

    public void setFioFirstSigner(String fioFirstSigner) {
        this.fioFirstSigner = fioFirstSigner;
    }

    /**
     * Transient, so it is null after loading until a caller sets it; null reads as an empty
     * string.
     */
    public String getPostFirstSigner() {
        return postFirstSigner == null ? "" : postFirstSigner;
    }

    public void setPostFirstSigner(String postFirstSigner) {
        this.postFirstSigner = postFirstSigner;
    }

    /**
     * Same shortening rule as getFioFirstSigner, applied to the second signer.
     */
    public String getFioSecondSigner() {
        if (fioSecondSigner != null) {
            String[] dataFio = fioSecondSigner.replace("  ", " ").split(" ");
            if (dataFio.length == 3) {
                StringBuilder fioBuilder = new StringBuilder();
                fioBuilder.append(dataFio[0]).append(" ");
                fioBuilder.append(dataFio[1].charAt(0)).append(".");
                fioBuilder.append(dataFio[2].charAt(0)).append(".");
                return fioBuilder.toString();
            } else {
                return fioSecondSigner;
            }
        } else {
            return "";
        }
    }

    public void setFioSecondSigner(String fioSecondSigner) {
        this.fioSecondSigner = fioSecondSigner;
    }

    public String getPostSecondSigner() {
        return postSecondSigner == null ? "" : postSecondSigner;
    }

    public void setPostSecondSigner(String postSecondSigner) {
        this.postSecondSigner = postSecondSigner;
    }

    /**
     * No version column is mapped here; the method always returns 0.
     */
    public int getVersion() {
        return 0;
    }

}
