/*
 * Lifecycle statuses of a violation record, stored as long codes 0 to 4, with capitalised Russian
 * labels from toString. NONE stands for no status and carries no label.
 */
package ru.brimelia.bis.audit.violation.list.enums;

public enum ViolationStatus {
    NONE(0L),     // пусто
    DRAFT(1L),    // "черновик"
    AGREED(2L),   // "согласовано"
    APPROVED(3L), // "утверждено"
    EXCLUDED(4L); // "исключено"

    private final long value;

    private final static String TEXT_NONE = "";
    private final static String TEXT_DRAFT = "Черновик";
    private final static String TEXT_AGREED = "Согласовано";
    private final static String TEXT_APPROVED = "Утверждено";
    private final static String TEXT_EXCLUDED = "Исключено";

    private ViolationStatus(long _value) {
        this.value = _value;
    }

    public long getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        switch(this) {
            case NONE: return TEXT_NONE;
            case DRAFT: return TEXT_DRAFT;
            case AGREED: return TEXT_AGREED;
            case APPROVED: return TEXT_APPROVED;
            case EXCLUDED: return TEXT_EXCLUDED;
            default: return "";
        }
    }

    /**
     * Any code outside 0 to 4 returns NONE, the same constant as code 0, so callers cannot tell an
     * unset status from an unrecognised one. For example, getByValue(2L) gives AGREED and
     * getByValue(9L) gives NONE.
     */
    public static ViolationStatus getByValue(long value) {
        for (ViolationStatus statusDoc : ViolationStatus.values()) {
            if (statusDoc.value == value) return statusDoc;
        }
        return NONE;
    }
}
