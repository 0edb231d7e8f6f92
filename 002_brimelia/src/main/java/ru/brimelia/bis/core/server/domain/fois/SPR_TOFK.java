/*
 * Maps rows of table SPR_TOFK, keyed by an integer ID_TOFK, to objects holding a code, a full and
 * a short name, a SIGN_DELETE marker and a DATE_LOAD timestamp. Each column has a matching getter
 * and setter that passes the value through unchanged. The key is a primitive that is not
 * generated, so a new object has id 0 until the caller sets it.
 */
package ru.brimelia.bis.core.server.domain.fois;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "SPR_TOFK")
public class SPR_TOFK {
    //Справочник ТОФК
    @Id
    @Column (name = "ID_TOFK")
    private int _ID_TOFK;
    @Column (name = "CODE_TOFK")
    private String _CODE_TOFK;
    @Column (name = "F_NAME_TOFK")
    private String _F_NAME_TOFK;
    @Column (name = "S_NAME_TOFK")
    private String _S_NAME_TOFK;
    /**
     * SIGN_DELETE is a plain string with no fixed values, and this class defines no filter on it,
     * so leaving out marked rows has to be written into each query.
     */
    @Column (name = "SIGN_DELETE")
    private String _SIGN_DELETE;
    /**
     * DATE_LOAD is a mutable java.util.Date stored and returned by reference, so changing the
     * returned object changes the entity's state.
     */
    @Column (name = "DATE_LOAD")
    private Date _DATE_LOAD;

    public int get_ID_TOFK() {
        return _ID_TOFK;
    }

    public void set_ID_TOFK(int _ID_TOFK) {
        this._ID_TOFK = _ID_TOFK;
    }

    public String get_CODE_TOFK() {
        return _CODE_TOFK;
    }

    public void set_CODE_TOFK(String _CODE_TOFK) {
        this._CODE_TOFK = _CODE_TOFK;
    }

    public String get_F_NAME_TOFK() {
        return _F_NAME_TOFK;
    }

    public void set_F_NAME_TOFK(String _F_NAME_TOFK) {
        this._F_NAME_TOFK = _F_NAME_TOFK;
    }

    public String get_S_NAME_TOFK() {
        return _S_NAME_TOFK;
    }

    public void set_S_NAME_TOFK(String _S_NAME_TOFK) {
        this._S_NAME_TOFK = _S_NAME_TOFK;
    }

    public String get_SIGN_DELETE() {
        return _SIGN_DELETE;
    }

    public void set_SIGN_DELETE(String _SIGN_DELETE) {
        this._SIGN_DELETE = _SIGN_DELETE;
    }

    public Date get_DATE_LOAD() {
        return _DATE_LOAD;
    }

    public void set_DATE_LOAD(Date _DATE_LOAD) {
        this._DATE_LOAD = _DATE_LOAD;
    }
}
