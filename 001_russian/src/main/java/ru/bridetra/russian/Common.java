package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: проверки окончаний.
class Common {
    static final String ГЛАСНЫЕ = "аеёиоуыэюя";

    static boolean СодержитГласную(String s) {
        // Only lower-case vowels are listed, so callers must pass lower-case text or upper-case
        // vowels are missed.
        for (char c : s.toCharArray()) if (ГЛАСНЫЕ.indexOf(c) >= 0) return true;
        return false;
    }

    static int ЧислоГласных(String s) {
        int n = 0;
        for (char c : s.toCharArray()) if (ГЛАСНЫЕ.indexOf(c) >= 0) n++;
        return n;
    }

    /** s оканчивается на одно из окончаний, перечисленных через запятую. */
    static boolean endsWithOneOf(String s, String csv) {
        for (String ending : csv.split(",")) if (s.endsWith(ending)) return true;
        return false;
    }

    /** Несклоняемые названия на -ово, -ево, -ино (Иваново, Бородино). */
    static boolean наОвоЕво(String s) {
        return endsWithOneOf(s, "ово,ево,ёво,ино,ыно");
    }

    static boolean ИмеетСуффиксФамилии(String s) {
        // Words of three letters or fewer never count, so a bare ending like "ов" does not match.
        return s.length() > 3 && endsWithOneOf(s, "ов,ев,ёв,ин,ын,ова,ева,ёва,ина,ына,ский,цкий,ская,цкая,енко");
    }

    static boolean этоКызыОглы(String s) {
        return "кызы".equals(s) || "оглы".equals(s);
    }

    /** Фамилии на -ов, -ин (мужские) и -ова, -ина (женские); null для прочих. */
    static EndingChecker.GramInfo ОпределитьРодФамилииМестоименногоСклонения(String s) {
        s = s.toLowerCase();
        // Words under four letters return null, so short words are never given a surname gender.
        if (s.length() < 4) return null;
        if (endsWithOneOf(s, "ов,ев,ёв,ин,ын")) return new EndingChecker.GramInfo(true);
        if (endsWithOneOf(s, "ова,ева,ёва,ина,ына")) return new EndingChecker.GramInfo(false);
        return null;
    }

    /** Полное прилагательное (причастие) в именительном падеже. */
    static boolean Прилагательное(String s) {
        if (s.length() < 5) return false;
        // c is the letter before the two-letter ending. Words under five letters are never
        // adjectives.
        char c = s.charAt(s.length() - 3);
        // "ий"/"ие" count only after г, к, х, ж, ш, ч, щ or н, excluding nouns in "-ние" unless
        // "-нние" or "-дние". «синий» qualifies; «здание» does not.
        return endsWithOneOf(s, "ый,ой,ая,яя,ое,ее,ые")
                || endsWithOneOf(s, "ий,ие") && ("гкхжшчщн".indexOf(c) >= 0 && !s.endsWith("ние") || s.endsWith("нние") || s.endsWith("дние"));
    }
}
