/*
 * Data kinds for template fields (text, number, date) with codes 0 to 2 and Russian display names
 * from toString.
 */
package ru.brimelia.bis.audit.violation.list.enums;

public enum TemplateFieldTypes {
    FIELD_TEXT(0),   // текст
    FIELD_NUMBER(1), // число
    FIELD_DATE(2);   // дата

    private final int value;

    private final static String TEXT_FIELD_TEXT = "текст";
    private final static String TEXT_FIELD_NUMBER = "число";
    private final static String TEXT_FIELD_DATE = "дата";

    TemplateFieldTypes(int _value) {
        this.value = _value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Codes here start at 0, unlike the other enums in this package. Any code outside 0 to 2
     * resolves to FIELD_TEXT, the same result as code 0, so an unknown stored value cannot be told
     * apart from text.
     */
    public static TemplateFieldTypes getByValue(int value) {
        for (TemplateFieldTypes t : values()) {
            if (t.value == value) return t;
        }
        return FIELD_TEXT;
    }

    @Override
    public String toString() {
        switch(this) {
            case FIELD_TEXT: return TEXT_FIELD_TEXT;
            case FIELD_NUMBER: return TEXT_FIELD_NUMBER;
            case FIELD_DATE: return TEXT_FIELD_DATE;
            default: return "";
        }
    }
}
