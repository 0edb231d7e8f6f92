package ru.bridetra.russian;

import java.util.ArrayList;

// Компактная замена движка склонения, написанная для этого проекта: склонятель словосочетаний.
public interface IDeclension {
    /**
     * The result gives every case form and the gender of the whole phrase.
     */
    IParse parse(String phrase, ArrayList<Hint> hints);
}
