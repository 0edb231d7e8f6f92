package ru.bridetra.russian;

import java.util.LinkedList;

// Компактная замена движка склонения, написанная для этого проекта: слова и разделители между ними.
class TokenizedString {
    private final LinkedList<MultiPartDecoratedWord> words;
    private final LinkedList<String> delims;

    TokenizedString(LinkedList<MultiPartDecoratedWord> words, LinkedList<String> delims) {
        // Both lists are kept by reference, so later changes by the caller show through the
        // getters.
        this.words = words;
        this.delims = delims;
    }

    LinkedList<MultiPartDecoratedWord> getWords() {
        return words;
    }

    LinkedList<String> getDelims() {
        return delims;
    }
}
