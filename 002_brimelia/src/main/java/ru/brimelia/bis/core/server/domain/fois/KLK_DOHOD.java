/*
 * Maps rows of the KLK_DOHOD table to an entity with a code, full and short names, a print code, a
 * deletion sign and a begin/end date range. Because @Id sits on a field, the persistence provider
 * reads and writes the fields directly. The getter and setter pairs are plain pass-throughs, and
 * the fields are public, so callers may also bypass them.
 */
package ru.brimelia.bis.core.server.domain.fois;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "KLK_DOHOD")
public class KLK_DOHOD {

	/**
	 * Primitive int key with no generator, so the caller assigns it; an instance that was never
	 * loaded or set carries 0 rather than null.
	 */
	@Id
	@Column(name = "ID_ROW")
	public int _ID_ROW;

	@Column(name = "CODE_DOHOD")
	public String _CODE_DOHOD;

	@Column(name = "F_NAME_DOHOD")
	public String _F_NAME_DOHOD;

	@Column(name = "S_NAME_DOHOD")
	public String _S_NAME_DOHOD;

	@Column(name = "CODE_FORPRINT_DOHOD")
	public String _CODE_FORPRINT_DOHOD;

	/**
	 * Kept as a raw String; this class does not interpret its value.
	 */
	@Column(name = "SIGN_DELETE")
	public String _SIGN_DELETE;

	@Column(name = "DATE_BEGIN")
	public Date _DATE_BEGIN;

	@Column(name = "DATE_END")
	public Date _DATE_END;

	public int get_ID_ROW() {
		return _ID_ROW;
	}

	public void set_ID_ROW(int _ID_ROW) {
		this._ID_ROW = _ID_ROW;
	}

	public String get_CODE_DOHOD() {
		return _CODE_DOHOD;
	}

	public void set_CODE_DOHOD(String _CODE_DOHOD) {
		this._CODE_DOHOD = _CODE_DOHOD;
	}

	public String get_F_NAME_DOHOD() {
		return _F_NAME_DOHOD;
	}

	public void set_F_NAME_DOHOD(String _F_NAME_DOHOD) {
		this._F_NAME_DOHOD = _F_NAME_DOHOD;
	}

	public String get_S_NAME_DOHOD() {
		return _S_NAME_DOHOD;
	}

	public void set_S_NAME_DOHOD(String _S_NAME_DOHOD) {
		this._S_NAME_DOHOD = _S_NAME_DOHOD;
	}

	public String get_CODE_FORPRINT_DOHOD() {
		return _CODE_FORPRINT_DOHOD;
	}

	public void set_CODE_FORPRINT_DOHOD(String _CODE_FORPRINT_DOHOD) {
		this._CODE_FORPRINT_DOHOD = _CODE_FORPRINT_DOHOD;
	}

	public String get_SIGN_DELETE() {
		return _SIGN_DELETE;
	}

	public void set_SIGN_DELETE(String _SIGN_DELETE) {
		this._SIGN_DELETE = _SIGN_DELETE;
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
}
