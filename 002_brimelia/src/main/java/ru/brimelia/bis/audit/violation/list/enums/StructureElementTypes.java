/*
 * Two kinds of structure entry, object and element, with integer codes 1 and 2 and Russian display
 * names returned by toString.
 */
package ru.brimelia.bis.audit.violation.list.enums;

public enum StructureElementTypes {
    STRUCTURE_OBJECT(1),   // объект
    STRUCTURE_ELEMENT(2); // элемент

    private final int value;

    private final static String TEXT_STRUCTURE_OBJECT = "объект";
    private final static String TEXT_STRUCTURE_ELEMENT = "элемент";

    StructureElementTypes(int _value) {
        this.value = _value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Unknown codes, including 0, fall back to STRUCTURE_OBJECT, so this lookup never returns
     * null.
     */
    public static StructureElementTypes getByValue(int value) {
        for (StructureElementTypes t : StructureElementTypes.values()) {
            if (t.value == value) return t;
        }
        return STRUCTURE_OBJECT;
    }

    @Override
    public String toString() {
        switch(this) {
            case STRUCTURE_OBJECT: return TEXT_STRUCTURE_OBJECT;
            case STRUCTURE_ELEMENT: return TEXT_STRUCTURE_ELEMENT;
            default: return "";
        }
    }
}
