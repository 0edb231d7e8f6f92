package ru.brimelia.platform.gwt.requestfactory.server.dto;

/**
 * Строковое значение для передачи через RequestFactory (StringProxy).
 */
public class LazyString {
	/**
	 * null until set.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
