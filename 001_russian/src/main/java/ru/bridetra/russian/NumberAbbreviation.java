/*
 * Holds the endings added to a number: the nominative ending, a gender, and strings of
 * indirect-case and plural endings. It has only getters, and its fields never change after
 * construction.
 */
package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: наращение числа («-й», «-го», ...).
class NumberAbbreviation {
    private final String nominativeEnding;
    private final Gender gender;
    private final String indirectEndings;
    private final String pluralEndings;

    /**
     * All four values are stored as given, with no check or parsing.
     */
    NumberAbbreviation(String nominativeEnding, Gender gender, String indirectEndings, String pluralEndings) {
        this.nominativeEnding = nominativeEnding;
        this.gender = gender;
        this.indirectEndings = indirectEndings;
        this.pluralEndings = pluralEndings;
    }

    String getNominativeEnding() {
        return nominativeEnding;
    }

    Gender getGender() {
        return gender;
    }

    String getIndirectEndings() {
        return indirectEndings;
    }

    String getPluralEndings() {
        return pluralEndings;
    }
}
