package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: основа слова и правописание
// окончаний после неё (мягкая основа, г/к/х, шипящие и ц).
class NounStem {
    private final String stem;
    private final boolean soft;
    private final boolean stressed;

    /** Основа — слово без cut последних букв. */
    NounStem(String word, int cut, boolean soft, boolean stressed) {
        this.stem = word.substring(0, word.length() - cut);
        this.soft = soft;
        this.stressed = stressed;
    }

    static boolean ШипящаяИлиЦ(char c) {
        return "жшчщц".indexOf(c) >= 0;
    }

    /** Основа + окончание, записанное для твёрдой основы (-ы, -ом, -ая, ...). */
    String Добавить(String ending) {
        if (ending.isEmpty()) return stem;
        // An empty stem uses a space as its last letter, so no spelling rule fires.
        char c = ending.charAt(0), last = stem.isEmpty() ? ' ' : stem.charAt(stem.length() - 1);
        // A soft stem turns а, о, у, ы into я, е, ю, и.
        if (soft && "аоуы".indexOf(c) >= 0) c = "яеюи".charAt("аоуы".indexOf(c));
        if ("гкхжшчщ".indexOf(last) >= 0 && c == 'ы') c = 'и';
        if (ШипящаяИлиЦ(last)) {
            if (c == 'я') c = 'а';
            if (c == 'ю') c = 'у';
            // An unstressed "о" after a hissing letter or ц becomes "е": «улица» gives «улицей».
            if (c == 'о' && !stressed) c = 'е';
        }
        return stem + c + ending.substring(1);
    }
}
