package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: разобранное слово словосочетания.
interface IParsedConstituent {
    /** Добавляет формы слова; false, если нужного числа нет. */
    boolean appendTo(BuildingPhrase phrase, boolean plural);
}
