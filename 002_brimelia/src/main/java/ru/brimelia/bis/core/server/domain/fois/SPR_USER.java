/*
 * Maps rows of table SPR_USER, a user with a login, three name parts, a phone and a CODE_DEP_GRBS
 * code, with the ID_USER key generated by the database. The mapping annotations sit on fields, so
 * Hibernate reads and writes the fields directly. The getters that turn null names into an empty
 * string and the length check in the department-code setter therefore act only on calls from
 * application code, not on loading or flushing.
 */
package ru.brimelia.bis.core.server.domain.fois;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

// справочник пользователей
@Entity
@Table(name = "SPR_USER")
public class SPR_USER {
    /**
     * IDENTITY means the database assigns ID_USER on insert; until then the primitive field holds
     * 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_USER")
    private int _ID_USER;
    @Column(name = "LOGIN")
    private String _LOGIN;
    @Column(name = "SURNAME")
    private String _SURNAME;
    @Column(name = "NAME")
    private String _NAME;
    @Column(name = "OTCHESTVO")
    private String _OTCHESTVO;
    @Column(name = "NUM_PHONE")
    private String _NUM_PHONE;
    @Column(name = "CODE_DEP_GRBS")
    private String _CODE_DEP_GRBS;

    public int get_ID_USER() {
        return _ID_USER;
    }

    public void set_ID_USER(int _ID_USER) {
        this._ID_USER = _ID_USER;
    }

    public String get_LOGIN() {
        return _LOGIN;
    }

    public void set_LOGIN(String _LOGIN) {
        this._LOGIN = _LOGIN;
    }

    /**
     * A null surname comes back as "", so joining name parts such as surname + " " + name gives
     * text without the word null in it; the name and patronymic getters below do the same.
     */
    public String get_SURNAME() {
        return _SURNAME==null? "":_SURNAME;
    }

    public void set_SURNAME(String _SURNAME) {
        this._SURNAME = _SURNAME;
    }

    public String get_NAME() {
        return _NAME==null? "":_NAME;
    }

    public void set_NAME(String _NAME) {
        this._NAME = _NAME;
    }

    public String get_OTCHESTVO() {
        return _OTCHESTVO==null? "":_OTCHESTVO;
    }

    public void set_OTCHESTVO(String _OTCHESTVO) {
        this._OTCHESTVO = _OTCHESTVO;
    }

    public String get_NUM_PHONE() {
        return _NUM_PHONE;
    }

    public void set_NUM_PHONE(String _NUM_PHONE) {
        this._NUM_PHONE = _NUM_PHONE;
    }

    public String get_CODE_DEP_GRBS() { return _CODE_DEP_GRBS; }

    /**
     * Only codes of at most two characters are stored: a longer one such as "123" is dropped and
     * the old value stays, and a null argument throws NullPointerException from length().
     */
    public void set_CODE_DEP_GRBS(String code_dep_grbs) {
        if (code_dep_grbs.length() <= 2) {
            this._CODE_DEP_GRBS = code_dep_grbs;
        }
    }
}
