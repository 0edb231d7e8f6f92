package ru.brimelia.bis.audit.violation.object.list.enums;

/**
 * Падежи русского языка
 */
public enum RussianCases {

    CASE_NOMINATIVE (1),        // {ИМ} именительный
    CASE_GENITIVE (2),          // {РД} родительный
    CASE_DATIVE (3),            // {ДТ} дательный
    CASE_ACCUSATIVE (4),        // {ВН} винительный
    CASE_INSTRUMENTAL (5),      // {ТВ} творительный
    CASE_PREPOSITIONAL (6);     // {ПР} предложный

    /**
     * Значение падежа
     */
    private final int value;

    /**
     * Наименование падежа
     */
    private static final String TEXT_CASE_NOMINATIVE = "именительный";            // именительный
    private static final String TEXT_CASE_GENITIVE = "родительный";               // родительный
    private static final String TEXT_CASE_DATIVE = "дательный";                   // дательный
    private static final String TEXT_CASE_ACCUSATIVE = "винительный";             // винительный
    private static final String TEXT_CASE_INSTRUMENTAL = "творительный";          // творительный
    private static final String TEXT_CASE_PREPOSITIONAL = "предложный";           // предложный

    /**
     * Values 1 to 6 are the case numbers that StrunitInfo.getTextPadezh accepts.
     */
    RussianCases(int _value)
    {
        value = _value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Получить падеж русского языка по значению (1 - именительный, 2 - родительный и тд)
     * @param value - значение
     * @return - падеж русского языка
     */
    public static RussianCases getByValue(int value) {
        // Any unmatched value, such as 0 or 7, yields CASE_NOMINATIVE, so the result is never
        // null.
        for (RussianCases t : RussianCases.values()) {
            if (t.value == value) {
                return t;
            }
        }

        return CASE_NOMINATIVE;
    }

    /**
     * Returns the lowercase Russian case name, so concatenation and logging show it instead of the
     * constant name. Use name() to get the constant.
     */
    @Override
    public String toString() {
        switch (this) {
            case CASE_NOMINATIVE:
                return TEXT_CASE_NOMINATIVE;
            case CASE_GENITIVE:
                return TEXT_CASE_GENITIVE;
            case CASE_DATIVE:
                return TEXT_CASE_DATIVE;
            case CASE_ACCUSATIVE:
                return TEXT_CASE_ACCUSATIVE;
            case CASE_INSTRUMENTAL:
                return TEXT_CASE_INSTRUMENTAL;
            case CASE_PREPOSITIONAL:
                return TEXT_CASE_PREPOSITIONAL;
        }

        // Reached only if a constant is added without a matching case above.
        return "";
    }
}
