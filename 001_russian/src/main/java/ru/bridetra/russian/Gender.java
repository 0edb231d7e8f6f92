package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: род (или множественное число).
public enum Gender {
    /**
     * Plural also marks plural-only words and the agreement they need.
     */
    Masculine, Feminine, Neuter, Plural
}
