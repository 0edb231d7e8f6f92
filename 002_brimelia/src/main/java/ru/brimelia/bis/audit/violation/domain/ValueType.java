/*
 * Three value kinds, each with a byte code that Jackson writes instead of the constant name.
 */
package ru.brimelia.bis.audit.violation.domain;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ValueType {
    TEXT((byte)0),
    NUMBER((byte)1),
    DATE((byte)2);

    private byte typeValue;

    ValueType(byte typeValue) {
        // Codes outside 1..2 are stored as 0, so the declared 0, 1 and 2 pass through unchanged.
        this.typeValue = (typeValue < 1 || typeValue > 2) ? 0 : typeValue;
    }

    /**
     * Exact string match only: "0", "1" and "2" map to TEXT, NUMBER and DATE, while null or
     * anything else, such as "3" or " 1", gives TEXT.
     */
    public static ValueType parse(String fieldType) {
        if (fieldType == null)
            return TEXT;
        switch (fieldType) {
            case "0": return TEXT;
            case "1": return NUMBER;
            case "2": return DATE;
            default: return TEXT;
        }
    }

    @JsonValue
    public byte getTypeValue() {
        return this.typeValue;
    }
}
