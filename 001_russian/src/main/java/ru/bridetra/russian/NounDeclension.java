/*
 * Declines a common-noun phrase by its endings. Проанализировать skips leading adjectival words to
 * find the head word. It takes gender and animacy from the head's dictionary entry or ending and
 * registers a forms function for every word up to the head. Adjectives before the head agree with
 * it. The form builders return six forms in Case order, one unchanged form for indeclinables, or
 * null when the requested number does not exist. Spelling of each ending after the stem is done by
 * NounStem.Добавить.
 */
package ru.bridetra.russian;

import java.util.ArrayList;
import java.util.LinkedList;

// Компактная замена движка склонения, написанная для этого проекта: склонение нарицательных
// словосочетаний по правилам окончаний. Согласованные прилагательные и первое существительное
// (главное слово) склоняются, слова после него остаются как есть («Министерство финансов»).
class NounDeclension {
    final CommonDictionary specialWordsDictionary = new CommonDictionary();

    Analysed Проанализировать(TokenizedString s, ArrayList<Hint> hints) {
        LinkedList<MultiPartDecoratedWord> words = s.getWords();
        // h stops at the last word even if every word is adjectival, so «Рабочий» alone is its own
        // head.
        int h = 0;
        while (h < words.size() - 1 && info(words.get(h)).getEndings().getDeclensionType() == DeclensionType.Адъективный) h++;
        MultiPartDecoratedWord head = words.get(h);
        GramInfo gi = info(head);
        // A short all-caps head (fewer than five letters) counts as an abbreviation; every word up
        // to it then keeps one unchanged form.
        boolean abbr = head.getParts().get(head.getPartCount() - 1).getCaps().getType() == Caps.Enum.AllCaps && head.getLastPart().length() < 5;
        // The phrase is also plural-only when the first word, an adjective, has a plural ending
        // such as -ые.
        boolean plOnly = gi.gender == Gender.Plural || h > 0 && info(words.get(0)).gender == Gender.Plural;
        Gender g = plOnly ? Gender.Plural : gi.gender;
        Analysed a = new Analysed(g, gi.animate, null);
        for (int i = 0; i <= h; i++) {
            boolean adj = i < h || gi.getEndings().getDeclensionType() == DeclensionType.Адъективный;
            // Only the last hyphen part is declined. For a plural-only phrase, a plural request
            // yields null, and a singular request yields the plural forms.
            a.add(words.get(i), false, (w, pl) -> abbr ? f(w) : pl && plOnly ? null
                    : adj ? adj(w, pl || plOnly ? Gender.Plural : g, gi.animate) : noun(w, gi, pl, plOnly));
        }
        return a;
    }

    private static GramInfo info(MultiPartDecoratedWord w) {
        // lookup with guess = true always adds exactly one entry, so getFirst cannot fail.
        return CommonDictionary.lookup(w.getLastPart(), true).getFirst();
    }

    static String[] f(String... forms) {
        return forms;
    }

    /** Формы существительного в падежах (порядок Case) в ед. или мн. числе; null — нет мн. числа. */
    static String[] noun(String w, GramInfo gi, boolean pl, boolean plOnly) {
        if (gi.getEndings().getDeclensionType() == DeclensionType.Несклоняемый) return f(w);
        // For a word given only in the plural, the singular request returns its plural forms and
        // the plural request returns null.
        if (plOnly || gi.pluralOnly) return pl ? null : plural(w, gi.animate);
        char e = w.charAt(w.length() - 1);
        // The stem is the dictionary stem if one is set (день → дн); otherwise it is the word
        // without a final vowel, ь or й.
        String b = gi.stem != null ? gi.stem : "аяоеёьй".indexOf(e) >= 0 ? w.substring(0, w.length() - 1) : w;
        char bl = b.charAt(b.length() - 1);
        // The stem is soft after я, ь, й, ё, and after е that does not follow a sibilant or ц
        // (поле is soft, солнце is not).
        boolean soft = "яьйё".indexOf(e) >= 0 || e == 'е' && !NounStem.ШипящаяИлиЦ(bl);
        NounStem s = new NounStem(b, 0, soft, gi.stressed);
        // The locative takes -и after a stem ending in и (линия → линии, здание → здании), else
        // -е.
        String loc = s.Добавить(bl == 'и' ? "и" : "е");
        if ("ая".indexOf(e) >= 0) {   // 1-е склонение
            String gen = s.Добавить("ы");
            // For example, книга has stem книг; its genitive is книги (ы becomes и after г), and
            // its plural genitive zero(книг) is книг.
            return pl ? plural(s, gen, zero(b, soft), gi.animate) : f(w, gen, loc, s.Добавить("у"), s.Добавить("ой"), loc);
        }
        if ("оеё".indexOf(e) >= 0)   // средний род
            return pl ? plural(s, s.Добавить("а"), bl == 'и' || soft && Common.ГЛАСНЫЕ.indexOf(bl) >= 0 ? b + "й" : soft ? b + "ей" : zero(b, false), gi.animate)
                    : f(w, s.Добавить("а"), s.Добавить("у"), w, s.Добавить("ом"), loc);
        if (e == 'ь' && gi.gender == Gender.Feminine) {   // 3-е склонение
            String gen = s.Добавить("ы");
            // Dative and locative equal the genitive (тени), and the instrumental adds -ю to the
            // whole word (тенью).
            return pl ? plural(s, gen, s.Добавить("ей"), gi.animate) : f(w, gen, gen, w, w + "ю", gen);
        }
        if (gi.gender == Gender.Feminine) return f(w);   // женские имена и фамилии на согласную
        String gen = s.Добавить("а");
        // The nominative plural is -а with flag A (города), else -ы. The genitive plural is -ей
        // after ь or a sibilant (врачей); otherwise it is -ов, which becomes -ев after a soft stem
        // (трамваев).
        return pl ? plural(s, s.Добавить(gi.pluralA ? "а" : "ы"), e == 'ь' || "жшчщ".indexOf(bl) >= 0 ? b + "ей" : s.Добавить("ов"), gi.animate)
                : f(w, gen, s.Добавить("у"), gi.animate ? gen : w, s.Добавить("ом"), loc);
    }

    private static String[] plural(NounStem s, String nom, String gen, boolean animate) {
        // The accusative copies the genitive for animate words and the nominative otherwise.
        return f(nom, gen, s.Добавить("ам"), animate ? gen : nom, s.Добавить("ами"), s.Добавить("ах"));
    }

    /** Формы слова, данного во мн. числе (правила, сведения, законы). */
    private static String[] plural(String w, boolean animate) {
        char e = w.charAt(w.length() - 1);
        String b = w.substring(0, w.length() - 1);
        char bl = b.charAt(b.length() - 1);
        // Soft endings (-ям, -ями, -ях) apply only to words on -я or -и whose stem does not end in
        // г/к/х or a sibilant.
        NounStem s = new NounStem(b, 0, "яи".indexOf(e) >= 0 && "гкхжшчщ".indexOf(bl) < 0, false);
        // The genitive takes -й after и (сведений), a zero ending for -а (правил), -ей for -я and
        // for -и not after г/к/х, and -ов otherwise (законов).
        return plural(s, w, bl == 'и' ? b + "й" : e == 'а' ? zero(b, false)
                : e == 'я' || e == 'и' && "гкх".indexOf(bl) < 0 ? b + "ей" : b + "ов", animate);
    }

    /** Родительный мн. числа с нулевым окончанием: книг, линий, статей, недель, марок, писем. */
    private static String zero(String b, boolean soft) {
        int n = b.length();
        // The default vowel for a one-letter stem keeps any vowel from being inserted.
        char c = b.charAt(n - 1), p = n > 1 ? b.charAt(n - 2) : 'а';
        String head = b.substring(0, Math.max(0, n - 2));
        if (c == 'и') return b + "й";
        if (c == 'ь') return b.substring(0, n - 1) + "ей";
        if (soft) return b + (Common.ГЛАСНЫЕ.indexOf(c) >= 0 ? "й" : "ь");
        // е is inserted before the last letter after a ь not preceded by л (писем), and in -йк
        // (копеек).
        if (p == 'ь' && !head.endsWith("л") || p == 'й' && c == 'к') return head + "е" + c;
        // A final к after a consonant takes е after a sibilant or ц (девушек), else о (марок).
        if (c == 'к' && Common.ГЛАСНЫЕ.indexOf(p) < 0) return head + p + ("жшчщц".indexOf(p) >= 0 ? "е" : "о") + c;
        // A final н after a consonant other than й or н takes е (сосен).
        if (c == 'н' && Common.ГЛАСНЫЕ.indexOf(p) < 0 && "йн".indexOf(p) < 0) return head + p + "е" + c;
        return b;
    }

    /** Формы полного прилагательного, согласованного с родом g. */
    static String[] adj(String w, Gender g, boolean animate) {
        // The word is soft on -ий/-яя/-ее/-ие when the letter before the ending is not г/к/х or a
        // sibilant, so синий is soft and хороший is not.
        boolean soft = Common.endsWithOneOf(w, "ий,яя,ее,ие") && "гкхжшчщ".indexOf(w.charAt(w.length() - 3)) < 0;
        // A -ой ending counts as stressed, which keeps о after sibilants: большой → большого, but
        // хороший → хорошего.
        NounStem s = new NounStem(w, 2, soft, w.endsWith("ой"));
        if (g == Gender.Feminine) {
            String o = s.Добавить("ой");
            return f(s.Добавить("ая"), o, o, s.Добавить("ую"), o, o);
        }
        if (g == Gender.Plural) {
            String x = s.Добавить("ых"), nom = s.Добавить("ые");
            return f(nom, x, s.Добавить("ым"), animate ? x : nom, s.Добавить("ыми"), x);
        }
        String gen = s.Добавить("ого");
        // A masculine word already ending in -ый/-ий/-ой is kept as its nominative; otherwise -ый
        // is added to the stem.
        String nom = g == Gender.Neuter ? s.Добавить("ое") : Common.endsWithOneOf(w, "ый,ий,ой") ? w : s.Добавить("ый");
        // Only a masculine animate adjective uses the genitive as its accusative.
        return f(nom, gen, s.Добавить("ому"), animate && g == Gender.Masculine ? gen : nom, s.Добавить("ым"), s.Добавить("ом"));
    }
}
