/*
 * Decides whether a phrase is a personal name and, if it is, builds the case forms of each word
 * according to its role. Parse marks particles and assigns surname, first-name and patronymic
 * roles by word count and position. It then requires the ФИО hint or at least one word that really
 * fits its role; otherwise the whole phrase goes to the common-noun declension. Gender comes from
 * a patronymic, then the first name, then the surname, and every word is declined with that one
 * gender. Each name entry gets the extra flags a and k: animate, and no dropped-vowel stem is
 * guessed.
 */
package ru.bridetra.russian;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

// Компактная замена движка склонения, написанная для этого проекта: склонение ФИО
// (фамилия, имя, отчество) по правилам окончаний и небольшому словарю имён.
class NamesDeclension {
    /** Имена: род и основа косвенных падежей (Павел → Павла). */
    static final Map<String, GramInfo> ИМЕНА = CommonDictionary.load(
            "александр:m алексей:m анатолий:m андрей:m антон:m аркадий:m артём:m артем:m борис:m вадим:m валентин:m "
            + "валерий:m василий:m виктор:m виталий:m владимир:m владислав:m вячеслав:m геннадий:m георгий:m глеб:m "
            + "григорий:m даниил:m денис:m дмитрий:m евгений:m егор:m иван:m игорь:m илья:m кирилл:m константин:m "
            + "леонид:m максим:m михаил:m никита:m николай:m олег:m павел:m/павл пётр:m/петр петр:m роман:m руслан:m "
            + "семён:m семен:m сергей:m станислав:m степан:m тимофей:m фёдор:m федор:m юрий:m яков:m ярослав:m "
            + "лев:m/льв фома:m кузьма:m лука:m "
            + "александра:f алла:f алина:f алёна:f алена:f анастасия:f анна:f антонина:f валентина:f валерия:f вера:f "
            + "галина:f дарья:f евгения:f екатерина:f елена:f елизавета:f жанна:f зинаида:f зоя:f инна:f ирина:f "
            + "кристина:f ксения:f лариса:f лидия:f любовь:f людмила:f маргарита:f марина:f мария:f надежда:f "
            + "наталья:f наталия:f нина:f оксана:f ольга:f полина:f раиса:f светлана:f софья:f софия:f тамара:f "
            + "татьяна:f юлия:f яна:f", "ak");

    /**
     * Common-noun declension that Parse falls back to when the phrase is not taken for a name.
     */
    private final NounDeclension nouns = new NounDeclension();

    static NamesDeclension Создать() {
        return new NamesDeclension();
    }

    /** Словарь имён. */
    static class Dictionary {
        /**
         * This only tests membership; a hit says nothing about the name's gender.
         */
        boolean lookup(String lemma) {
            return ИМЕНА.containsKey(lemma);
        }
    }

    /**
     * Each call returns a new wrapper over the shared static name table.
     */
    Dictionary getNamesDictionary() {
        return new Dictionary();
    }

    /** Частицы в именах (ибн, фон), которые не склоняются. */
    static boolean СловоТипаИбн(String s) {
        // Padding with spaces on both sides makes only whole list entries match, so "ва" is not
        // found inside "ван".
        return " ибн бен бин аль ван фон де дер ".contains(" " + s + " ");
    }

    /**
     * Роли слов: Ф, И, О или «-» для частиц; по ним — род и формы. Если ни одно слово не похоже
     * на часть ФИО (и нет признака ФИО), словосочетание склоняется как нарицательное.
     */
    Analysed Parse(ArrayList<MultiPartDecoratedWord> words, LinkedList<String> delims, ArrayList<Hint> hints) {
        // w collects the last hyphen part of every non-particle word, in order; roles has one slot
        // per word: '-' for a particle, '?' for a slot filled below.
        ArrayList<String> w = new ArrayList<>();
        StringBuilder roles = new StringBuilder();
        for (MultiPartDecoratedWord word : words) {
            boolean particle = СловоТипаИбн(word.getLastPart()) || Common.этоКызыОглы(word.getLastPart());
            roles.append(particle ? '-' : '?');
            if (!particle) w.add(word.getLastPart());
        }
        int k = w.size();
        // Roles by the number of non-particle words. One word is a patronymic, a listed first name
        // or a surname. Two give ИО, ИФ or ФИ. Three or more give ИОФ when the second word is a
        // patronymic, else ФИО, plus one '-' for each word past the third. Example: «Иван Петрович
        // Иванов» gives ИОФ.
        String pattern = k == 0 ? "" : k == 1 ? (отчество(w.get(0)) ? "О" : ИМЕНА.containsKey(w.get(0)) ? "И" : "Ф")
                : k == 2 ? (отчество(w.get(1)) ? "ИО" : ИМЕНА.containsKey(w.get(0)) && !ИМЕНА.containsKey(w.get(1)) ? "ИФ" : "ФИ")
                : (отчество(w.get(1)) ? "ИОФ" : "ФИО") + new String(new char[k - 3]).replace('\0', '-');
        boolean sure = hints.contains(Hint.ФИО);
        Gender gender = null;
        for (int i = 0; i < k; i++) {
            char r = pattern.charAt(i);
            // Each pattern letter fills the leftmost remaining '?', so particles keep their '-'.
            // For example, pattern ФИ over «?-?» gives «Ф-И».
            roles.setCharAt(roles.indexOf("?"), r);
            sure |= r == 'И' && ИМЕНА.containsKey(w.get(i)) || r == 'О' && отчество(w.get(i))
                    || r == 'Ф' && (Common.ИмеетСуффиксФамилии(w.get(i)) || Common.endsWithOneOf(w.get(i), "ой,ый,их,ых"));
            // A patronymic decides gender first: a word ending in -на (Петровна) is feminine, any
            // other (Петрович) masculine.
            if (r == 'О' && отчество(w.get(i))) gender = w.get(i).endsWith("на") ? Gender.Feminine : Gender.Masculine;
        }
        // k == 0 (only particles) also falls back, even when the ФИО hint is present.
        if (!sure || k == 0) return nouns.Проанализировать(new TokenizedString(new LinkedList<>(words), delims), hints);
        // Without a patronymic, the first name is tried before the surname, and the first one
        // found sets the gender.
        for (char role : "ИФ".toCharArray()) {
            int i = pattern.indexOf(role);
            if (gender == null && i >= 0) gender = род(role, w.get(i));
        }
        // Masculine is the default when nothing decided the gender.
        Gender g = gender == null ? Gender.Masculine : gender;
        Analysed a = new Analysed(g, true, roles.toString());
        for (int i = 0; i < words.size(); i++) {
            char r = roles.charAt(i);
            // allParts = true declines every hyphen part, so both halves of a double surname
            // change.
            a.add(words.get(i), true, (lemma, pl) -> формы(r, lemma, g, pl));
        }
        return a;
    }

    private static boolean отчество(String s) {
        return Common.endsWithOneOf(s, "ич,овна,евна,ична");
    }

    private static Gender род(char role, String s) {
        // The name dictionary wins for any role. Next comes a surname of the -ов/-ин type.
        // Otherwise the ending decides: a surname is feminine on -ая/-яя, a first name on -а/-я.
        GramInfo gi = ИМЕНА.get(s);
        EndingChecker.GramInfo m = Common.ОпределитьРодФамилииМестоименногоСклонения(s);
        if (gi != null) return gi.gender;
        if (role == 'Ф' && m != null) return m.isMasculine() ? Gender.Masculine : Gender.Feminine;
        return Common.endsWithOneOf(s, role == 'Ф' ? "ая,яя" : "а,я") ? Gender.Feminine : Gender.Masculine;
    }

    /** Формы части ФИО с ролью role. */
    private static String[] формы(char role, String s, Gender g, boolean pl) {
        // Particles keep one unchanged form. So do first names and surnames ending in -о, -е, -и,
        // -у, -ы, -ю or -э, and surnames on -их/-ых. Patronymics are never caught here.
        if (role == '-' || role != 'О' && Common.endsWithOneOf(s, role == 'Ф' ? "о,е,и,у,ы,ю,э,их,ых" : "о,е,и,у,ы,ю,э"))
            return NounDeclension.f(s);
        GramInfo gi = ИМЕНА.get(s);
        // An unlisted word gets flags built from the phrase gender plus a and k.
        if (gi == null) gi = new GramInfo(s, (g == Gender.Feminine ? "f" : "m") + "ak", null);
        if (role != 'Ф') return NounDeclension.noun(s, gi, pl, false);
        EndingChecker.GramInfo m = Common.ОпределитьРодФамилииМестоименногоСклонения(s);
        if (m != null) {   // Иванов, Иванова
            // b is the stem: the whole masculine form, or the feminine form without its final -а.
            // For example, Иванов gives иванова, иванову, иванова, ивановым, иванове; Иванова
            // gives ивановой, иванову. Plural forms come from b for both genders.
            String b = m.isMasculine() ? s : s.substring(0, s.length() - 1);
            return pl ? NounDeclension.f(b + "ы", b + "ых", b + "ым", b + "ых", b + "ыми", b + "ых")
                    : m.isMasculine() ? NounDeclension.f(s, s + "а", s + "у", s + "а", s + "ым", s + "е")
                    : NounDeclension.f(s, b + "ой", b + "ой", b + "у", b + "ой", b + "ой");
        }
        // Adjectival surnames decline as animate adjectives: feminine when ending in -я (Толстая),
        // otherwise masculine.
        if (Common.Прилагательное(s))   // Толстой, Толстая
            return NounDeclension.adj(s, pl ? Gender.Plural : s.endsWith("я") ? Gender.Feminine : Gender.Masculine, true);
        // A feminine surname not ending in -а/-я stays unchanged; everything else declines as a
        // noun.
        return g == Gender.Feminine && !Common.endsWithOneOf(s, "а,я") ? NounDeclension.f(s) : NounDeclension.noun(s, gi, pl, false);
    }
}
