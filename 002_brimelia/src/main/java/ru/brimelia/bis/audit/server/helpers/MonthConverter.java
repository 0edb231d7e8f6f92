/*
 * Supplies Russian month names in genitive form, both as a lookup from a two-digit month code and
 * through DateFormatSymbols, so a SimpleDateFormat built here prints those names for a full-month
 * pattern. The first static block must run before the second, because the second reads MONTHS to
 * build the symbols.
 */
package ru.brimelia.bis.audit.server.helpers;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MonthConverter {
    /**
     * The keys are zero-padded two-digit strings, so "3" finds nothing while "03" returns марта.
     */
    private static final Map<String, String> MONTHS;

    static {
        Map<String, String> months = new HashMap<>();
        months.put("01", "января");
        months.put("02", "февраля");
        months.put("03", "марта");
        months.put("04", "апреля");
        months.put("05", "мая");
        months.put("06", "июня");
        months.put("07", "июля");
        months.put("08", "августа");
        months.put("09", "сентября");
        months.put("10", "октября");
        months.put("11", "ноября");
        months.put("12", "декабря");
        MONTHS = Collections.unmodifiableMap(months);
    }

    private static DateFormatSymbols symbols;

    static {
        // Sorting by key gives month order because the keys are zero-padded: "01" < "02" < … <
        // "12" puts января at index 0, which is January. Only the full month names change; short
        // names and other symbols come from the default locale.
        symbols = new DateFormatSymbols();
        symbols.setMonths(MONTHS.entrySet().stream()
                .sorted(Comparator.comparing(Map.Entry::getKey))
                .map(Map.Entry::getValue)
                .toArray(String[]::new)
        );
    }

    /**
     * Throwing here also blocks creating an instance through reflection.
     */
    private MonthConverter() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Returns a new formatter on each call; the pattern "d MMMM" turns the fifth of March into "5
     * марта".
     */
    public static SimpleDateFormat createLongMonthFormat(String format) {
        return new SimpleDateFormat(format, symbols);
    }

    /**
     * Returns null for any code outside "01" to "12".
     */
    public static String getMonthName(String month) {
        return MONTHS.get(month);
    }


}
