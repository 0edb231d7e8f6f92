/*
 * Payload of one tree node: id, element type, number, text and a display label. The second
 * constructor copies these from a stored structure row and builds the label. originalType is set
 * only through its setter.
 */
package ru.brimelia.bis.audit.npa.domain.dto;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_STRUCTURE;

/**
 * Данные узла дерева структуры НПА
 */
public class NPA_AUD_Structure {
	/** GUID элемента структуры */
	private String id;
	/** тип элемента (Глава, Статья...) */
	private String type;
	/** тип, определённый разбором текста до уточнения */
	private String originalType;
	private String number;
	private String text;
	private String label;

	public NPA_AUD_Structure() {
	}

	/**
	 * @param needShort подпись узла без текста элемента
	 */
	public NPA_AUD_Structure(NVA_SPR_AUD_NPA_STRUCTURE s, boolean needShort) {
		this.id = s.getId();
		this.type = s.getElementType();
		this.number = s.getElementNumber();
		this.text = s.getText();
		// Type and number are joined by a space, and each is skipped when null. Type "Chapter"
		// with number "2" gives "Chapter 2". A number alone gives "2". A type alone gives "Chapter
		// " with a trailing space.
		this.label = (type == null ? "" : type + " ") + (number == null ? "" : number);
		// With needShort false and text "General", the label becomes "Chapter 2 General". Null
		// text adds nothing.
		if (!needShort && text != null) {
			this.label += " " + text;
		}
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getOriginalType() {
		return originalType;
	}
	public void setOriginalType(String originalType) {
		this.originalType = originalType;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
