package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: деление строки на слова
// (подряд идущие буквы) и разделители между ними.
class Tokenizer {
    /**
     * Letters pair by position with CYRILLIC; both strings must keep the same length and order.
     */
    private static final String LATIN = "AaBCcEeHKkMOoPpTXxy";
    private static final String CYRILLIC = "АаВСсЕеНКкМОоРрТХху";

    private final String s;
    private int pos;

    Tokenizer(String s) {
        this.s = s;
    }

    String getNextSeparator() {
        return next(false);
    }

    /** Следующее слово; пустая строка в конце. */
    String getNextToken() {
        return next(true);
    }

    private String next(boolean letters) {
        int start = pos;
        while (pos < s.length() && Character.isLetter(s.charAt(pos)) == letters) pos++;
        return s.substring(start, pos);
    }

    /** Латинские буквы, похожие на русские, заменяются в словах, где есть русские буквы. */
    static String ЗаменитьЛатиницуНаКириллицу(String word) {
        // Words without any Cyrillic letter are returned unchanged.
        if (!word.matches(".*[а-яёА-ЯЁ].*")) return word;
        StringBuilder sb = new StringBuilder(word);
        for (int i = 0; i < sb.length(); i++) {
            int j = LATIN.indexOf(sb.charAt(i));
            if (j >= 0) sb.setCharAt(i, CYRILLIC.charAt(j));
        }
        return sb.toString();
    }

    static boolean IsLowerCaseRussian(String s) {
        // An empty string does not match.
        return s.matches("[а-яё]+");
    }

    static boolean IsLowerCaseRussianAllowHyphen(String s) {
        return s.matches("[а-яё-]+");
    }
}
