/*
 * Maps rows of fhd.BankBookInfoCreditOrganization, a bank account of an institute held at a credit
 * organization, with bank name, account number and name, opening and closing dates and an integer
 * status. Two Hibernate filters are declared and attached: one keeps rows with IsDeleted = 0, the
 * other keeps rows whose validity period covers a requested range. Hibernate filters stay off
 * until a session enables them by name and binds their parameters, so queries also return deleted
 * and out-of-period rows unless the caller enables the filters first.
 */
package ru.brimelia.bis.core.server.domain.institute;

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

@Entity
@Table(name = "BankBookInfoCreditOrganization", schema = "fhd")

@FilterDefs({
        //ONLY NOT DELETED FILTER
        @FilterDef(name = BankBookInfoCreditOrganization.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = 0"),
        //DATE BEGIN - DATE END FILTER
        @FilterDef(name = BankBookInfoCreditOrganization.FILTER_NAME_DATE_BEGIN_END,
                parameters = {@ParamDef(name = "dateBegin", type = "date"),
                        @ParamDef(name = "dateEnd", type = "date")})
})

@Filters({
        // This Filter gives no condition, so the defaultCondition of its FilterDef applies; the
        // date filter takes its SQL from the constant below and needs both dateBegin and dateEnd
        // bound when enabled.
        @Filter(name = BankBookInfoCreditOrganization.FILTER_NAME_NOT_DELETED),
        @Filter(name = BankBookInfoCreditOrganization.FILTER_NAME_DATE_BEGIN_END, condition = BankBookInfoCreditOrganization.FILTER_CONDITION_DATE_BEGIN_END)
})
public class BankBookInfoCreditOrganization extends AbstractBaseFields implements Cloneable{
    // FILTER NAME
    public static final String FILTER_NAME_NOT_DELETED = "bankBookInfoCreditOrganizationNotDeleted";
    // The condition keeps a row only when its own dateBegin..dateEnd period holds the whole
    // requested range and the requested begin is not after the requested end: a row valid days 1
    // to 30 passes for days 5 to 10, fails for days 5 to 40, and every row fails if begin is day
    // 10 and end is day 5.
    public static final String FILTER_NAME_DATE_BEGIN_END = "bankBookInfoCreditOrganizationDateBeginEnd";
    // DATE BEGIN - END
    public static final String FILTER_CONDITION_DATE_BEGIN_END = ("dateBegin <= :dateBegin and :dateBegin <= :dateEnd and :dateEnd <= dateEnd");

    // Loaded lazily, so the Institute is fetched on first access, which needs an open session, or
    // Hibernate throws LazyInitializationException.
    @ManyToOne (fetch = FetchType.LAZY)
    @JoinColumn(name = "IdInstitute")
    private Institute institute;

    // Наименование кредитной организации
    @Column(name = "NameBank")
    private String nameBank;

    //Номер банковского счета
    @Column(name = "NumberBankBook")
    private String numberBankBook;

    // Наименование банковского счета
    @Column(name = "NameBankBook")
    private String nameBankBook;

    // Дата открытия
    @Column(name = "DateCreate")
    private Date dateCreate;

    // Статус счета
    @Column(name = "Status")
    private int status;

    // Дата закрытия
    @Column(name = "DateClose")
    private Date dateClose;


    public Institute getInstitute() {
        return institute;
    }

    public void setInstitute(Institute institute) {
        this.institute = institute;
    }

    public String getNumberBankBook() {
        return numberBankBook;
    }

    public void setNumberBankBook(String numberBankBook) {
        this.numberBankBook = numberBankBook;
    }

    public String getNameBank() {
        return nameBank;
    }

    public void setNameBank(String nameBank) {
        this.nameBank = nameBank;
    }

    public String getNameBankBook() {
        return nameBankBook;
    }

    public void setNameBankBook(String nameBankBook) {
        this.nameBankBook = nameBankBook;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getDateClose() {
        return dateClose;
    }

    public void setDateClose(Date dateClose) {
        this.dateClose = dateClose;
    }
}
