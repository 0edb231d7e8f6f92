/*
 * Three violation outcomes with codes 1 to 3 and Russian labels that toString returns. parseKind
 * maps a label back to its constant, and there is no lookup by code.
 */
package ru.brimelia.bis.audit.shared.enums;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum ExternalControlViolationStatus {
    ELIMINATED(1),		//Да - Устранено
    NOT_ELIMINATED(2),	//Нет - Не устранено
    NO_VIOLATION(3);	//Не было нарушений
	
	public final static ExternalControlViolationStatus DEFAULT_KIND = NOT_ELIMINATED;
    private int value;
    
    private static final Map<ExternalControlViolationStatus, String> KEYS;

    ExternalControlViolationStatus(int value) {this.value = value;}
    
    static {
        final Map<ExternalControlViolationStatus, String> map = new HashMap<>();
        map.put(ELIMINATED, "Да");
        map.put(NOT_ELIMINATED, "Нет");
        map.put(NO_VIOLATION, "Не было нарушений");
        KEYS = Collections.unmodifiableMap(map);
    }


    public static ExternalControlViolationStatus parseKind(String value) {
        // Null, empty or unmatched text gives NOT_ELIMINATED, not NO_VIOLATION.
        if (value == null || value.isEmpty()) {
            return DEFAULT_KIND;
        }

        for (ExternalControlViolationStatus kind : ExternalControlViolationStatus.values()) {
            if (KEYS.get(kind).toString().equals(value)) {
                return kind;
            }
        }
        return DEFAULT_KIND;
    }
    
    public int getValue(){ return this.value; }

    public String toString() {
        return KEYS.get(this);
    }
}
