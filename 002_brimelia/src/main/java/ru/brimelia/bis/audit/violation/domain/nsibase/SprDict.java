/*
 * Numbers the selectable code dictionaries 1 to 6 to match the integer type stored for a violation
 * element.
 */
package ru.brimelia.bis.audit.violation.domain.nsibase;

/**
 * Справочники кодов, значения которых можно выбрать в элементе нарушения (NVA_SPR_AUD_Violation.TypeDict).
 */
public enum SprDict {
    REG(1),
    GLAVA(2),
    RR(3),
    STATIA(4),
    VID(5),
    KOSGU(6);

    private final int value;

    SprDict(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SprDict parse(Integer value) {
        if (value == null) {
            return null;
        }
        for (SprDict dict : values()) {
            // Unboxes the Integer against each code. parse(4) gives STATIA, and null or an unknown
            // value such as 7 gives null.
            if (dict.value == value) {
                return dict;
            }
        }
        return null;
    }
}
