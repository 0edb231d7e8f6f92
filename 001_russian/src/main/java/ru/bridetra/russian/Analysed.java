package ru.bridetra.russian;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

// Компактная замена движка склонения, написанная для этого проекта: разобранные слова словосочетания.
class Analysed extends ArrayList<IParsedConstituent> {
    private final Gender gender;
    private final boolean animated;
    private final String структураФио;

    /** структураФио — роли слов ФИО («ФИО», «ИФ», «-» для частиц) или null. */
    Analysed(Gender gender, boolean animated, String структураФио) {
        this.gender = gender;
        this.animated = animated;
        this.структураФио = структураФио;
    }

    /**
     * Добавляет слово; decl даёт формы части слова (лемма, мн. число) или null, если этого числа нет.
     * Если allParts = false, склоняется только последняя часть слова с дефисом.
     */
    void add(MultiPartDecoratedWord word, boolean allParts, BiFunction<String, Boolean, String[]> decl) {
        // The element added is this lambda, so each word's forms are built only when a case set is
        // requested, once for singular and once for plural.
        add((phrase, plural) -> {
            List<DecoratedWord> parts = word.getParts();
            String[][] forms = new String[parts.size()][];
            // Every part's forms are computed before any is added, so a missing number returns
            // false and leaves the phrase untouched.
            for (int i = 0; i < forms.length; i++) {
                String lemma = parts.get(i).getLemma();
                // When allParts is false, earlier parts keep their lemma as a single unchanging
                // form, so only the last hyphenated part is declined.
                forms[i] = allParts || i == forms.length - 1 ? decl.apply(lemma, plural) : new String[]{lemma};
                if (forms[i] == null) return false;
            }
            for (String[] f : forms) phrase.Add(f);
            return true;
        });
    }

    Gender getGender() {
        return gender;
    }

    boolean isAnimated() {
        return animated;
    }

    /**
     * Always false for every phrase built here.
     */
    boolean isПредлогНа() {
        return false;
    }

    String getСтруктураФио() {
        return структураФио;
    }
}
