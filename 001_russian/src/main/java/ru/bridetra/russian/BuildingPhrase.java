package ru.bridetra.russian;

import java.util.Arrays;
import java.util.LinkedList;

// Компактная замена движка склонения, написанная для этого проекта: сборка форм словосочетания
// из форм слов и разделителей между ними.
class BuildingPhrase {
    private final LinkedList<String> delims;
    private final LinkedList<DecoratedWord> words;
    /**
     * One slot per case, indexed by Case ordinal.
     */
    private final String[] forms = new String[Case.values().length];
    private int count;

    /** delims — разделители (на один больше, чем частей слов), words — части слов. */
    BuildingPhrase(LinkedList<String> delims, LinkedList<DecoratedWord> words) {
        this.delims = delims;
        this.words = words;
        // Every case form starts with the leading delimiter.
        Arrays.fill(forms, delims.getFirst());
    }

    /** Добавляет следующую часть слова: одну неизменяемую форму или формы по падежам. */
    void Add(String... caseForms) {
        // count selects the word and then the delimiter after it. Add may be called at most
        // words.size() times; delims must hold one more entry.
        Decoration decoration = words.get(count).getDecoration();
        count++;
        // A single form is repeated for all cases; otherwise caseForms needs at least six entries.
        // With delims ["", " ", ""], two Adds give "" + w1 + " " + w2 + "".
        for (int i = 0; i < forms.length; i++)
            forms[i] += decoration.applyTo(caseForms[caseForms.length == 1 ? 0 : i]) + delims.get(count);
    }

    Phrase Словосочетание(Phrase plural, Gender gender, boolean animated, boolean предлогНа, String структураФио,
                          LinkedList<MultiPartDecoratedWord> words) {
        // The nominative form, forms[0], is passed separately as the phrase's base text.
        return new Phrase(new LinkedList<>(Arrays.asList(forms)), forms[0], gender, animated, plural, предлогНа, структураФио, words);
    }
}
