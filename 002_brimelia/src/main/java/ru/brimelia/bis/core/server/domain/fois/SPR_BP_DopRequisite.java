/*
 * Maps each row of table SPR_BP_DopRequisite to an object keyed by the CODE_BP column, with EMAIL
 * and SPISOK_EMAIL as plain string columns read and written through unchecked getters and setters.
 */
package ru.brimelia.bis.core.server.domain.fois;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

//Справочник дополнительных реквизитов БП
@Entity
@Table(name = "SPR_BP_DopRequisite")
public class SPR_BP_DopRequisite {
    /**
     * CODE_BP is the primary key and is not generated, so the caller sets it before persisting,
     * and two objects with the same code stand for one row.
     */
    @Id
    @Column (name = "CODE_BP")
    String _CODE_BP;
    @Column (name = "EMAIL")
    String _EMAIL;
    @Column (name = "SPISOK_EMAIL")
    String _SPISOK_EMAIL;

    public String get_CODE_BP() {
        return _CODE_BP;
    }

    public void set_CODE_BP(String _CODE_BP) {
        this._CODE_BP = _CODE_BP;
    }

    public String get_SPISOK_EMAIL() {
        return _SPISOK_EMAIL;
    }

    public void set_SPISOK_EMAIL(String _SPISOK_EMAIL) {
        this._SPISOK_EMAIL = _SPISOK_EMAIL;
    }

    public String get_EMAIL() {
        return _EMAIL;
    }

    public void set_EMAIL(String _EMAIL) {
        this._EMAIL = _EMAIL;
    }
}
