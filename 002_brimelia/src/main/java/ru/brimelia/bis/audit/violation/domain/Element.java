/*
 * Holds one element recorded against a violation: a sub id and a parent sub id, the ids of
 * dictionary element and name entries, a code, a display order and a set of field values. The
 * back-reference to the violation can be set here but not read through this class.
 */
package ru.brimelia.bis.audit.violation.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.util.Set;

import ru.brimelia.bis.audit.violation.domain.appbase.BaseEntity;

/**
 * Repeated references to the same element are serialised as its id after the first full copy.
 */
@JsonIdentityInfo(generator=ObjectIdGenerators.PropertyGenerator.class, property="id")
public class Element extends BaseEntity {
	
	private Integer subId;
	
    /**
     * Uses the same Integer type as subId; as a wrapper it may be null.
     */
    private Integer parentSubId; 
	
	private Long sprElementId; 
	
	private Long sprNameId;
	
	private String code;
	
	/**
	 * Boxed Integer, so an unset order is null rather than zero.
	 */
	private Integer order;
	
	/**
	 * Because this is a Set, entries equal under the set's own equality rules collapse into one.
	 */
	private Set<ElementField> fields;
	
	private Violation violation;

	public Integer getSubId() {
		return subId;
	}

	public void setSubId(Integer subId) {
		this.subId = subId;
	}

	public Integer getParentSubId() {
		return parentSubId;
	}

	public void setParentSubId(Integer parentSubId) {
		this.parentSubId = parentSubId;
	}

	public Long getSprElementId() {
		return sprElementId;
	}

	public void setSprElementId(Long sprElementId) {
		this.sprElementId = sprElementId;
	}

	public Long getSprNameId() {
		return sprNameId;
	}

	public void setSprNameId(Long sprNameId) {
		this.sprNameId = sprNameId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public Set<ElementField> getFields() {
		return fields;
	}

	public void setFields(Set<ElementField> fields) {
		this.fields = fields;
	}

	public void setViolation(Violation violation) {
		this.violation = violation;
	}
}
