package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: падежи.
public enum Case {
    /**
     * Form arrays are indexed by ordinal, so reordering constants changes which form means which
     * case.
     */
    Nom("И"), Gen("Р"), Dat("Д"), Acc("В"), Ins("Т"), Loc("П");

    private final String xmlValue;

    Case(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    /** Имя элемента XML для падежа. */
    public String getXmlValue() {
        return xmlValue;
    }
}
