/*
 * Maps the six Russian grammatical cases to integer codes 1 to 6 and to their lowercase Russian
 * names. getByValue turns a stored code back into a constant. toString gives the Russian display
 * name, so code that needs the constant identifier must use name() instead.
 */
package ru.brimelia.bis.audit.violation.list.enums;

public enum RussianCases {
    CASE_NOMINATIVE(1),   // именительный
    CASE_GENITIVE(2),     // родительный
    CASE_DATIVE(3),       // дательный
    CASE_ACCUSATIVE(4),   // винительный
    CASE_INSTRUMENTAL(5), // творительный
    CASE_PREPOSITIONAL(6); // предложный

    private final int value;

    private final static String TEXT_CASE_NOMINATIVE = "именительный";
    private final static String TEXT_CASE_GENITIVE = "родительный";
    private final static String TEXT_CASE_DATIVE = "дательный";
    private final static String TEXT_CASE_ACCUSATIVE = "винительный";
    private final static String TEXT_CASE_INSTRUMENTAL = "творительный";
    private final static String TEXT_CASE_PREPOSITIONAL = "предложный";

    private RussianCases(int _value) {
        this.value = _value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Scans every constant in turn. Any code outside 1 to 6, such as 0 or 7, quietly yields
     * CASE_NOMINATIVE rather than null or an exception.
     */
    public static RussianCases getByValue(int value) {
        for (RussianCases t : RussianCases.values()) {
            if (t.value == value) return t;
        }
        return CASE_NOMINATIVE;
    }

    @Override
    public String toString() {
        switch(this) {
            case CASE_NOMINATIVE: return TEXT_CASE_NOMINATIVE;
            case CASE_GENITIVE: return TEXT_CASE_GENITIVE;
            case CASE_DATIVE: return TEXT_CASE_DATIVE;
            case CASE_ACCUSATIVE: return TEXT_CASE_ACCUSATIVE;
            case CASE_INSTRUMENTAL: return TEXT_CASE_INSTRUMENTAL;
            case CASE_PREPOSITIONAL: return TEXT_CASE_PREPOSITIONAL;
            // Reached only by a constant that has no case above, which would then print as an
            // empty string.
            default: return "";
        }
    }
}
