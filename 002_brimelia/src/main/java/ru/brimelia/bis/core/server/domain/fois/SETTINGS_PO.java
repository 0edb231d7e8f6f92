package ru.brimelia.bis.core.server.domain.fois;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "SETTINGS_PO")
public class SETTINGS_PO {

	/**
	 * The key is the String column SIGN_RSP_KU. Each distinct value of it identifies one settings
	 * row, and there is no numeric row id.
	 */
	@Id
	@Column(name = "SIGN_RSP_KU")
	private String _SIGN_RSP_KU;

	@Column(name = "SIGN_SELECT_RR")
	private String _SIGN_SELECT_RR;

	@Column(name = "SIGN_DEP")
	private String _SIGN_DEP;

	@Column(name = "SIGN_D_KOSGU")
	private String _SIGN_D_KOSGU;

	@Column(name = "DFLT_VID_IZM")
	private String _DFLT_VID_IZM;

	@Column(name = "DFLT_DEP_CODE")
	private String _DFLT_DEP_CODE;

	@Column(name = "DFLT_VID_IZM_111")
	private String _DFLT_VID_IZM_111;

	/**
	 * This field and the two below are primitives. An unset instance holds 0, and a NULL in these
	 * columns cannot be held by the field.
	 */
	@Column(name = "KOSGU_RSP_RR")
	private int _KOSGU_RSP_RR;

	/**
	 * RR_Divide and SUM_Divide are long while KOSGU_RSP_RR is int, so the column types must fit
	 * these widths.
	 */
	@Column(name = "RR_Divide")
	private long _RR_Divide;

	@Column(name = "SUM_Divide")
	private long _SUM_Divide;

	public String get_SIGN_RSP_KU() {
		return _SIGN_RSP_KU;
	}

	public void set_SIGN_RSP_KU(String _SIGN_RSP_KU) {
		this._SIGN_RSP_KU = _SIGN_RSP_KU;
	}

	public String get_SIGN_SELECT_RR() {
		return _SIGN_SELECT_RR;
	}

	public void set_SIGN_SELECT_RR(String _SIGN_SELECT_RR) {
		this._SIGN_SELECT_RR = _SIGN_SELECT_RR;
	}

	public String get_SIGN_DEP() {
		return _SIGN_DEP;
	}

	public void set_SIGN_DEP(String _SIGN_DEP) {
		this._SIGN_DEP = _SIGN_DEP;
	}

	public String get_SIGN_D_KOSGU() {
		return _SIGN_D_KOSGU;
	}

	public void set_SIGN_D_KOSGU(String _SIGN_D_KOSGU) {
		this._SIGN_D_KOSGU = _SIGN_D_KOSGU;
	}

	public String get_DFLT_VID_IZM() {
		return _DFLT_VID_IZM;
	}

	public void set_DFLT_VID_IZM(String _DFLT_VID_IZM) {
		this._DFLT_VID_IZM = _DFLT_VID_IZM;
	}

	public String get_DFLT_DEP_CODE() {
		return _DFLT_DEP_CODE;
	}

	public void set_DFLT_DEP_CODE(String _DFLT_DEP_CODE) {
		this._DFLT_DEP_CODE = _DFLT_DEP_CODE;
	}

	public String get_DFLT_VID_IZM_111() {
		return _DFLT_VID_IZM_111;
	}

	public void set_DFLT_VID_IZM_111(String _DFLT_VID_IZM_111) {
		this._DFLT_VID_IZM_111 = _DFLT_VID_IZM_111;
	}

	public int get_KOSGU_RSP_RR() {
		return _KOSGU_RSP_RR;
	}

	public void set_KOSGU_RSP_RR(int _KOSGU_RSP_RR) {
		this._KOSGU_RSP_RR = _KOSGU_RSP_RR;
	}

	public long get_RR_Divide() {
		return _RR_Divide;
	}

	public void set_RR_Divide(long _RR_Divide) {
		this._RR_Divide = _RR_Divide;
	}

	public long get_SUM_Divide() {
		return _SUM_Divide;
	}

	public void set_SUM_Divide(long _SUM_Divide) {
		this._SUM_Divide = _SUM_Divide;
	}
}
