/*
 * Holds a code split into named segments and rebuilds it by concatenation. Constructors parse
 * either separate parts or one whole string by position. version_format records which layout was
 * read: 1 has no om and a 4-character extDirection, and 2 has a 2-character om and a 5-character
 * extDirection. Getters join segments without separators for code strings and with spaces for
 * display formats, and several are exposed in the CommonView.Base JSON view.
 */
package ru.brimelia.bis.core.server.dto;

import com.fasterxml.jackson.annotation.JsonView;
import com.google.common.base.Strings;

import java.util.UUID;

import org.springframework.beans.BeanUtils;

import ru.brimelia.bis.core.server.views.CommonView;

public class BK {
	/**
	 * Each instance gets a fresh random UUID string unless setId overwrites it.
	 */
	private String id = UUID.randomUUID().toString();

	/**
	 * Declared before om so it is already set when om's initializer reads it; the no-argument
	 * constructor and the string constructor given null or empty input therefore leave om as "FF".
	 */
	private String defaultCodeOM = "FF";
	@JsonView(CommonView.Base.class)
	private String head = "";
	@JsonView(CommonView.Base.class)
	private String category = "";
	@JsonView(CommonView.Base.class)
	private String subCategory = "";
	@JsonView(CommonView.Base.class)
	private String programme = "";
	@JsonView(CommonView.Base.class)
	private String subProgramme = "";
	@JsonView(CommonView.Base.class)
	private String om = defaultCodeOM;
	@JsonView(CommonView.Base.class)
	private String extDirection = "";
	@JsonView(CommonView.Base.class)
	private String typeExp = "";
	@JsonView(CommonView.Base.class)
	private String kosgu = "";
	/**
	 * Stays 1 for the layout without om; it becomes 2 when a 10-character target item or a
	 * version-2 string is parsed.
	 */
	@JsonView(CommonView.Base.class)
	private int version_format = 1;

	public String getHead() {
		return this.head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSubCategory() {
		return this.subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getProgramme() {
		return this.programme;
	}

	public void setProgramme(String programme) {
		this.programme = programme;
	}

	public String getSubProgramme() {
		return this.subProgramme;
	}

	public void setSubProgramme(String subProgramme) {
		this.subProgramme = subProgramme;
	}

	public String getExtDirection() {
		return this.extDirection;
	}

	public void setExtDirection(String extDirection) {
		this.extDirection = extDirection;
	}

	public String getOm() {
		return this.om;
	}

	public void setOm(String om) {
		this.om = om;
	}

	@JsonView(CommonView.Base.class)
	public String getTargetItem() {
		// Example: programme "01", subProgramme "2", om "FF" and extDirection "00000" give
		// "012FF00000". With om empty and a 4-character extDirection the result has 7 characters;
		// both lengths are accepted back by setTargetItem and the constructors.
		return this.programme + this.subProgramme + this.om + this.extDirection;
	}

	public String getCategorySubCategory() {
		return this.category + this.subCategory;
	}

	/**
	 * Inverse of getTargetItem. A 7-character value gives extDirection from index 3 and an empty
	 * om, and a 10-character value gives om at 3-5 and extDirection from 5. Any other length keeps
	 * only programme and subProgramme. A null value changes nothing, and version_format is left as
	 * it was.
	 */
	public void setTargetItem(String value) {
		if (value != null) {
			this.programme = (value.length() >= 2 ? value.substring(0, 2) : "");
			this.subProgramme = (value.length() >= 3 ? value.substring(2, 3) : "");
			if (value.length() == 7) {
				this.extDirection = (value.length() >= 7 ? value.substring(3) : "");
				this.om = "";
			} else if (value.length() == 10) {
				this.om = value.substring(3, 5);
				this.extDirection = value.substring(5);
			} else {
				this.om = "";
				this.extDirection = "";
			}
		}
	}

	public String getTypeExp() {
		return this.typeExp;
	}

	public void setTypeExp(String typeExp) {
		this.typeExp = typeExp;
	}

	public String getKosgu() {
		return this.kosgu;
	}

	public void setKosgu(String kosgu) {
		this.kosgu = kosgu;
	}

	public String getCodeFull() {
		return getHead() + getCategorySubCategory() + getTargetItem() + getTypeExp() + getKosgu();
	}

	public String getCodeFullWithoutOM() {
		return getCategorySubCategory() + getTargetItem() + getTypeExp() + getKosgu();
	}

	public String getCodeFullWithoutKosgu() {
		return getHead() + getCategorySubCategory() + getTargetItem() + getTypeExp();
	}

	public BK() {
	}

	/**
	 * Null arguments become empty strings. The category is split 2+2: "0102" gives "01" and "02",
	 * while "010" gives "01" and an empty subCategory. The target item is split as in
	 * setTargetItem, but a 10-character value also switches version_format to 2.
	 */
	public BK(String _codeHead, String _codeCategory, String _codeTargetItem, String _codeTypeExp, String _codeKosgu) {
		this.head = (_codeHead == null ? "" : _codeHead);
		this.category = (_codeCategory == null ? "" : _codeCategory.length() >= 2 ? _codeCategory.substring(0, 2) : "");
		this.subCategory = (_codeCategory == null ? "" : _codeCategory.length() >= 4 ? _codeCategory.substring(2, 4) : "");

		if (_codeTargetItem == null) {
			this.programme = "";
			this.subProgramme = "";
			this.om = "";
			this.extDirection = "";
		} else {
			this.programme = (_codeTargetItem.length() >= 2 ? _codeTargetItem.substring(0, 2) : "");
			this.subProgramme = (_codeTargetItem.length() >= 3 ? _codeTargetItem.substring(2, 3) : "");
			if (_codeTargetItem.length() == 7) {
				this.extDirection = (_codeTargetItem.length() >= 7 ? _codeTargetItem.substring(3) : "");
				this.om = "";
			} else if (_codeTargetItem.length() == 10) {
				this.om = _codeTargetItem.substring(3, 5);
				this.extDirection = _codeTargetItem.substring(5);
				this.version_format = 2;
			} else {
				this.om = "";
				this.extDirection = "";
			}
		}
		this.typeExp = (_codeTypeExp == null ? "" : _codeTypeExp);
		this.kosgu = (_codeKosgu == null ? "" : _codeKosgu);
	}

	/**
	 * _codeCategory and _codeTargetItem must be non-null because their length() is read. Head, om,
	 * typeExp and kosgu are stored as given, null included, and extDirection is everything after
	 * index 3 once the target item has at least 7 characters.
	 */
	public BK(String _codeHead, String _codeCategory, String _codeTargetItem, String _om, String _codeTypeExp, String _codeKosgu) {
		this.head = _codeHead;
		this.category = (_codeCategory.length() >= 2 ? _codeCategory.substring(0, 2) : "");
		this.subCategory = (_codeCategory.length() >= 4 ? _codeCategory.substring(2, 4) : "");
		this.programme = (_codeTargetItem.length() >= 2 ? _codeTargetItem.substring(0, 2) : "");
		this.subProgramme = (_codeTargetItem.length() >= 3 ? _codeTargetItem.substring(2, 3) : "");
		this.extDirection = (_codeTargetItem.length() >= 7 ? _codeTargetItem.substring(3) : "");
		this.om = _om;
		this.typeExp = _codeTypeExp;
		this.kosgu = _codeKosgu;
	}

	/**
	 * Both layouts need at least 20 characters. Version 2 or higher takes kosgu only at exactly
	 * 23, so a 20-character version-2 code leaves kosgu empty. Shorter input throws
	 * StringIndexOutOfBoundsException, and null or empty input returns with the field defaults, om
	 * "FF" included.
	 */
	public BK(String kbk, int version_kbk) {
		if (Strings.isNullOrEmpty(kbk)) {
			return;
		}
		head = kbk.substring(0, 3);// 0-3
		category = kbk.substring(3, 5);// 3-5
		subCategory = kbk.substring(5, 7);// 5-7
		programme = kbk.substring(7, 9);// 7-9
		subProgramme = kbk.substring(9, 10);// 9-10
		if (version_kbk <= 1) {
			om = "";
			extDirection = kbk.substring(10, 14); // 10-14
			typeExp = kbk.substring(14, 17);// 14-17
			kosgu = kbk.substring(17, 20);// 17-20
			version_format = 1;
		} else if (version_kbk >= 2) {
			om = kbk.substring(10, 12); // 10-12
			extDirection = kbk.substring(12, 17); // 12-17
			typeExp = kbk.substring(17, 20); // 17-20
			version_format = 2;
			// если указан код КОСГУ
			if (kbk.length() == 23) {
				kosgu = kbk.substring(20);
			}
		}

	}

	public int getVersion_format() {
		return version_format;
	}

	public void setVersion_format(int version_format) {
		this.version_format = version_format;
	}

	@JsonView(CommonView.Base.class)
	public String getShortFormat() {
		// trim removes only outer spaces, so an empty kosgu drops the trailing space while an
		// empty middle segment still leaves two spaces in a row.
		return String.format("%s %s %s %s", getCategorySubCategory(), getTargetItem(), getTypeExp(), getKosgu()).trim();
	}

	@JsonView(CommonView.Base.class)
	public String getExtendShortFormat() {
		return String.format("%s %s %s %s %s %s", getProgramme(), getSubProgramme(), getOm(), getExtDirection(), getTypeExp(), getKosgu()).trim();
	}

	@JsonView(CommonView.Base.class)
	public String getAdvancedShortFormat() {
		// Omits head and kosgu and is not trimmed, unlike the other display formats.
		return String.format("%s %s %s %s %s %s %s", getCategory(), getSubCategory(), getProgramme(), getSubProgramme(), getOm(), getExtDirection(), getTypeExp());
	}

	/**
	 * Discards its argument; the getter derives the value from the fields.
	 */
	public void setAdvancedShortFormat(String s) {
	}

	@JsonView(CommonView.Base.class)
	public String getFullFormat() {
		return String.format("%s %s %s %s %s %s %s %s", getCategory(), getSubCategory(), getProgramme(), getSubProgramme(), getOm(), getExtDirection(), getTypeExp(), getKosgu()).trim();
	}

	public void setShortFormat(String s) {
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Copies this instance's properties into bk, because Spring's copyProperties takes the source
	 * first. The id is copied too, and targetItem goes through bk.setTargetItem, which splits the
	 * concatenated value again.
	 */
	public void copyBK(BK bk) {
		BeanUtils.copyProperties(this, bk);
	}

	/**
	 * Maps a financial year to the layout version: 2016 and later give 2, while 2015 gives 1.
	 */
	public static int getVersionKBK(int finYear) {
		int version_kbk = 1;
		if (finYear >= 2016) {
			version_kbk = 2;
		}
		return version_kbk;
	}
}
