package ru.bridetra.russian;

import java.util.ArrayList;
import java.util.List;

// Компактная замена движка склонения, написанная для этого проекта: слово из частей через дефис.
class MultiPartDecoratedWord {
    private final ArrayList<DecoratedWord> parts;

    MultiPartDecoratedWord(ArrayList<DecoratedWord> parts) {
        this.parts = parts;
    }

    List<DecoratedWord> getParts() {
        return parts;
    }

    int getPartCount() {
        return parts.size();
    }

    /** Части в нижнем регистре через дефис. */
    String getLemma() {
        StringBuilder sb = new StringBuilder();
        for (DecoratedWord part : parts) sb.append(sb.length() > 0 ? "-" : "").append(part.getLemma());
        return sb.toString();
    }

    /**
     * Both ends throw if the word has no parts.
     */
    String getFirstPart() {
        return parts.get(0).getLemma();
    }

    String getLastPart() {
        return parts.get(parts.size() - 1).getLemma();
    }

    /**
     * The hyphens count: «северо-запад» gives 12.
     */
    int getLength() {
        return getLemma().length();
    }
}
