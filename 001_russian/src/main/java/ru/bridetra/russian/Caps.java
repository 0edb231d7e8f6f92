package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: регистр букв слова.
class Caps {
    enum Enum { FirstCap, AllCaps, AllLower, Mixed }

    private final Enum type;

    Caps(String word) {
        String lower = word.toLowerCase();
        // The empty string matches its lower case, so substring(1) is never reached for it. A
        // single capital letter counts as AllCaps.
        if (word.equals(lower)) type = Enum.AllLower;
        else if (word.equals(word.toUpperCase())) type = Enum.AllCaps;
        else if (word.substring(1).equals(lower.substring(1))) type = Enum.FirstCap;
        else type = Enum.Mixed;
    }

    Enum getType() {
        return type;
    }
}
