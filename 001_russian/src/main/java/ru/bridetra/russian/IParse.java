package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: результат разбора словосочетания.
public interface IParse {
    /** Форма в падеже; для plural = true — во множественном числе (null, если его нет). */
    String getForm(Case c, boolean plural);

    /**
     * Gender.Plural marks a plural-only phrase rather than a gender.
     */
    Gender getGender();

    /** Части ФИО или null, если это не ФИО. */
    IFIO getFIO();
}
