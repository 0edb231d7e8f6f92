package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: регистр исходного слова,
// который переносится на его формы.
class Decoration {
    private final String original;
    private final Caps caps;

    private Decoration(String original) {
        this.original = original;
        this.caps = new Caps(original);
    }

    /** Запоминает регистр слова и переводит его в нижний регистр. */
    static Decoration get(StringBuilder word) {
        Decoration decoration = new Decoration(word.toString());
        // The caller's builder is lowered in place.
        word.replace(0, word.length(), word.toString().toLowerCase());
        return decoration;
    }

    /** Возвращает форму с регистром исходного слова (по позициям букв). */
    String applyTo(String form) {
        // A one-letter capital such as «А» is not upper-cased wholesale; only its first position
        // is.
        if (caps.getType() == Caps.Enum.AllCaps && original.length() > 1) return form.toUpperCase();
        char[] chars = form.toCharArray();
        // Letters past the original's length stay as given: «Москва» with «москвой» gives
        // «Москвой».
        for (int i = 0; i < Math.min(chars.length, original.length()); i++)
            if (Character.isUpperCase(original.charAt(i))) chars[i] = Character.toUpperCase(chars[i]);
        return new String(chars);
    }

    Caps getCaps() {
        return caps;
    }
}
