/*
 * Builds the marker strings and case-insensitive patterns of the template syntax, where nesting
 * level n wraps a marker in n+1 brackets. For example, makeSectionBeg(1, "rows") gives
 * "$[[beg:rows]]" and makeSectionVar(0, "name") gives "$[name]".
 */
package ru.brimelia.bis.docx.export.docx4j;

import java.util.regex.Pattern;

public final class TemplateUtils {

    // Разметка шаблона: $[beg:name] ... $[field] ... $[end:name];
    // вложенные секции следующего уровня: $[[beg:name]] ... $[[field]] ... $[[end:name]] и т.д.
    private static final String SPECIAL = "$";
    private static final String BEG = "[";
    private static final String END = "]";
    private static final String BEG_PREFIX = "beg";
    private static final String END_PREFIX = "end";
    private static final String SECTION_MASK = "%s:%s";
    private static final String VARIABLE_MASK = "${%s}";

    // Паттерны для поиска в тексте.
    private static final String P_SPECIAL = "\\$";
    private static final String P_BEG = "\\[";
    private static final String P_END = "\\]";
    /**
     * Names are letters and dots only, matched reluctantly up to the closing brackets. A name
     * cannot hold a bracket, so one level's pattern never matches another level's marker, and the
     * colon keeps variable patterns off section markers.
     */
    private static final String P_NAME = "([\\.a-z]*?)";

    private TemplateUtils() {

    }

    public static String makeSectionBeg(int nesting, String section) {
        nesting += 1;
        return SPECIAL + repeat(BEG, nesting) + String.format(SECTION_MASK, BEG_PREFIX, section) + repeat(END, nesting);
    }

    public static String makeSectionEnd(int nesting, String section) {
        nesting += 1;
        return SPECIAL + repeat(BEG, nesting) + String.format(SECTION_MASK, END_PREFIX, section) + repeat(END, nesting);
    }

    public static String makeSectionVar(int nesting, String variable) {
        nesting += 1;
        return SPECIAL + repeat(BEG, nesting) + variable + repeat(END, nesting);
    }

    public static Pattern makeSectionBegPattern(int nesting) {
        nesting += 1;
        String mask = "(?i)" + P_SPECIAL + repeat(P_BEG, nesting) + String.format(SECTION_MASK, BEG_PREFIX, P_NAME) + repeat(P_END, nesting);
        return Pattern.compile(mask);
    }

    public static Pattern makeSectionVarPattern(int nesting) {
        nesting += 1;
        String mask = "(?i)" + P_SPECIAL + repeat(P_BEG, nesting) + P_NAME + repeat(P_END, nesting);
        return Pattern.compile(mask);
    }

    public static String makeVar(String variable) {
        // Produces ${name}, a form separate from the bracket markers.
        return String.format(VARIABLE_MASK, variable);
    }

    /**
     * An array of n NUL characters, each replaced by text; repeat("[", 2) gives "[[".
     */
    private static String repeat(String text, int nesting) {
        return new String(new char[nesting]).replace("\0", text);
    }
}
