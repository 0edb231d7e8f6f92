/*
 * Field kind with a value type and display and edit formats stored as source strings. Calling
 * initialize turns those strings into NumberFormat objects, but only for number kinds.
 */
package ru.brimelia.bis.audit.violation.domain;

import ru.brimelia.bis.audit.violation.domain.helper.NumberFormat;

public class SprFieldKind {
	
	private Long id;
	
	private String name;
	
	private String desc;
	
	private ValueType type;
	
	private String sourceDisplayFormat;
	
	private String sourceEditFormat;
	
	private NumberFormat displayFormat;
	
	private NumberFormat editFormat;
	
	public Long getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public ValueType getType() {
		return type;
	}
	
	public NumberFormat getDisplayFormat() {
		return this.displayFormat;
	}
	
	public NumberFormat getEditFormat() {
		return this.editFormat;
	}
	
	/**
	 * Must run before the format getters are used, or they return null. A null or non-number type
	 * leaves both formats null. For a number kind, a null or empty display string gives
	 * NumberFormat.create(). A null or empty edit string then reuses that same display format
	 * object instead of creating a new one.
	 */
	public void initialize() {
		if (this.type == null) return;
		if (this.type == ValueType.NUMBER) {
			this.displayFormat = 
					sourceDisplayFormat == null || sourceDisplayFormat.isEmpty() ?
					NumberFormat.create() :
					NumberFormat.create(sourceDisplayFormat);				
			this.editFormat =
					sourceEditFormat == null || sourceEditFormat.isEmpty() ?
					displayFormat :
					NumberFormat.create(sourceEditFormat);				
		}
	}	
}
