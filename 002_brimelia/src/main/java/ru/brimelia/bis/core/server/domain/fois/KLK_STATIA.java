/*
 * Maps rows of the KLK_STATIA table to an entity with a code, full name, deletion sign and a
 * begin/end date range under key ID_ROW. Field access applies because the mapping annotations sit
 * on the public fields, so the accessor pairs matter only to application code.
 */
package ru.brimelia.bis.core.server.domain.fois;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "KLK_STATIA")
public class KLK_STATIA {

	/**
	 * An int key cannot be null; a fresh instance holds 0 until set_ID_ROW or a direct field write
	 * assigns one.
	 */
	@Id
	@Column(name = "ID_ROW")
	public int _ID_ROW;

	@Column(name = "SIGN_DELETE")
	public String _SIGN_DELETE;

	/**
	 * Either end of the date range may be null, since nothing here requires a value.
	 */
	@Column(name = "DATE_BEGIN")
	public Date _DATE_BEGIN;

	@Column(name = "DATE_END")
	public Date _DATE_END;

	@Column(name = "CODE_STATIA")
	public String _CODE_STATIA;

	@Column(name = "F_NAME_STATIA")
	public String _F_NAME_STATIA;

	public int get_ID_ROW() {
		return _ID_ROW;
	}

	public void set_ID_ROW(int _ID_ROW) {
		this._ID_ROW = _ID_ROW;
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

	public String get_CODE_STATIA() {
		return _CODE_STATIA;
	}

	public void set_CODE_STATIA(String _CODE_STATIA) {
		this._CODE_STATIA = _CODE_STATIA;
	}

	public String get_F_NAME_STATIA() {
		return _F_NAME_STATIA;
	}

	public void set_F_NAME_STATIA(String _F_NAME_STATIA) {
		this._F_NAME_STATIA = _F_NAME_STATIA;
	}
}
