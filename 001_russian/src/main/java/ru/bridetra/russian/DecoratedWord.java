package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: слово в нижнем регистре и его регистр.
class DecoratedWord {
    private final String lemma;
    private final Decoration decoration;

    DecoratedWord(String lemma, Decoration decoration) {
        this.lemma = lemma;
        this.decoration = decoration;
    }

    String getLemma() {
        return lemma;
    }

    /**
     * Case is restored by letter position from the original spelling.
     */
    String getDecoratedLemma() {
        return decoration.applyTo(lemma);
    }

    Caps getCaps() {
        return decoration.getCaps();
    }

    Decoration getDecoration() {
        return decoration;
    }
}
