/*
 * Maps the signers of an institute onto table SignersInfo in schema fhd: each row links one
 * institute and one signature kind to a person's position and full name, the type, date and number
 * of an NPA, and a validity period. It declares the same pair of filters as the signature-kind
 * entity under its own names, so enabling this entity's filters leaves the other entity's filters
 * off. Both associations load lazily, so their target rows are read only on first access inside an
 * open session.
 */
package ru.brimelia.bis.core.server.domain.institute;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ParamDef;

import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.base.AbstractBaseFields;

/**Справочник подписантов учреждения*/
@Entity
@Table (name = "SignersInfo", schema="fhd")
@FilterDefs({
        @FilterDef(name = SignersInfo.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = 0"),
        @FilterDef(name = SignersInfo.FILTER_NAME_DATE_BEGIN_END, parameters = {
                @ParamDef(name = "dateBegin", type = "date"),
                @ParamDef(name = "dateEnd", type = "date")})
})
@Filters({
        @Filter(name = SignersInfo.FILTER_NAME_NOT_DELETED),
        @Filter(name = SignersInfo.FILTER_NAME_DATE_BEGIN_END, condition = SignersInfo.FILTER_CONDITION_DATE_BEGIN_END)
})
public class SignersInfo extends AbstractBaseFields implements Cloneable {

    public static final String FILTER_NAME_NOT_DELETED = "signersInfoNotDeleted";
    public static final String FILTER_NAME_DATE_BEGIN_END = "signersInfoDateBeginEnd";
    // As in the signature-kind entity, a row is kept only when its own period encloses the
    // requested range. A signer valid 01.01 to 31.12 is returned for 01.02 to 28.02, but not for
    // 01.12 to 15.01 of the following year.
    public static final String FILTER_CONDITION_DATE_BEGIN_END = "dateBegin <= :dateBegin and :dateBegin <= :dateEnd and :dateEnd <= dateEnd";

    /**Учреждение*/
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "IdInstitute")
    @JsonIgnore
    private Institute institute;
    /**Вид подписи*/
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "SprSignatureTypeId")
    private SignatureType signatureType;
    /**Должность*/
    @Column(name = "Position")
    private String position;
    /**Фамилия*/
    @Column(name = "Surname")
    private String surname;
    /**Имя*/
    @Column(name = "FirstName")
    private String firstName;
    /**Отчество*/
    @Column(name = "Patronymic")
    private String patronymic;
    /**Вид НПА*/
    @Column(name = "TypeNpa")
    private String typeNpa;
    /**Дата НПА*/
    @Column(name = "DateNpa")
    private Date dateNpa;
    /**Номер НПА*/
    @Column(name = "NumNpa")
    private String numNpa;
    /**Дата начала действия*/
    @Column(name = "DateBegin")
    private Date dateBegin = new Date ();
    /**Дата окончания действия*/
    @Column(name = "DateEnd")
    private Date dateEnd = new Date();

    /*== Геттеры и сеттеры ==*/

    public Institute getInstitute() {
        return institute;
    }

    public void setInstitute(Institute institute) {
        this.institute = institute;
    }

    public SignatureType getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(SignatureType signatureType) {
        this.signatureType = signatureType;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPatronymic() {
        return patronymic;
    }

    public void setPatronymic(String patronymic) {
        this.patronymic = patronymic;
    }

    public String getTypeNpa() {
        return typeNpa;
    }

    public void setTypeNpa(String typeNpa) {
        this.typeNpa = typeNpa;
    }

    public Date getDateNpa() {
        return dateNpa;
    }

    public void setDateNpa(Date dateNpa) {
        this.dateNpa = dateNpa;
    }

    public String getNumNpa() {
        return numNpa;
    }

    public void setNumNpa(String numNpa) {
        this.numNpa = numNpa;
    }

    public Date getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(Date dateBegin) {
        this.dateBegin = dateBegin;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }
}
