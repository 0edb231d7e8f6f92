/*
 * Maps rows of NVA_SPR_BK_Public_BA, each holding a CODE_GRBS value, three further code parts, a
 * validity period and a deleted flag, with a database-generated key. Besides the plain accessors,
 * it derives one combined code from three of the stored parts. No caching or filters are declared,
 * so any date or deletion check is left to the query.
 */
package ru.brimelia.bis.core.server.domain.nsi;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "NVA_SPR_BK_Public_BA")
public class NVA_SPR_BK_Public_BA {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "CODE_GRBS")
    private String _CODE_GRBS;

    @Column(name = "CODE_Category")
    private String _CODE_Category;

    @Column(name = "CODE_Task_Item")
    private String _CODE_Task_Item;

    @Column(name = "CODE_Type_Expenses")
    private String _Code_Type_Expenses;

    @Column(name = "DATE_BEGIN")
    private Date _DATE_BEGIN;

    @Column(name = "DATE_END")
    private Date _DATE_END;

    @Column(name = "Is_Deleted")
    private boolean _IsDeleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String get_CODE_GRBS() {
        return _CODE_GRBS;
    }

    public void set_CODE_GRBS(String _CODE_GRBS) {
        this._CODE_GRBS = _CODE_GRBS;
    }

    public String get_CODE_Category() {
        return _CODE_Category;
    }

    public void set_CODE_Category(String _CODE_Category) {
        this._CODE_Category = _CODE_Category;
    }

    public String get_CODE_Task_Item() {
        return _CODE_Task_Item;
    }

    public void set_CODE_Task_Item(String _CODE_Task_Item) {
        this._CODE_Task_Item = _CODE_Task_Item;
    }

    public String get_Code_Type_Expenses() {
        return _Code_Type_Expenses;
    }

    public void set_Code_Type_Expenses(String _Code_Type_Expenses) {
        this._Code_Type_Expenses = _Code_Type_Expenses;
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

    public boolean is_IsDeleted() {
        return _IsDeleted;
    }

    public void set_IsDeleted(boolean _IsDeleted) {
        this._IsDeleted = _IsDeleted;
    }

    /**
     * Joins the category, task item and expense-type codes with no separator and leaves CODE_GRBS
     * out: parts 01, 002 and 3 give 010023. A null part is appended as the text null, so 01, null
     * and 3 give 01null3.
     */
    public String getCode() {
        return _CODE_Category + _CODE_Task_Item + _Code_Type_Expenses;
    }
}
