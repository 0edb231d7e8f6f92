package ru.brimelia.platform.gwt.requestfactory.server.dto;

/**
 * Целое значение для передачи через RequestFactory (IntProxy).
 */
public class LazyInt {
	/**
	 * 0 until set, as for any int field.
	 */
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
