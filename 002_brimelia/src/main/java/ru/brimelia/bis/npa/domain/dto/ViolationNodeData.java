/*
 * Plain holder of two strings, set and read through its accessors without checks; both stay null
 * until set.
 */
package ru.brimelia.bis.npa.domain.dto;

/** DTO для хранения данных для дерева нарушений
 *
 */
public class ViolationNodeData {
	private String violationText;
	private String textStruct;

	public String getViolationText() {
		return violationText;
	}

	public void setViolationText(String violationText) {
		this.violationText = violationText;
	}

	public String getTextStruct() {
		return textStruct;
	}

	public void setTextStruct(String textStruct) {
		this.textStruct = textStruct;
	}
	
}
