/*
 * Field value attached to an element; it adds only a settable back-reference to its Element to
 * what BaseField holds, and uses id-based Jackson identity.
 */
package ru.brimelia.bis.audit.violation.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import ru.brimelia.bis.audit.violation.domain.appbase.BaseField;

@JsonIdentityInfo(generator=ObjectIdGenerators.PropertyGenerator.class, property="id")
public class ElementField extends BaseField {
	
	private Element element;

	public void setElement(Element element) {
		this.element = element;
	}
}
