/*
 * Four statuses with integer codes 1 to 4 and Russian display labels, which toString returns.
 * convert looks a status up by code and parseKind by exact label, and both fall back to DRAFT when
 * nothing matches.
 */
package ru.brimelia.bis.audit.shared.enums;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum ExternalControlStatus {
    DRAFT(1),
	WAIT(2),
	ACCEPT(3),
	REJECT(4);
	
	public final static ExternalControlStatus DEFAULT_KIND = DRAFT;
    private int value;
    
    private static final Map<ExternalControlStatus, String> KEYS;
    private static final Map<Integer, ExternalControlStatus> VALUES;

    ExternalControlStatus(int value) {this.value = value;}
    
    static {
        // The maps are filled here because an enum constructor cannot read the enum's static
        // fields; by this point every constant and its code exist.
        final Map<ExternalControlStatus, String> map = new HashMap<>();
        map.put(DRAFT, "Черновик");
        map.put(WAIT, "Передано ГРБС");
        map.put(ACCEPT, "Принято ГРБС");
        map.put(REJECT, "Не принято ГРБС");
        KEYS = Collections.unmodifiableMap(map);
        
        final Map<Integer, ExternalControlStatus> byPrecinctCode = new HashMap<>();
        byPrecinctCode.put(DRAFT.getValue(), DRAFT);
        byPrecinctCode.put(WAIT.getValue(), WAIT);
        byPrecinctCode.put(ACCEPT.getValue(), ACCEPT);
        byPrecinctCode.put(REJECT.getValue(), REJECT);        
        VALUES = Collections.unmodifiableMap(byPrecinctCode);
    }


    public static ExternalControlStatus convert(Integer value) {
        // A null or unknown code yields DRAFT, so 3 gives ACCEPT and 7 gives DRAFT.
        return VALUES.containsKey(value) ? VALUES.get(value) : DEFAULT_KIND;
    }
    
    public static ExternalControlStatus parseKind(String value) {
        if (value == null || value.isEmpty()) {
            return DEFAULT_KIND;
        }

        for (ExternalControlStatus kind : ExternalControlStatus.values()) {
            // Only an exact, case-sensitive label matches; a code written as text, such as "2",
            // gives DRAFT.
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
