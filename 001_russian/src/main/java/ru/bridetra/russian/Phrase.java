/*
 * Holds a declined phrase: a form for each case or one unchanging text, its gender and an optional
 * plural phrase. For personal names it also keeps the role string and the words from which
 * surname, first name and patronymic are rebuilt.
 */
package ru.bridetra.russian;

import java.util.LinkedList;

// Компактная замена движка склонения, написанная для этого проекта: склонённое словосочетание.
class Phrase implements IParse, IFIO {
    private final LinkedList<String> forms;
    private final String text;
    private final Gender gender;
    private final Phrase plural;
    private final String структураФио;
    private final LinkedList<MultiPartDecoratedWord> words;

    /**
     * forms — формы по падежам (порядок Case); пустой список — неизменяемое text.
     * animated и предлогНа этой реализации не нужны. структураФио и words — роли и слова ФИО.
     */
    Phrase(LinkedList<String> forms, String text, Gender gender, boolean animated, Phrase plural, boolean предлогНа,
           String структураФио, LinkedList<MultiPartDecoratedWord> words) {
        this.forms = forms;
        this.text = text;
        this.gender = gender;
        this.plural = plural;
        this.структураФио = структураФио;
        this.words = words;
    }

    @Override
    public String getForm(Case c, boolean plural) {
        // Plural forms are the singular forms of the separate plural phrase; with no plural phrase
        // the result is null.
        if (plural) return this.plural == null ? null : this.plural.getForm(c, false);
        return forms.isEmpty() ? text : forms.get(c.ordinal());
    }

    @Override
    public Gender getGender() {
        return gender;
    }

    @Override
    public IFIO getFIO() {
        // Name parts are exposed only when both the role string and the words exist, because part
        // reads both of them.
        return структураФио == null || words == null ? null : this;
    }

    @Override
    public String getLastName() {
        return part('Ф');
    }

    @Override
    public String getFirstName() {
        return part('И');
    }

    @Override
    public String getMiddleName() {
        return part('О');
    }

    private String part(char role) {
        // The position of the role letter in структураФио is the index of its word, so with "ФИО"
        // the letter 'И' selects word 1. The parts of that word are joined with hyphens.
        int i = структураФио.indexOf(role);
        if (i < 0) return null;
        StringBuilder sb = new StringBuilder();
        for (DecoratedWord w : words.get(i).getParts()) sb.append(sb.length() > 0 ? "-" : "").append(w.getDecoratedLemma());
        return sb.toString();
    }
}
