/*
 * Dictionary element definition: its group and sign, a name reference with grammatical case and
 * plural options, and template ids and templates. It also holds the source values, a filtered list
 * of values and a list of codes. Templates, values, codes, the doc and use-codes flags, the header
 * flag and the default template id are reached only through setters. They stay null or false until
 * a caller fills them in.
 */
package ru.brimelia.bis.audit.violation.domain;

import java.io.Serializable;
import java.util.List;

import ru.brimelia.bis.audit.violation.domain.interfaces.SprCode;

public class SprElement implements Serializable {
	
	private Long id;
	
	/**
	 * Primitive long, so an unset group reads as 0 rather than null.
	 */
	private long group;

	/**
	 * Boxed Byte, so unlike the primitive byte in SprElementValue it can be null.
	 */
	private Byte signElement;
	
	private Long sprNameId;
	
	/**
	 * Boxed Boolean returned as is, so callers must handle null.
	 */
	private Boolean isForcedPlural;
	
	private Byte caseIndex;
	
	private Long sprTemplateId;
	
	private Boolean shouldAddHeader;
	
	private SprName name;
	
	private List<SprElementValue> sourceValues; // все значения + значения
	
	private List<SprElementValue> values;       // только значения
	
	private List<SprCode> codes;
	
	/**
	 * Primitive flag that defaults to false until setIsDoc is called.
	 */
	private boolean isDoc;
	
	private boolean shouldUseCodes;
	
	private Long defaultTemplateId;
	
	private List<SprTemplate> templates;
	
	public Long getId() {
		return id;
	}

	public Long getSprTemplateId() {
		return sprTemplateId;
	}
	
	public long getGroup() {
		return group;
	}
	
	public Byte getSignElement() {
		return signElement;
	}

	public Long getSprNameId() {
		return sprNameId;
	}
	
	public Boolean getIsForcedPlural() {
		return isForcedPlural;
	}

	public Byte getCaseIndex() {
		return caseIndex;
	}

	public void setTemplates(List<SprTemplate> templates) {
		this.templates = templates;
	}
	
	public List<SprTemplate> getTemplates() {
		return templates;
	}

	/**
	 * Null and false both read as false; only a stored true requests a header.
	 */
	public boolean getShouldAddHeader() {
		return Boolean.TRUE.equals(this.shouldAddHeader);
	}

	public void setShouldAddHeader(Boolean shouldAddHeader) {
		this.shouldAddHeader = shouldAddHeader;
	}

	public SprName getName() {
		return name;
	}

	public void setName(SprName name) {
		this.name = name;
	}

	public List<SprElementValue> getSourceValues() {
		return sourceValues;
	}

	public List<SprElementValue> getValues() {
		return values;
	}
	
	public void setValues(List<SprElementValue> values) {
		this.values = values;
	}

	public List<SprCode> getCodes() {
		return codes;
	}

	public void setCodes(List<SprCode> codes) {
		this.codes = codes;
	}
	
	public boolean getIsDoc() {
		return this.isDoc;
	}
	
	public void setIsDoc(boolean isDoc) {
		this.isDoc = isDoc;
	}
	
	public boolean getShouldUseCodes() {
		return this.shouldUseCodes;
	}
	
	public void setShouldUseCodes(boolean shouldUseCodes) {
		this.shouldUseCodes = shouldUseCodes;
	}
	
	public Long getDefaultTemplateId() {
		return defaultTemplateId;
	}

	public void setDefaultTemplateId(Long defaultTemplateId) {
		this.defaultTemplateId = defaultTemplateId;
	}
}
