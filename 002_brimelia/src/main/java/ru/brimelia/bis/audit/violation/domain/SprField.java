/*
 * Template field definition: its kind, display order, the text placed to its left and right, and a
 * deleted flag.
 */
package ru.brimelia.bis.audit.violation.domain;

public class SprField {

	private Long id;
	
	private Long templateId;
	
	private SprFieldKind sprKind;
	
	private Integer order;
	
	private String leftText;
	
	private String rightText;

	private Boolean deleted;
	
	private SprTemplate sprTemplate;
	
	/**
	 * Package-private; a null or false flag both read as false, so only an explicit true marks the
	 * field deleted.
	 */
	boolean getDeleted() { 
		return Boolean.TRUE.equals(this.deleted); 
	}
	
	public Long getId() {
		return id;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public Integer getOrder() {
		return order;
	}

	public SprFieldKind getSprKind() {
		return sprKind;
	}
	
	public String getLeftText() {
		return leftText;
	}

	public String getRightText() {
		return rightText;
	}
}
