package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: словосочетание, формы которого
// заданы словарём; недостающие формы берутся из разбора по правилам.
class DictionaryException implements IParse {
    private final String[] singular;
    private final String[] plural;
    private final IParse fallback;
    private final Gender gender;

    /**
     * Формы по падежам (порядок Case, null — нет); gender null — род из разбора (иначе мужской).
     * Последний признак этой реализации не нужен.
     */
    DictionaryException(String[] singular, String[] plural, IParse fallback, Gender gender, boolean unused) {
        this.singular = singular;
        this.plural = plural;
        this.fallback = fallback;
        this.gender = gender;
    }

    @Override
    public String getForm(Case c, boolean plural) {
        String[] forms = plural ? this.plural : singular;
        // A null array or a null slot falls back per case; without a fallback the form is null.
        if (forms != null && forms[c.ordinal()] != null) return forms[c.ordinal()];
        return fallback == null ? null : fallback.getForm(c, plural);
    }

    @Override
    public Gender getGender() {
        // An explicit gender wins, then the fallback's, then masculine.
        return gender != null ? gender : fallback != null ? fallback.getGender() : Gender.Masculine;
    }

    @Override
    public IFIO getFIO() {
        return fallback == null ? null : fallback.getFIO();
    }
}
