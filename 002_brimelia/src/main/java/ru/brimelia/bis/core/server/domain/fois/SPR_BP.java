/*
 * Maps rows of the SPR_BP table to an entity with a code, full and short names, a deletion sign, a
 * load date, OKPO and e-mail columns, keyed by ID_BP. Unlike the KLK classes, its fields are
 * private, so callers must go through the accessors, while the provider still uses field access.
 * getId and getVersion supply a generic id and a fixed version alongside the column accessors.
 */
package ru.brimelia.bis.core.server.domain.fois;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "SPR_BP")
public class SPR_BP {

	/**
	 * Primitive int key with no generator, so it is assigned by the caller and reads 0 until set.
	 */
	@Id
	@Column(name = "ID_BP")
	private int _ID_BP;

	@Column(name = "CODE_BP")
	private String _CODE_BP;

	@Column(name = "F_NAME_BP")
	private String _F_NAME_BP;

	@Column(name = "S_NAME_BP")
	private String _S_NAME_BP;

	@Column(name = "SIGN_DELETE")
	private String _SIGN_DELETE;

	@Column(name = "DATE_LOAD")
	private Date _DATE_LOAD;

	@Column(name = "OKPO")
	private String _OKPO;

	@Column(name = "Email")
	private String _Email;

	/**
	 * Returns the same value as get_ID_BP, exposing the key under the plain name getId.
	 */
	public int getId() {
		return _ID_BP;
	}

	public int get_ID_BP() {
		return _ID_BP;
	}

	public void set_ID_BP(int _ID_BP) {
		this._ID_BP = _ID_BP;
	}

	public String get_CODE_BP() {
		return _CODE_BP;
	}

	public void set_CODE_BP(String _CODE_BP) {
		this._CODE_BP = _CODE_BP;
	}

	public String get_F_NAME_BP() {
		return _F_NAME_BP;
	}

	public void set_F_NAME_BP(String _F_NAME_BP) {
		this._F_NAME_BP = _F_NAME_BP;
	}

	public String get_S_NAME_BP() {
		return _S_NAME_BP;
	}

	public void set_S_NAME_BP(String _S_NAME_BP) {
		this._S_NAME_BP = _S_NAME_BP;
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

	public String get_OKPO() {
		return _OKPO;
	}

	public void set_OKPO(String _OKPO) {
		this._OKPO = _OKPO;
	}

	public String get_Email() {
		return _Email;
	}

	public void set_Email(String _Email) {
		this._Email = _Email;
	}

	/**
	 * Always returns 0 and reads no field or column, so it carries no change count.
	 */
	public int getVersion() {
		return 0;
	}
}
