package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: части ФИО в именительном падеже.
public interface IFIO {
    String getLastName();

    String getFirstName();

    String getMiddleName();
}
