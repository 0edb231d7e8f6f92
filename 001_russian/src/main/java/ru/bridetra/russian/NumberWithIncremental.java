package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: число с наращением и
// словосочетание после него («5-й пункт» → «5-го пункта»).
class NumberWithIncremental implements IParse {
    private final String numberDash;
    private final String[] endings;
    private final String[] pluralEndings;
    private final IParse theRest;

    /** endings, pluralEndings — наращения по падежам через дефис (порядок Case); pluralEndings может быть null. */
    NumberWithIncremental(String numberDash, String endings, String pluralEndings, IParse theRest) {
        this.numberDash = numberDash;
        // String.split drops trailing empty strings, so an empty ending for the last case shortens
        // the array and that case cannot be read.
        this.endings = endings.split("-");
        this.pluralEndings = pluralEndings == null ? null : pluralEndings.split("-");
        this.theRest = theRest;
    }

    @Override
    public String getForm(Case c, boolean plural) {
        String[] e = plural ? pluralEndings : endings;
        String rest = theRest.getForm(c, plural);
        // Null when no plural endings were given or the rest has no such form.
        return e == null || rest == null ? null : numberDash + e[c.ordinal()] + rest;
    }

    @Override
    public Gender getGender() {
        return theRest.getGender();
    }

    @Override
    public IFIO getFIO() {
        return null;
    }
}
