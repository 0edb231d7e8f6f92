/*
 * Two rule types, each carrying an integer code and a Russian display text that toString returns.
 * getByValue turns a stored code back into a constant, and getRuleTypes lists all constants
 * ordered by code.
 */
package ru.brimelia.bis.core.server.enums;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public enum RuleTypeInstitute {
	CREATE(1), CHANGE(2);
	private final int value;
	private static final String TEXT_CREATE = "утверждение устава организации";
	private static final String TEXT_CHANGE = "изменение устава организации";
	
	RuleTypeInstitute(int _value) {
		value = _value;
	}
	
	public int getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		switch (this) {
		case CHANGE:
			return TEXT_CHANGE;
		case CREATE:
			return TEXT_CREATE;
		default:
			return "";
		}
	}
	
	/**
	 * An unknown code, such as 0 or 3, falls back to CREATE rather than null.
	 */
	public static RuleTypeInstitute getByValue(int value) {
		for (RuleTypeInstitute type: RuleTypeInstitute.values()) {
			if (type.value == value) {
				return type;
			}
		}
		return RuleTypeInstitute.CREATE;
	}

    /**
     * Sorting by value keeps the list in code order, independent of the declaration order of the
     * constants.
     */
    public static List<RuleTypeInstitute> getRuleTypes() {
        return Arrays.stream(RuleTypeInstitute.values())
                .sorted(Comparator.comparing(RuleTypeInstitute::getValue))
                .collect(Collectors.toList());
    }

}
