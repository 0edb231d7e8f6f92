/*
 * Maps rows of table SPR_BP_MAIL, keyed by ID_ROW, each holding a CODE_BP with an EMAIL and a
 * SPISOK_EMAIL string, all reached through getters and setters that neither check nor transform
 * values.
 */
package ru.brimelia.bis.core.server.domain.fois;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "SPR_BP_MAIL")
public class SPR_BP_MAIL {

    /**
     * ID_ROW is assigned by the caller, not generated, and as a Long it stays null on a new object
     * until set.
     */
    @Id
    @Column(name = "ID_ROW")
    private Long _ID_ROW;

    /**
     * CODE_BP is not the key here, unlike in SPR_BP_DopRequisite, so nothing in this mapping stops
     * several rows from carrying the same code.
     */
    @Column(name = "CODE_BP")
    private String _CODE_BP;

    @Column(name = "EMAIL")
    private String _EMAIL;

    @Column(name = "SPISOK_EMAIL")
    private String _SPISOK_EMAIL;

    public Long get_ID_ROW() {
        return _ID_ROW;
    }

    public void set_ID_ROW(Long _ID_ROW) {
        this._ID_ROW = _ID_ROW;
    }

    public String get_CODE_BP() {
        return _CODE_BP;
    }

    public void set_CODE_BP(String _CODE_BP) {
        this._CODE_BP = _CODE_BP;
    }

    public String get_EMAIL() {
        return _EMAIL;
    }

    public void set_EMAIL(String _EMAIL) {
        this._EMAIL = _EMAIL;
    }

    public String get_SPISOK_EMAIL() {
        return _SPISOK_EMAIL;
    }

    public void set_SPISOK_EMAIL(String _SPISOK_EMAIL) {
        this._SPISOK_EMAIL = _SPISOK_EMAIL;
    }
}
