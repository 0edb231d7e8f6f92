/*
 * Institute types with fixed integer codes 1 to 4, read through getValue, and with Russian display
 * names from toString.
 */
package ru.brimelia.bis.core.shared.enums;

/**
 * Тип учреждения (значение Institute.typeInstitute).
 */
public enum TypeInstitute {
	BUDGET(1), GOVERNMENT(2), AUTONOMOUS(3), NKO(4);
	private final int value;

	TypeInstitute(int _value) {
		value = _value;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		switch (this) {
		case BUDGET:
			return "бюджетное учреждение";
		case GOVERNMENT:
			return "казенное учреждение";
		case AUTONOMOUS:
			return "автономное учреждение";
		// Any constant not matched above, which of the four is only NKO, gets this name.
		default:
			return "некоммерческая организация";
		}
	}
}
