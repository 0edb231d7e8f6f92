package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: «5-й пункт», разрезанное на части.
class NumberWithIncrementalAsString {
    private final String numberDash;
    private final String ending;
    private final String theRest;

    NumberWithIncrementalAsString(String numberDash, String ending, String theRest) {
        // Parts are stored as given, with no checks or splitting; nothing in this class declines
        // them.
        this.numberDash = numberDash;
        this.ending = ending;
        this.theRest = theRest;
    }

    String getNumberDash() {
        return numberDash;
    }

    String getEnding() {
        return ending;
    }

    String getTheRest() {
        return theRest;
    }
}
