package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: род, одушевлённость и основа
// слова — из пометок словаря, а где их нет, по окончанию.
class GramInfo {
    /** Тип окончаний слова. */
    static class Endings {
        private final DeclensionType type;

        Endings(DeclensionType type) {
            this.type = type;
        }

        DeclensionType getDeclensionType() {
            return type;
        }
    }

    private final Endings endings;
    final Gender gender;
    final boolean animate, pluralA, pluralOnly, stressed;
    /** Основа косвенных падежей без беглой гласной (порядок → порядк) или null. */
    final String stem;

    /**
     * Пометки: m, f, n — род; a — одушевлённое, x — неодушевлённое; A — мн. ч. на -а (города);
     * p — только мн. ч.; i — несклоняемое; s — ударное окончание; k — без беглой гласной.
     */
    GramInfo(String w, String flags, String stem) {
        // w must not be empty, or charAt(-1) throws.
        char e = w.charAt(w.length() - 1);
        // Final "о" after a vowel is treated as indeclinable (as in «радио»). Words like «кино»
        // need the i flag.
        boolean indecl = w.length() < 2 || flags.contains("i") || "уюэ".indexOf(e) >= 0
                || e == 'о' && w.length() > 1 && Common.ГЛАСНЫЕ.indexOf(w.charAt(w.length() - 2)) >= 0;
        // An explicit m, f or n flag rules out adjective endings.
        boolean adj = !indecl && !flags.matches(".*[mfn].*") && Common.Прилагательное(w);
        endings = new Endings(indecl ? DeclensionType.Несклоняемый : adj ? DeclensionType.Адъективный : DeclensionType.Субстантивный);
        // Order matters. A final "ь" is masculine for -тель, -арь, -ль, -нь, except -знь and -снь.
        // Feminine words in -ль or -нь, like «цель», need the f flag.
        gender = flags.contains("m") ? Gender.Masculine : flags.contains("f") ? Gender.Feminine : flags.contains("n") ? Gender.Neuter
                : flags.contains("p") ? Gender.Plural
                : "ая".indexOf(e) >= 0 ? Gender.Feminine
                : adj && Common.endsWithOneOf(w, "ые,ие") || "ыи".indexOf(e) >= 0 && !indecl ? Gender.Plural
                : "оеё".indexOf(e) >= 0 ? Gender.Neuter
                : e != 'ь' || Common.endsWithOneOf(w, "тель,арь,ярь,ль,нь") && !Common.endsWithOneOf(w, "знь,снь") ? Gender.Masculine
                : Gender.Feminine;
        animate = flags.contains("a") || !flags.contains("x") && Common.endsWithOneOf(w, "тель,ист,чик,щик");
        pluralA = flags.contains("A");
        // Adjectives in "-ые" agree in the plural but are not treated as plural-only.
        pluralOnly = gender == Gender.Plural && !adj;
        // This drops the fleeting vowel. «порядок» becomes «порядк» and «палец» becomes «пальц»
        // (the "ь" comes after л).
        if (stem == null && gender == Gender.Masculine && !flags.matches(".*[ks].*") && w.length() > 3
                && Common.ЧислоГласных(w) > 1 && Common.endsWithOneOf(w, "ок,ек,ец,ень")) {
            String base = e == 'ь' ? w.substring(0, w.length() - 1) : w;
            int i = base.length() - 2;
            char before = base.charAt(i - 1);
            // A vowel before the suffix keeps the full word, and stem stays null.
            if (Common.ГЛАСНЫЕ.indexOf(before) < 0)
                stem = base.substring(0, i) + (before == 'л' && base.charAt(i) == 'е' ? "ь" : "") + base.substring(i + 1);
        }
        this.stem = stem;
        // Here stem includes the derived one, so a word with a fleeting vowel counts as
        // end-stressed unless flagged k.
        stressed = flags.contains("s") || stem != null && !flags.contains("k") || Common.ЧислоГласных(w) == 1;
    }

    Endings getEndings() {
        return endings;
    }

    boolean ОкончаниеУдарное() {
        return stressed;
    }
}
