/*
 * Element options from the dictionary. Each Boolean is reported as false when null, and the stored
 * number is turned into a SprDict only when asked for.
 */
package ru.brimelia.bis.audit.violation.domain;

import ru.brimelia.bis.audit.violation.domain.nsibase.SprDict;

public class SprElementInfo {

	private Long id;
	
	private Boolean isDoc;
	
	private Boolean shouldUseDefaultDocTemplate;
	
	private Boolean shouldUseDict;
	
	private Integer dictValue; 
	
	public boolean isDoc() {
		return Boolean.TRUE.equals(this.isDoc);
	}
	
	/**
	 * Parses the stored Integer again on every call; the Integer may be null.
	 */
	public SprDict getDict() {
		return SprDict.parse(this.dictValue);
	}
	
	public boolean shouldUseDict() {
		return Boolean.TRUE.equals(this.shouldUseDict);
	}
	
	public boolean shouldUseDefaultDocTemplate() {
		return Boolean.TRUE.equals(this.shouldUseDefaultDocTemplate);
	}
}
