package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: число и единица прописью.
public class SpellResult {
    /**
     * Number may begin with "минус "; Unit agrees with the last three digits.
     */
    public final String Number;
    public final String Unit;

    SpellResult(String number, String unit) {
        Number = number;
        Unit = unit;
    }
}
