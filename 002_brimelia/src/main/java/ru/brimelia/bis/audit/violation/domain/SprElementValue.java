/*
 * Single value of a dictionary element with a sign, a name and a template id. The sign tells the
 * main entry apart from ordinary values.
 */
package ru.brimelia.bis.audit.violation.domain;

public class SprElementValue {

	public static final byte SIGN_MAIN = 1;
	
	private Long id;
	
	private long group;

	private byte signElement;
	
	private Long sprNameId;
	
	private Long templateId;
	
	private SprName sprName;
	
	private SprElement sprElement;
	
	public SprElementValue() {
	 
	}
	
	/**
	 * Leaves signElement at 0, so isValue is true for an instance built here.
	 */
	public SprElementValue(SprName sprName, Long templateId) {
		this.sprName = sprName;
		this.templateId = templateId;
	}
	
	public Long getId() {
		return id;
	}
	
	public Long getTemplateId() {
		return templateId;
	}
	
	public Long getSprNameId() {
		return sprNameId;
	}
	
	public SprName getSprName() {
		return this.sprName;
	}

	/**
	 * Only a sign equal to SIGN_MAIN (1) marks the main entry. Any other sign counts as a value,
	 * including the default 0 left by both constructors.
	 */
	public boolean isValue() {
		return signElement != SIGN_MAIN;
	}
}
